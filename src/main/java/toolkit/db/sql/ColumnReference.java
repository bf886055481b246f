package toolkit.db.sql;

/**
 * A column named in a search condition: [[[cat.]sch.]tab.]col, or MODULE.tab.col (modId). A
 * bare name (no table) may also be a catalog field, parameter or formula, which the finder
 * resolves by the column name.
 */
public class ColumnReference extends MappingName {
	public String cat = null;
	public String sch = null;
	public String tab = null;
	public String col = null;
	public boolean modId = false;

	public boolean isLocal(NameFinder nameFinder) {
		// A column has no name of its own, so the finder looks it up by col.
		if (name == null)
			name = col;
		return super.isLocal(nameFinder);
	}

	public String toString() {
		// A qualified column is always written as named; only a bare one may become a value or the
		// finder's field name.
		if (tab == null && (type == 4 || (type == 2 && paramVal != null)))
			return paramVal;
		if (tab == null && finder != null && obj != null) {
			String f = finder.getFieldName(this);
			if (f != null)
				return f;
		}
		if (modId)
			return "MODULE." + tab + "." + col;
		StringBuffer sb = new StringBuffer();
		if (cat != null)
			sb.append(cat).append('.');
		if (sch != null)
			sb.append(sch).append('.');
		if (tab != null)
			sb.append(tab).append('.');
		return sb.append(col).toString();
	}

	public String toFmlString() {
		// Only a bare type 4 column with a value becomes that value in a formula; any other column
		// is @col.
		if (tab == null && type == 4 && paramVal != null)
			return super.toFmlString();
		return "@" + col;
	}
}
