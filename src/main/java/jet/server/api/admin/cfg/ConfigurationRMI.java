package jet.server.api.admin.cfg;

import java.util.Properties;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationRMI;
import jet.server.log.ServiceLogger;

/**
 * The RMI settings of the server configuration.
 */
public interface ConfigurationRMI {
	void loadProperties();

	String getServerRMIPort();
}
