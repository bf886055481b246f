/*
 * One table row: a keyword, the display name used as a list item, and the id returned for it.
 */
package jet.textobj;

class FlagPropTblItem {
	String kwd;
	public String getKwd() {
		return kwd;
	}

	public int getId() {
		return itemId;
	}

	int itemId;
	String mappingName;

	private FlagPropTblItem() {
	}

	public FlagPropTblItem(String p_kwd, String p_mn, int p_id) {
		kwd = p_kwd;
		mappingName = p_mn;
		itemId = p_id;
	}

	public String getMappingName() {
		return mappingName;
	}
}
