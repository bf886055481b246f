/*
 * Administers a cluster. It can stop one server or the whole cluster per realm, keep a list of
 * predefined servers returned as Member entries, and run a test report that returns a long. It
 * also gets and sets cluster-wide settings: active realm, security, JSP, compression, publishing
 * temp results to versions, mail server, port, box and format, and server-down notification. Most
 * setters also take a userName, but setEnableNotifyServerDown and setCheckAdminCrashedInterval do
 * not. Server add, remove and stop calls return a String and declare ClusterException.
 */
package jet.server.api.admin;

import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;

public interface ClusterAdminService {
	public abstract String stopServer(String serverName, String realmName)
			throws ClusterException;

	/**
	 * Overload that adds a serverKey to the server and realm names.
	 */
	public abstract String stopServer(String serverName, String realmName,
			String serverKey) throws ClusterException;

	public abstract String removePredefinedServer(String serverName,
			String realmName) throws ClusterException;

	public abstract String getActiveRealm();

	public abstract void setActiveRealm(String realmName, String userName);

	public abstract boolean isNeedSecurity();

	public abstract boolean isEnableJSP();

	public abstract void setMailServer(String mailServer, String userName);

	public abstract String getMailServer();

	public abstract boolean canEditPredefinedServers();

	public abstract void setDefaultMailFormat(int format, String userName);

	public abstract int getDefaultMailFormat();

	/**
	 * The only parameter is userName, although the getter returns an address String.
	 */
	public abstract void setNotifyServerDownAddress(String userName);

	public abstract String getNotifyServerDownAddress();

	public abstract void setEnableJSP(boolean isEnableJSP, String userName);

	public abstract void setNeedSecurity(boolean needSecurity, String userName);

	public abstract int getMailPort();

	public abstract void setMailPort(int port, String userName);

	public abstract boolean isEnableNotifyServerDown();

	public abstract void saveClusterWeights(Properties navBarProps);

	public abstract int getCheckAdminCrashedInterval();

	public abstract void setCheckAdminCrashedInterval(int interval);

	/**
	 * One overload takes host with userName and realm, the other host with protocol, port and
	 * realmName.
	 */
	public abstract String addPredefinedServer(String nodeName, String host,
			String userName, String realm) throws ClusterException;

	public abstract String addPredefinedServer(String nodeName, String host,
			String protocol, int port, String realmName) throws ClusterException;

	public abstract void setMailBox(String mailBox, String userName);

	public abstract String getMailBox();

	public abstract void setEnableCompress(boolean isEnableCompress,
			String userName);

	public abstract long runTestReport(String reportName,
			Properties reportParams) throws ClusterException;

	public abstract String stopCluster(String realmName)
			throws ClusterException;

	/**
	 * Returns a raw Vector whose element type this interface does not declare, while the default
	 * format is an int.
	 */
	public abstract Vector getMailFormats();

	public abstract void setEnableNotifyServerDown(
			boolean isEnableNotifyServerDown);

	public abstract void setEnablePublishTempToVersion(
			boolean isPublishTempToVersion, String userName);

	/**
	 * Loading returns Properties and may throw IOException, while saveClusterWeights takes
	 * Properties and declares no exception.
	 */
	public abstract Properties loadClusterWeights() throws IOException;

	public abstract Member[] getPredefinedServers();

	public abstract boolean isEnableCompress();

	public abstract boolean isEnablePublishTempToVersion();

}
