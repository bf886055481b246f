package jet.server.db.factory;

import java.sql.SQLException;

import jet.server.db.Connector;
import jet.server.db.DataTable;
import jet.server.db.DataTableImpl;
import jet.server.log.ServiceLogger;

/**
 * Opens the tables of an HSQLDB database (the system tables of the older versions) for the
 * loaders and migration tools.
 */
public class HSQLDataTableFactory {
	/**
	 * The tables of the database of the connector; null when it cannot be reached.
	 */
	public DataTable createDataTable(Connector connector) {
		try {
			// The new connection is handed to the table and not closed here.
			return new DataTableImpl(connector.getConnection());
		} catch (SQLException e) {
			// A failure is logged, not thrown. Callers must check for null.
			ServiceLogger.logError(e);
			return null;
		}
	}
}
