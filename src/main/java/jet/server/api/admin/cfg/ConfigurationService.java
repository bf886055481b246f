/*
 * Core listener settings, covering host name, port, connection and handler limits, timeout,
 * binding to all addresses, the servlet property file and the active realm.
 */
package jet.server.api.admin.cfg;

import java.util.Vector;

public interface ConfigurationService {
	String getHostName();
	/**
	 * The int setters and setServletPropertyFileName return a boolean, while the host name, realm
	 * and service-on-all setters return void.
	 */
	boolean setMaxNumberOfHandler(int val);
	int getMaxNumberOfHandler();
	/**
	 * Takes a realm id string, while getRealms lists the realms available to choose from.
	 */
	void setActiveRealm(String realmId);
	String getActiveRealm();
	void setHostName(String hostName);
	boolean setConnectionTimeout(int val);
	int getConnectionTimeout();
	boolean getServiceOnAll();
	void setServiceOnAll(boolean val);
	void loadProperties();
	boolean setServletPropertyFileName(String val);
	String getServletPropertyFileName();
	Vector getRealms();
	Vector getHostAddresses();
	boolean setMaxNumberOfConnection(int val);
	int getMaxNumberOfConnection();
	boolean setPort(int val);
	int getPort();

}
