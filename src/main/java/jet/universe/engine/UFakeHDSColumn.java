/*
 * Extends the base column with an SQL type, a format, array and attribute flags, a dotted full
 * name and a column position, all read through getters.
 */
package jet.universe.engine;

public class UFakeHDSColumn extends UFakeColumn {
	int sqlType;
	String format;
	boolean attribute;
	boolean array;
	String fullName;
	int colIndex = -1;
	public boolean getAttribute() {
		return attribute;
	}
	UFakeHDSColumn(String name, String fullName, boolean fldInWhere, int sqlType, String format, boolean array, boolean attribute, int colIndex) {
		super(name, fldInWhere);
		this.sqlType = sqlType;
		this.format = format;
		this.attribute = attribute;
		this.colIndex = colIndex;
		this.fullName = fullName;
		this.array = array;
	}
	public String getFormat() {
		return format;
	}
	public boolean isFldInWhere() {
		return fldInWhere;
	}
	/**
	 * Returns the text after the last dot of the full name, so "a.b.c" gives "c"; with no dot,
	 * lastIndexOf is -1 and the whole name comes back.
	 */
	public String getColumnName() {
		return getFullName().substring(getFullName().lastIndexOf(".") + 1);
	}
	public String getFullName() {
		return fullName;
	}
	public int getColIndex() {
		return colIndex;
	}
	public String getName() {
		return name;
	}
	public boolean isArray() {
		return array;
	}
	public int getSqlType() {
		return sqlType;
	}
	
}
