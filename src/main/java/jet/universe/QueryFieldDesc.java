/*
 * Holds a plain, mutable description of one query field: what kind of field it is, the table it
 * comes from (qualifier, owner, name and an optional alias), its name, and its SQL type metadata.
 */
package jet.universe;

public class QueryFieldDesc {
	/**
	 * These are the codes for iFieldType, but nothing in this class checks that iFieldType holds
	 * one of them.
	 */
	public static final int TABLE_FIELD = 1;
	public static final int COMPUTED_COLUMN = 2;
	public static final int FORMULA = 3;
	public static final int PARAMETER = 4;
	public int iFieldType;
	public boolean bTableAlias;
	public int iSqlType;
	public int iPrecision;
	public int iScale;
	public int iNullable;
	public String strTableQualifier;
	public String strTableOwner;
	public String strTableName;
	public String strTableAlias;
	public String strFieldName;

	/**
	 * Builds a heading followed by one "name: value" line per field, with no newline after the
	 * last one (iNullable); a null string prints as "null".
	 */
	public String toString() {
		StringBuffer szResult = new StringBuffer();
		szResult.append("Query Field Description\n=======================\n");
		szResult.append("iFieldType: " + iFieldType + "\n");
		szResult.append("strTableQualifier: " + strTableQualifier + "\n");
		szResult.append("strTableOwner: " + strTableOwner + "\n");
		szResult.append("strTableName: " + strTableName + "\n");
		szResult.append("bTableAlias: " + bTableAlias + "\n");
		szResult.append("strTableAlias: " + strTableAlias + "\n");
		szResult.append("strFieldName: " + strFieldName + "\n");
		szResult.append("iSqlType: " + iSqlType + "\n");
		szResult.append("iPrecision: " + iPrecision + "\n");
		szResult.append("iScale: " + iScale + "\n");
		szResult.append("iNullable: " + iNullable);
		return szResult.toString();
	}

	/**
	 * Leaves every field at its default value (zero, false or null), so the caller assigns the
	 * public fields directly.
	 */
	public QueryFieldDesc() {
	}

	public QueryFieldDesc(int ifieldtype, String strtablequalifier,
			String strtableowner, String strtablename, boolean btablealias,
			String strtablealias, String strfieldname, int isqltype,
			int iprecision, int iscale, int inullable) {
		iFieldType = ifieldtype;
		strTableQualifier = strtablequalifier;
		strTableOwner = strtableowner;
		strTableName = strtablename;
		bTableAlias = btablealias;
		strTableAlias = strtablealias;
		strFieldName = strfieldname;
		iSqlType = isqltype;
		iPrecision = iprecision;
		iScale = iscale;
		iNullable = inullable;
	}
}
