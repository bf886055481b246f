/*
 * Holds a server's cluster role, meaning admin or backup, the admin host and ports, and the shared
 * directories cluster members use for temp, history, realm and property files.
 */
package jet.server.api.admin.cfg;

public interface ConfigurationCluster {

	/**
	 * Both RMI ports are exchanged as strings rather than ints, so callers format and parse the
	 * numbers themselves.
	 */
	String getClusterAdminRMIPort();
	void setClusterAdminRMIPort(String clusterAdminRMIPort);

	void setClusterAdminServer(boolean value);
	void setClusterBackupServer(boolean bkup);
	void loadProperties();
	String getShareTempDirectory();
	String getShareHistoryDirectory();

	void setShareTempDirectory(String dir);
	void setShareHistoryDirectory(String shareHistoryDir);
	boolean isClusterAdminServer();
	boolean isClusterBackupServer();
	String getClusterResourceRoot();
	String getClusterAdminHost();
	void setClusterAdminHost(String clusterAdminHost);
	void setClusterResourceRoot(String clusterResourceRoot);
	String getShareRealmDirectory();
	void setShareRealmDirectory(String shareRealmDirectory);
	String getSharePropertyDirectory();
	void setSharePropertyDirectory(String sharePropertyDirectory);

	String getServerRMIPort();
	void setServerRMIPort(String serverRMIPort);
}
