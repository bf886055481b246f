/*
 * Reads and writes the RMI host and port in the server property file. Setters reload the file, set
 * the key, mirror the value in localProperties and save. Getters read only localProperties, which
 * holds values set through this instance, and otherwise fall back to ServerEnv.
 */
package jet.server.jrserver.cfg;

import java.util.Properties;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationRMI;
import jet.server.log.ServiceLogger;

/**
 *  This concrete class implements ConfigurationRMI
 *
 */
public class JRConfigurationRMI implements ConfigurationRMI {

	//this file holds all the configuration items
	private ExProperties properties = new ExProperties();
	private String serverPropName = ServerEnv.getServPropName();
	/**
	 * Holds only values set through this object; the file contents loaded into properties are
	 * never read by the getters.
	 */
	private Properties localProperties = new Properties();

	public JRConfigurationRMI() {
		this.loadProperties();
	}

	public void loadProperties() {
		try {
			properties.load(serverPropName);
		} catch (Exception exc) {
			ServiceLogger.logError(exc);
		}
	}

	public String getServerRMIHost() {
		String host = (String)localProperties.get("server.rmi.host");
		// Null, empty or whitespace-only values count as unset.
		if (host != null && host.trim().length() > 0)
			return host;
		else
		    return ServerEnv.getLocalRMIHost();
	}

	public void setServerRMIHost(String host) {
		try {
			properties.load(serverPropName);
			properties.setProperty("server.rmi.host", host);
			// Cached before saving, so if the save throws the getter still returns the new host
			// while the file keeps the old one.
			localProperties.put("server.rmi.host", host);
			properties.save(serverPropName, null);
		} catch (Exception exc) {
			ServiceLogger.logError(exc);
		}
	}

	public String getServerRMIPort() {
		// Same rule as the host: blank means fall back to ServerEnv.
		String port = (String)localProperties.get("server.rmi.port");
		if (port != null && port.trim().length() > 0)
			return port;
		else
		    return ServerEnv.getServerRMIPort();
	}

	public void setServerRMIPort(String port) {
		try {
			properties.load(serverPropName);
			properties.setProperty("server.rmi.port", port);
			localProperties.put("server.rmi.port", port);
			properties.save(serverPropName, null);
		} catch (Exception exc) {
			ServiceLogger.logError(exc);
		}
	}

}
