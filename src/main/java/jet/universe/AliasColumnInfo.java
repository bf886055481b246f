package jet.universe;

/**
 * One column reached through a table alias: the alias, the table name, the column name and the
 * mapping name the column has in the catalog.
 */
class AliasColumnInfo
{
	private String alias;
	private String tableName;
	private String columnName;
	private String mappingName;

	public AliasColumnInfo(String alias, String tableName, String columnName, String mappingName)
	{
		this.alias = alias;
		this.tableName = tableName;
		this.columnName = columnName;
		this.mappingName = mappingName;
	}

	/**
	 * Names are compared ignoring case, as SQL does.
	 */
	public boolean isSameColumn(String sAlias, String sTableName, String sColumnName)
	{
		// All three parts must match, including alias and table name.
		return same(alias, sAlias) && same(tableName, sTableName) && same(columnName, sColumnName);
	}

	public String getColumnMappingName()
	{
		// The name the column has in the catalog, given once a column matches.
		return mappingName;
	}

	private static boolean same(String a, String b)
	{
		// Two nulls match, but a null never matches a name. Case is ignored, so "Orders" matches
		// "ORDERS".
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}
}
