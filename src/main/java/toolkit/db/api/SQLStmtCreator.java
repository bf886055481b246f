package toolkit.db.api;

/**
 * Implemented by a user class named in a JDBC connection of the catalog: makes the SQL
 * statement to run for a query from its description.
 */
public interface SQLStmtCreator {
	/**
	 * info.getSQLStmt holds the statement the catalog would run, for reference.
	 */
	public String getSQLStmt(QueryInfo info);
}
