package toolkit.db.sql;

/**
 * The name finder of the parser's command-line test: names written with '@' are taken as local
 * (formula) names, every other name as a database column; parameters have no values.
 */
public class TestNameFinder1 implements NameFinder {
	public String getFieldName(MappingName name) {
		return name.name;
	}

	/**
	 * Every parameter reads as having no value, and subqueries are neither resolved nor prepared.
	 */
	public String getParameterValue(String name) {
		return null;
	}

	/**
	 * Only the '@' flag decides; the text of the name is never looked at.
	 */
	public boolean isLocalName(MappingName name) {
		return name.hasAt;
	}

	public String getResolvedStatement(Subquery query) {
		return null;
	}

	public Object prepareSubquery(Subquery query) {
		return null;
	}
}
