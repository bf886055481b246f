package jet.server.api.admin.cfg;

/**
 * The RMI settings of the server configuration.
 */
public interface ConfigurationRMI {
	void loadProperties();

	/**
	 * The port is given as text.
	 */
	String getServerRMIPort();
}
