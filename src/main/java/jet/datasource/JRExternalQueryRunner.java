/*
 * Runs an SQL string into a ResultSet, releases it, and reports an id.
 */
package jet.datasource;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface JRExternalQueryRunner {
	public String getId();
    public void releaseResultSet(ResultSet rs) throws SQLException;
    public ResultSet getResultSet(String strSQL) throws SQLException;
}
