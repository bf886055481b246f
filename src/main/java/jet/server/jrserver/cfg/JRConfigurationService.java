/*
 * Manages the HTTP server settings (host, port, handler and connection limits, timeout, active
 * realm, serving on all hosts, servlet property file) in the server property file. Setters reload
 * the file, set one key, mirror the value as a string in localProperties and save. Getters read
 * localProperties and fall back to ServerEnv when the value is blank. Numeric and file setters
 * validate first and report success as a boolean. Realm names come from UserDataToolkit under a
 * lock on a cached Class object, while host name and addresses come straight from ServerEnv.
 */
package jet.server.jrserver.cfg;

import java.io.File;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationService;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;

/**
 *  This concrete class implements ConfigurationService 
 */
public class JRConfigurationService implements ConfigurationService {

	private ExProperties properties = new ExProperties();
	private String serverPropName = ServerEnv.getServPropName();
	/**
	 * Filled only by this instance's setters; values in the file reach the getters only through
	 * the ServerEnv fallbacks.
	 */
	private Properties localProperties = new Properties();

	/**
	 * Like the RMI setters, this reloads the file before saving, so keys changed elsewhere since
	 * construction are kept.
	 */
	public void setHostName(String newHostName) {
	try {
			properties.load(serverPropName);
			properties.setProperty("httpserver.host.name", newHostName);
			// getHostName does not read this cached value; it always asks ServerEnv.
			localProperties.put("httpserver.host.name", newHostName);
			properties.save(serverPropName, null);
		}catch (Exception exc) {
			ServiceLogger.logError(exc);
		}
	}

	public boolean setMaxNumberOfHandler(int n) {
		boolean ok = false;
		try {
			// A negative count jumps to the catch, which logs it and returns false; zero is
			// accepted.
			if (n < 0)
				throw (new Exception());
			properties.load(serverPropName);
			properties.setProperty("httpserver.max.handlers", n);
			// The cache keeps the decimal string, so the getter's parseInt gets the form
			// String.valueOf produced.
			localProperties.put("httpserver.max.handlers", String.valueOf(n));
			properties.save(serverPropName, null);
			ok = true;
		} catch (Exception exc) {
			ServiceLogger.logError(exc);
		}
		return ok;
	}

	public int getMaxNumberOfHandler() {
		String max = (String)localProperties.get("httpserver.max.handlers");
		if (max != null && max.trim().length() > 0)
		    return Integer.parseInt(max);
		else
		    return ServerEnv.getMaxHandlers();
	}

	public void setActiveRealm(String realmName) {
		try {
			properties.load(serverPropName);
			properties.setProperty("server.realm.active", realmName);
			localProperties.put("server.realm.active", realmName);
			properties.save(serverPropName, null);
		} catch (Exception exc) {
			ServiceLogger.logError(exc);
		}
	}

	public String getActiveRealm() {
		String activeRealm = (String)localProperties.get("server.realm.active");
		if (activeRealm != null && activeRealm.trim().length() > 0)
			return activeRealm;
		else
		    return ServerEnv.getActiveRealm();
	}

	public int getPort() {
		String port = (String)localProperties.get("httpserver.port");
		// Set only by setPort, and only after a successful save.
		if (port != null && port.trim().length() > 0)
		    return Integer.parseInt(port);
		else
		    return ServerEnv.getPort();
	}

	public boolean setConnectionTimeout(int seconds) {
		boolean ok = false;
		try {
			// A negative value returns false like the other limits, but nothing is logged here,
			// and a load or save failure is not logged either.
			if (seconds < 0)
				throw new Exception();
			properties.load(serverPropName);
			properties.setProperty("httpserver.timeout", seconds);
			localProperties.put("httpserver.timeout", String.valueOf(seconds));
			properties.save(serverPropName, null);
			ok = true;
		} catch (Exception exc) {
		}
		return ok;
	}

	public int getConnectionTimeout() {
		String timeout = (String)localProperties.get("httpserver.timeout");
		if (timeout != null && timeout.trim().length() > 0)
		    return Integer.parseInt(timeout);
		else
		    return ServerEnv.getTimeout();
	}

	public JRConfigurationService() {
		this.loadProperties();
	}

	public boolean getServiceOnAll() {
		String all = (String)localProperties.get("httpserver.host.all");
		if (all != null && all.trim().length() > 0) {
			// Any non-blank value other than "true" in any case, for example "yes", counts as
			// false.
			if (all.equalsIgnoreCase("true"))
				return true;
			else
			    return false;
		}
		else
		    return ServerEnv.useAllHosts();
	}

	public void setServiceOnAll(boolean enable) {
		try {
			properties.load(serverPropName);
			properties.setProperty("httpserver.host.all", enable);
			localProperties.put("httpserver.host.all", String.valueOf(enable));
			properties.save(serverPropName, null);
		}catch (Exception exc) {
			ServiceLogger.logError(exc);
		}
	}

	public void loadProperties() {
		try {
			properties.load(serverPropName);
		} catch (Exception exc) {
			ServiceLogger.logError(exc);
		}
	}

	public boolean setServletPropertyFileName(String fileName) {
		boolean ok = false;
		try {
			// The file must already exist; a missing path returns false before the server property
			// file is touched.
			if (new File(fileName).exists() == false)
				throw new Exception();
			properties.load(serverPropName);
			properties.setProperty("httpserver.servlet.propfile", fileName);
			localProperties.put("httpserver.servlet.propfile", fileName);
			properties.save(serverPropName, null);
			ok = true;
		} catch (Exception exc) {
			ServiceLogger.logError(exc);
		}
		return ok;
	}

	public String getServletPropertyFileName() {
		String fileName = (String)localProperties.get("httpserver.servlet.propfile");
		// Blank values fall through to the server properties.
		if (fileName != null && fileName.trim().length() > 0)
			return fileName;
		else
		    fileName = "";
		try {
			// The default is <reporthome>/bin/servlet.properties, with reporthome defaulting to
			// ".", giving ./bin/servlet.properties when the separator is "/".
			fileName = ServerEnv.getServerProps().getProperty("httpserver.servlet.propfile", System.getProperty("reporthome",
									"."
	)
			+ File.separator + "bin" + File.separator + "servlet.properties");
		} catch (Exception exc) {
			// If the lookup throws, the empty string set above is returned.
			ServiceLogger.logError(exc);
		}
		return fileName;
	}

	/**
	 * Shared by all instances; the first getRealms call loads it, and every call then locks on it,
	 * so realm listings run one at a time across threads.
	 */
	private static Class realmClassCache;

	public Vector getRealms() {
		Vector realms = new Vector();

		if (realmClassCache != null) {
			// Both branches list realms the same way; the Class object serves only as the lock.
			synchronized (realmClassCache) {
				Enumeration allRealms = UserDataToolkit.getRealmNames();
				while (allRealms.hasMoreElements())
					realms.addElement((String) (allRealms.nextElement()));
			}
		} else {
			Class cls = loadRealmClass("jet.server.userman.Realm");
			realmClassCache = cls;
			synchronized (realmClassCache) {
				Enumeration allRealms = UserDataToolkit.getRealmNames();
				while (allRealms.hasMoreElements())
					realms.addElement((String) (allRealms.nextElement()));
			}
		}
		return realms;
	}

	private static Class loadRealmClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Rethrown as an Error, so callers that catch Exception do not absorb a missing class.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public String getHostName() {
		return ServerEnv.getHostName();
	}

	public Vector getHostAddresses() {
		InetAddress[] inets = ServerEnv.getHostAddrs();
		Vector hostAddresses = new Vector();
		for (int i = 0; i < inets.length; i++)
			hostAddresses.addElement(inets[i].toString());
		return hostAddresses;
	}

	public boolean setMaxNumberOfConnection(int n) {
		boolean ok = false;
		try {
			if (n < 0)
				throw (new Exception());
			properties.load(serverPropName);
			properties.setProperty("httpserver.max.connections", n);
			localProperties.put("httpserver.max.connections", String.valueOf(n));
			properties.save(serverPropName, null);
			ok = true;
		} catch (Exception exc) {
			ServiceLogger.logError(exc);
		}
		return ok;
	}

	public int getMaxNumberOfConnection() {
		String max = (String)localProperties.get("httpserver.max.connections");
		if (max != null && max.trim().length() > 0)
		    return Integer.parseInt(max);
		else
		    return ServerEnv.getMaxConnections();
	}

	public boolean setPort(int newPort) {
		boolean ok = false;

		try {
			// Only TCP ports 1 to 65535 pass; 0 or 70000 returns false.
			if (newPort <= 0 || newPort > 65535)
				throw new Exception();
			// A port equal to the admin port returns false with nothing logged and nothing
			// written.
			if (newPort != ServerEnv.getAdminPort()) {
				properties.load(serverPropName);
				properties.setProperty("httpserver.port", newPort);
				properties.save(serverPropName, null);
				// Cached only after the save succeeds, so a failed save leaves getPort on the old
				// value.
				localProperties.put("httpserver.port", String.valueOf(newPort));
				ok = true;
			}
		} catch (Exception exc) {
			ServiceLogger.logError(exc);
		}
		return ok;
	}
}
