/*
 * Declares the connection lifecycle contract: connect, test the link, hand out a JDBC Connection
 * (optionally with a timeout), disconnect and destroy.
 */
package jet.server.db;

import java.sql.Connection;
import java.sql.SQLException;

import jet.server.api.db.DBObject;

public interface Connector extends DBObject{
	void destroy();

	void disconnect() throws SQLException;

	boolean testConnecting() throws SQLException;

	Connection getConnection() throws SQLException;

	Connection getConnection(long timeout) throws SQLException;

	void connect() throws SQLException;
}
