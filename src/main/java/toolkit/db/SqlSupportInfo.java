package toolkit.db;

/**
 * What a database's SQL supports and how its names are written: quoting, qualifiers, owners,
 * joins and the JDBC scalar function lists.
 */
public interface SqlSupportInfo {
	public String getDatabaseName();

	public String getExtraKeywords();

	public String getExtraNameChar();

	/**
	 * Function lists are comma-separated names, split by
	 * JdbcScalarFunctions.convertFuncsStringToVector.
	 */
	public String getNumericFunctions();

	public String getQualifierSeparator();

	public String getQuoteChar();

	public String getStringFunctions();

	public String getTimeDateFunctions();

	/**
	 * This and isQualifierAtStart tell whether the qualifier goes after or before the table name.
	 */
	public boolean isQualifierAtEnd();

	public boolean isQualifierAtStart();

	public boolean isSupportAlias();

	public boolean isSupportCorrelation();

	public boolean isSupportFKey();

	public boolean isSupportOuterJoin();

	public boolean isSupportOwner();

	public boolean isSupportPKey();

	public boolean isSupportQualifier();

	public boolean supportsCatalogsInProcedureCalls();

	public boolean supportsSchemasInProcedureCalls();
}
