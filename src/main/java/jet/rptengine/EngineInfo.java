/*
 * Gives the JDBC connection an engine used and its SQL statement text.
 */
package jet.rptengine;

import java.sql.Connection;

public interface EngineInfo
{
    Connection getUsedConnection();
    String getSqlStatementOnly();
    
	
}
