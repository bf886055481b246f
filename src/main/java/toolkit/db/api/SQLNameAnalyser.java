package toolkit.db.api;

/**
 * Implemented by a user class named in a JDBC connection of the catalog: fills in the real
 * database names of the tables and columns that a query uses (the values of the info's tabMap and
 * colMap), from the parameters given.
 */
public interface SQLNameAnalyser {
	/**
	 * Results go into info's maps. Nothing is returned.
	 */
	public void getSQLMapInfo(SQLMapInfo info, ParameterInfo[] params);
}
