package jet.server.monitor.api.database;

import java.util.Properties;

import jet.server.monitor.api.Monitor;

/**
 * The interface defines monitor database API functions.
 */
public interface DatabaseMonitor extends Monitor {
	/**
	 * One Properties object per open database connection.
	 */
	public Properties[] getConnectionProperties();

    /**
     * Disconnect database connection.
     * @param connectionName     The database connection name.
     */
    public void disconnect(String connectionName);
}
