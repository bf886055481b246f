package jet.server.jrserver.cfg;

import java.util.Properties;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationCluster;
import jet.server.log.ServiceLogger;

/**
 * Each setter persists immediately and also records the value in overrides. Getters prefer a
 * non-blank override and otherwise ask ServerEnv, so a value set here wins over the environment
 * for the life of this object.
 */
public class JRConfigurationCluster implements ConfigurationCluster {
	/**
	 * Kept separately from the ServerEnv copy; only this instance's loaded file is modified and
	 * saved.
	 */
	private ExProperties properties = new ExProperties();
	private String servPropName = ServerEnv.getServPropName();
	/**
	 * Holds only values set through this object; it starts empty, so every getter delegates to
	 * ServerEnv until a setter runs.
	 */
	private Properties overrides = new Properties();

	/** Constructor */
	public JRConfigurationCluster() {
		loadProperties();
	}

	/** Retrieves a cluster server administration port via which clients may
	 * administrate cluster servers 
	 */
	public String getClusterAdminRMIPort() {
		String s = (String) overrides.get("cluster.admin.rmi.port");
		// A blank or all-whitespace override counts as unset, so setting an empty port makes the
		// getter fall back to ServerEnv again.
		if (s == null || s.trim().length() <= 0)
			s = ServerEnv.getClusterAdminRMIPort();
		return s;
	}
	
	/** Sets a cluster server administration port via which clients may
	 * administrate cluster servers 
	 */
	public void setClusterAdminRMIPort(String port) {
		try {
			properties.load(servPropName);
			properties.setProperty("cluster.admin.rmi.port",
					                     port);
			// The override is stored before saving, so the getter returns the new value even if
			// the save throws.
			overrides.put("cluster.admin.rmi.port", port);
			properties.save(servPropName, null);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	/** Sets local server to be cluster admin server. If this value is set to 
	 * true, the server will be a cluster administration server.
	 */
	public void setClusterAdminServer(boolean admin) {
		try {
			// Every setter reloads the file before writing, so changes made to the file since
			// construction are kept.
			properties.load(servPropName);
			properties.setProperty("cluster.server.admin", admin);
			// Stored as the String "true" or "false" so isClusterAdminServer can parse it.
			overrides.put("cluster.server.admin", String.valueOf(admin));
			properties.save(servPropName, null);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	/** Sets local server to be cluster backup server. If this value is set to 
	 * true, the server will be a cluster backup server.
	 */
	public void setClusterBackupServer(boolean backup) {
		try {
			properties.load(servPropName);
			properties.setProperty("cluster.server.backup", backup);
			overrides.put("cluster.server.backup", String.valueOf(backup));
			properties.save(servPropName, null);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	/**Loading properties for the current configuration */
	public void loadProperties() {
		try {
			// A failed load leaves properties empty; the setters load the file again themselves and
			// do not save when that fails.
			properties.load(servPropName);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	/**Returns name of shared temp directory */
	public String getShareTempDirectory() {
		String s = (String) overrides.get("resource.share.temp.dir");
		if (s == null || s.trim().length() <= 0)
		  s = ServerEnv.getShareTempDirectory();
		return s;
	}
	
	/**Returns name of directory with report history files */
	public String getShareHistoryDirectory() {
		String s = (String) overrides.get("resource.share.hist.dir");
		if (s == null || s.trim().length() <= 0)
		  s = ServerEnv.getShareHistoryDirectory();
		return s;
	}

	/** Sets shared temp directory */
	public void setShareTempDirectory(String shareTemp) {
                try {
                        properties.load(servPropName);
                        properties.setProperty("resource.share.temp.dir", shareTemp);
                        overrides.put("resource.share.temp.dir", shareTemp);
                        properties.save(servPropName, null);
                } catch (Exception e) {
                        ServiceLogger.logError(e);
                }
	}

	/** Sets shared history directory */
	public void setShareHistoryDirectory(String shareHist) {
                try {
                        properties.load(servPropName);
                        properties.setProperty("resource.share.hist.dir", shareHist);
                        overrides.put("resource.share.hist.dir", shareHist);
                        properties.save(servPropName, null);
                } catch (Exception e) {
                        ServiceLogger.logError(e);
                }
	}

	/** Retrieves server's status  */
	public boolean isClusterAdminServer() {
		String s = (String) overrides.get("cluster.server.admin");
		if (s == null || s.trim().length() <= 0)
			return ServerEnv.isClusterAdminServer();
		// Any non-blank value other than "true" in any case gives false.
		if (s.equalsIgnoreCase("true"))
			return true;
		else
			return false;
	}

	/** Retrieves backup server's status  */
	public boolean isClusterBackupServer() {
		String s = (String) overrides.get("cluster.server.backup");
		if (s == null || s.trim().length() <= 0)
			return ServerEnv.isClusterBackupServer();
		// Any non-blank value other than "true" in any case gives false.
		if (s.equalsIgnoreCase("true"))
			return true;
		else
			return false;
	}

	/** Retrieves resource root directory */
	public String getClusterResourceRoot() {
		String s = (String) overrides.get("resource.root");
		if (s == null || s.trim().length() <= 0)
		  s = ServerEnv.getClusterResourceRoot();
		return s;
	}

	/** Retrieves cluster admin server host name */
	public String getClusterAdminHost() {
		String s = (String) overrides.get("cluster.admin.rmi.host");
		if (s == null || s.trim().length() <= 0)
		  s = ServerEnv.getClusterAdminHost();
		return s;
	}

	/** Sets cluster admin server host name */
	public void setClusterAdminHost(String cluster_admin_host) {
                try {
                        properties.load(servPropName);
                        properties.setProperty("cluster.admin.rmi.host", cluster_admin_host);
                        overrides.put("cluster.admin.rmi.host", cluster_admin_host);
                        properties.save(servPropName, null);
                } catch (Exception e) {
                        ServiceLogger.logError(e);
                }
	}

	
	/** Sets resource root directory */
	public void setClusterResourceRoot(String resourceRoot) {
                try {
                        properties.load(servPropName);
                        properties.setProperty("resource.root", resourceRoot);
                        overrides.put("resource.root", resourceRoot);
                        properties.save(servPropName, null);
                } catch (Exception e) {
                        ServiceLogger.logError(e);
                }
	}

	/**Returns name of realm directory */
	public String getShareRealmDirectory() {
		String s = (String) overrides.get("resource.share.realm.dir");
		if (s == null || s.trim().length() <= 0)
		  s = ServerEnv.getShareRealmDirectory();
		return s;
	}
	
	/** Sets shared realm directory */
	public void setShareRealmDirectory(String shareRealm) {
                try {
                        properties.load(servPropName);
                        properties.setProperty("resource.share.realm.dir", shareRealm);
                        overrides.put("resource.share.realm.dir", shareRealm);
                        properties.save(servPropName, null);
                } catch (Exception e) {
                        ServiceLogger.logError(e);
                }
	}

	/**Returns name of directory with property files */
	public String getSharePropertyDirectory() {
		String s = (String) overrides.get("resource.share.properties.dir");
		if (s == null || s.trim().length() <= 0)
		  s = ServerEnv.getSharePropertyDirectory();
		return s;
	}

	/** Sets shared property directory */
	public void setSharePropertyDirectory(String shareProp) {
                try {
                        properties.load(servPropName);
                        properties.setProperty("resource.share.properties.dir", shareProp);
                        overrides.put("resource.share.properties.dir", shareProp);
                        properties.save(servPropName, null);
                } catch (Exception e) {
                        ServiceLogger.logError(e);
                }
	}

	/**Returns name of server RMI Port */
	public String getServerRMIPort() {
		String s = (String) overrides.get("server.rmi.port");
		if (s == null || s.trim().length() <= 0)
		  s = ServerEnv.getServerRMIPort();
		return s;
	}

	/** Sets server RMI Port */
	public void setServerRMIPort(String sPort) {
                try {
                        properties.load(servPropName);
                        properties.setProperty("server.rmi.port", sPort);
                        overrides.put("server.rmi.port", sPort);
                        properties.save(servPropName, null);
                } catch (Exception e) {
                        ServiceLogger.logError(e);
                }
	}

}
