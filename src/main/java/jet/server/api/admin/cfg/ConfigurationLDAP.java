/*
 * Drives LDAP integration from the admin side: listing directory and local users and groups,
 * importing users, groups and roles, validating credentials, and running or scheduling
 * synchronization.
 */
package jet.server.api.admin.cfg;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public interface ConfigurationLDAP {

	Enumeration getLdapSynchronization();
	boolean deleteSynSchedule();
	Vector getEncryptedUsers();
	String listExistedUserFullName(String userName);
	Vector listExistedGroupsName();
	/**
	 * Returns a String rather than a boolean, unlike the import methods that follow.
	 */
	String autoImportLDAPUser(String userName, String password);
	Vector listExistedUserNames();
	boolean checkSynchronization();
	Vector listExistedGroups();
	/**
	 * The overwrite flag appears on each import method except importLDAPGroupsAndUsers, which
	 * takes no arguments.
	 */
	boolean importSpecifyLDAPGroups(Vector groupNames, boolean overwrite);
	boolean importAllLDAPUsersAndGroups(boolean overwrite);
	Vector getLDAPGroups();
	boolean isValidLDAPUserByDN(String userDN, String userFullName, String pwd);
	boolean importSpecifyLDAPRoles(Vector roleNames, boolean overwrite);
	/**
	 * A result from synchronize or from getLastLDAPSynchronizeScheduleResult can be passed to
	 * exportSynResultToXMLFile to write it to a file path.
	 */
	SynchronizationResult synchronize();
	Enumeration getUserNames();
	String listExistedGroupDescriptions(String groupName);
	String testRoleMap(String groupName, String userName);
	boolean importLDAPGroupsAndUsers() ;
	boolean isLDAPScheduleEnable();
	boolean isValidLDAPUser(String userName, String pwd) ;
	void setEncryptedUserAuthInfo(String userName, String pwd) ;
	boolean importLDAPGroups(boolean overwrite);
	Properties getSynchronizeSchedule();
	/**
	 * Enabling, disabling and deleting the schedule each report a boolean outcome;
	 * submitSynchronizeSchedule creates it from a Properties set and a cron string.
	 */
	boolean disableSynSchedule();
	boolean isConfromFilter(String filter, String value);
	boolean enableSynSchedule();
	boolean importLDAPRoles(boolean overwrite);
	boolean exportSynResultToXMLFile(String filePath, SynchronizationResult result);
	boolean importLDAPUsers(boolean overwrite);
	Vector listExistedUsers();
	boolean importSpecifyLDAPUsers(Vector userNames, boolean overwrite);
	Vector getLDAPUsers();
	SynchronizationResult getLastLDAPSynchronizeScheduleResult();
	boolean submitSynchronizeSchedule(Properties props, String cron);

}
