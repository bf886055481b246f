package jet.server.api.admin;

import java.util.Properties;

/**
 * The admin service that hands out connection information.
 */
public interface ConnectionInfoProviderService {
	/**
	 * The information of the connection named connectionName, held as properties.
	 */
	Properties getConnectionInfo(String connectionName);
}
