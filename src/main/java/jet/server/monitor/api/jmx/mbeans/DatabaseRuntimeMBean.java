package jet.server.monitor.api.jmx.mbeans;

import java.util.Properties;

/**
 * The interface defines get database runtime mbean API functions.
 */

public interface DatabaseRuntimeMBean {
	/**
	 * Mirrors DatabaseMonitor for JMX clients.
	 */
	public Properties[] getConnectionProperties();

    /**
     * Disconnect database connection.
     * @param connectionName     The database connection name.
     */
    public void disconnect(String connectionName);
}
