package toolkit.db.sql;

/**
 * Resolves the names that a parsed search condition uses: which names must be evaluated locally
 * (as formulas) rather than by the database, the SQL text of a field, the value of a parameter,
 * and the statement of a subquery reference.
 */
public interface NameFinder {
	/**
	 * Null when the finder cannot name the field; the callers shown then write the name as parsed.
	 */
	public String getFieldName(MappingName name);

	public String getParameterValue(String name);

	/**
	 * True when the name must be evaluated locally. The finder may fill in the name's type,
	 * paramVal and obj.
	 */
	public boolean isLocalName(MappingName name);

	public String getResolvedStatement(Subquery query);

	public Object prepareSubquery(Subquery query);
}
