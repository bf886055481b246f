package jet.textobj;

import jet.util.HashVector;

/**
 * The RTF control words that set one flag property, e.g. ql, qr, qc and qj for the paragraph
 * alignment. A word's id is its position in the table, which is the value the flag holds; entries
 * maps each control word to its item.
 */
public class FlagPropTbl {
	String propName;
	/** the items by control word, in id order */
	HashVector entries = new HashVector();
	/**
	 * All tables by property name, in the order they are added. tableOf searches in this order.
	 */
	static HashVector tables = new HashVector();

	static {
		// Each array alternates control word and display name. The pair's index is its id, e.g.
		// "tlhyph" is id 1 of tablead. Reordering pairs renumbers the ids that flag values hold.
		add("tabstyle", new String[] { "tx", "Tab Stop", "tb", "Bar Tab" });
		add("tablead", new String[] { "tldot", "Dots", "tlhyph", "Hyphens", "tlul", "Underline",
				"tlth", "Thick Line", "tleq", "Equal Sign" });
		add("tabkind", new String[] { "tqr", "Right", "tqc", "Center", "tqdec", "Decimal" });
		add("hframe", new String[] { "phmrg", "Margin", "phpg", "Page", "phcol", "Column" });
		add("hdist", new String[] { "posxc", "Centered", "posxi", "Inside", "posxo", "Outside",
				"posxr", "Right", "posxl", "Left" });
		add("vframe", new String[] { "pvmrg", "Margin", "pvpg", "Page", "pvpara", "Paragraph" });
		add("vdist", new String[] { "posyil", "Inline", "posyt", "Top", "posyc", "Centered",
				"posyb", "Bottom", "posyin", "Inside", "posyout", "Outside" });
		add("brdrk", new String[] { "brdrs", "Single", "brdrth", "Thick", "brdrsh", "Shadowed", "brdrdb", "Double",
				"brdrdot", "Dotted", "brdrdash", "Dashed", "brdrhair", "Hairline" });
		add("brdrseg", new String[] { "brdrt", "Top", "brdrb", "Bottom", "brdrl", "Left", "brdrr", "Right", "box",
				"Box", "brdrbtw", "Between", "brdrbar", "Bar" });
		add("txtvalign", new String[] { "vertalt", "Top", "vertalc", "Center", "vertalb", "Bottom", "vertalj",
				"Justified" });
		add("paraalign", new String[] { "ql", "Left", "qr", "Right", "qc", "Center", "qj", "Justified" });
		add("fontfamily", new String[] { "fnil", "Default", "froman", "Roman", "fswiss", "Swiss", "fmodern",
				"Modern", "fscript", "Script", "fdecor", "Decorative", "ftech", "Technical", "fbidi", "Bidirectional" });
		// Id 0, wmetafile, is the type insertPictAtCaret gives inserted pictures.
		add("picttype", new String[] { "wmetafile", "Windows Metafile", "macpict", "Macintosh Picture",
				"pmmetafile", "OS/2 Metafile", "dibitmap", "Device Independent Bitmap", "wbitmap",
				"Device Dependent Bitmap", "emfblip", "Enhanced Metafile", "pngblip", "PNG", "jpegblip", "JPEG" });
		add("fieldmod", new String[] { "flddirty", "Dirty", "fldedit", "Edited", "fldlock", "Locked", "fldpriv",
				"Private" });
	}

	private static void add(String name, String[] kwdsAndNames) {
		FlagPropTbl t = new FlagPropTbl(name);
		// An array of odd length would throw ArrayIndexOutOfBoundsException here, while the class
		// loads.
		for (int i = 0; i < kwdsAndNames.length; i += 2)
			t.entries.put(kwdsAndNames[i], new FlagPropTblItem(kwdsAndNames[i], kwdsAndNames[i + 1], i / 2));
		tables.put(name, t);
	}

	FlagPropTbl(String propName) {
		this.propName = propName;
	}

	public String getPropName() {
		return propName;
	}

	/** the table of a flag property, or null */
	public static FlagPropTbl getFlagPropTbl(String propName) {
		return (FlagPropTbl) tables.get(propName);
	}

	/** the table of the flag property that a control word sets, or null */
	static FlagPropTbl tableOf(String kwd) {
		// A linear search over all tables. Null when no table has the word.
		for (int i = 0; i < tables.size(); i++) {
			FlagPropTbl t = (FlagPropTbl) tables.objAt(i);
			if (t.entries.get(kwd) != null)
				return t;
		}
		return null;
	}

	public HashVector getKwdTbl() {
		return entries;
	}

	/** the control word with this id, or null */
	public String getKwd(int id) {
		// Ids outside 0..size-1 give null instead of throwing.
		if (id < 0 || id >= entries.size())
			return null;
		// An item's id is its insertion position, as set in add, so objAt(id) finds it.
		return ((FlagPropTblItem) entries.objAt(id)).getKwd();
	}

	/** the id of a control word, -1 when it is not in the table */
	public int getId(String kwd) {
		FlagPropTblItem item = (FlagPropTblItem) entries.get(kwd);
		return item == null ? -1 : item.getId();
	}

	/**
	 * The display name, e.g. "Dots" for tablead id 0.
	 */
	public String getMappingName(int id) {
		if (id < 0 || id >= entries.size())
			return null;
		return ((FlagPropTblItem) entries.objAt(id)).getMappingName();
	}
}
