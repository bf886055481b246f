/*
 * Holds the connection and mapping settings for an LDAP server: URL, port and encryption, bind
 * credentials, user and group naming and filters, and role-to-group maps.
 */
package jet.server.api.admin.cfg;

import java.util.Hashtable;
import java.util.Vector;

import jet.server.jrc.security.ldap.NoSuchRoleMapException;
import jet.server.jrc.security.ldap.RoleMapExistException;

public interface ConfigurationLDAPServer{
	void setGroupDistinguishName(String strGroupDistinguishName);
	String getGroupDistinguishName();
	boolean isConnection();
	/**
	 * Three role-map operations declare checked exceptions: removing or editing a missing map
	 * throws NoSuchRoleMapException, and creating one that exists throws RoleMapExistException.
	 */
	boolean removeRoleMap(String strRolename) throws NoSuchRoleMapException;
	/**
	 * Returns void, so whatever it derives from the type string is not handed back to the caller.
	 */
	void getDefauleSettingValue(String strtype);
	String getAdminGroup();
	void setLdapEnable(boolean bLDAPEnable);
	void setImportUserUponAuthentication(boolean bImportUserUponAuth);
	void runAtServerRestart();
	String getLDAPURL();
	void setImportGroupType(String strImportGroupType);
	void setGroupCommonName(String strGroupCommonName);
	void setEncryptionType(String type);
	String getGroupMemberType();
	Vector getGroupNames();
	String getGroupCommonName();
	Vector getUserNames();
	void setUserDistinguishName(String strUserDistinguishName);
	String getImportGroupType();
	void setGroupFilter(String strGroupFilter);
	void setFirstUseLocal(boolean bFirstUseLocal);
	/**
	 * Overloaded with a String form, so a caller can pass the port as text or as a number.
	 */
	void setEncryptedPort(int encryptedPort);
	int getEncryptedPort();
	void setEncryptedPort(String portStr);
	void setRoot(String strRoot);
	void setUserAttributeName(String strUserAttributeName);
	String getPassword();
	String getUserDistinguishName();
	void setPassword(String strPassword);
	void setDirectoryManagerDN(String strDirectoryManagerDN);
	void setUserFilter(String strUserFilter);
	void setUserPassword(String strUserPassword);
	String getEncryptionType();
	boolean isImportUserUponAuthentication();
	void setLADPServerPort(int ladpServerPort);
	int getLADPServerPort();
	void setGroupMemberType(String strGroupMemberType);
	/**
	 * Returns the settings as a Hashtable; isConnection, queryUsers and queryGroups each accept a
	 * Hashtable, letting a caller test or query with a candidate set before saveProperties.
	 */
	Hashtable getProperties();
	void saveProperties();
	/**
	 * The argument-free isConnection checks using the stored settings, while this overload checks
	 * against the supplied table.
	 */
	boolean isConnection(Hashtable props);
	boolean createNewRoleMap(String rolename, String groupName ) throws RoleMapExistException;
	Vector getRootUsers();
	String[] getUseServerList();
	void setEncryptionInLayer(boolean enable);
	/**
	 * Takes both the old and new group name, so a caller must know the group currently mapped to
	 * the role.
	 */
	boolean editRoleMap(String rolename, String oldGroupName, String newGroupName)throws NoSuchRoleMapException;
	Vector getAllRoleMaps( );
	String getUserPassword();
	Vector queryUsers(Hashtable props);
	Vector queryGroups(Hashtable props);
	String getRoot();
	String getUserCommonName();
	boolean isEncryptionInLayer();
	void setUserCommonName(String strUserCommonName);
	String getUserFullNames(String strUserName);
	boolean isFirstUseLocal();
	String getUserAttributeName();
	void setAdminGroup(String str);
	String getGroupFilter();
	String getGroupDescriptions(String strGroupNameName);
	boolean isLdapEnable();
	String getDirectoryManagerDN();
	String getUserFilter();
	void setLDAPURL(String strLADPURL);

}
