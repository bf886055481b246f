/*
 * Higher-level LDAP service covering configuration properties, role maps, the synchronization
 * schedule and its results, user and group queries, and credential checks. Role map operations
 * report a missing name with NoSuchRoleMapException and an existing one with
 * RoleMapExistException. Directory lookups pass NamingException on to the caller, while the
 * boolean methods report success or failure.
 */
package jet.server.jrc.security.ldap.intf;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NamingException;

import jet.server.api.admin.cfg.SynchronizationResult;
import jet.server.jrc.security.ldap.NoSuchRoleMapException;
import jet.server.jrc.security.ldap.RoleMapExistException;

public interface LDAPManager {

	public boolean submitSynchronizeSchedule(Properties schedule, String name);

	public String testFilter(String filter);

	public boolean isInFilter(String filter, String dn);

	public Hashtable getLDAPProperties();

	public boolean savePropertiese(Hashtable properties);

	public boolean editProperty(String key, String value);

	public boolean deleteSynSchedule();

	/**
	 * Throws NoSuchRoleMapException when no role map has the given name; editRoleMap and
	 * removeRoleMap declare the same exception.
	 */
	public RoleMap getRoleMap(String name) throws NoSuchRoleMapException;

	public boolean editRoleMap(String name, String newFilter, String roleName) throws NoSuchRoleMapException;

	public Vector getLDAPGroupsNameByUser(String userName) throws NamingException;

	public Hashtable getAllLDAPUsersHT() throws NamingException;

	public Hashtable getAllLDAPGroupsHT() throws NamingException;

	public Vector getAllLDAPGroups() throws NamingException;

	public Vector getRoleMaps();

	public boolean isLDAPEnable();

	public boolean isValidLdapUserByDN(String userDN, String userName, String password);

	public Vector getRoleNamsByFilter(String filter);

	public Properties getSynchronizeSchedule();

	public boolean disableSynSchedule();

	public boolean enableSynSchedule();

	/**
	 * Writes the given synchronization result to the named XML file and returns whether it
	 * succeeded.
	 */
	public boolean exportSynResultToXMLFile(String fileName, SynchronizationResult result);

	public SynchronizationResult getLastSynScheduleResult();

	public Vector[] getLDAPGroup(String groupDN) throws NamingException;

	public boolean removeRoleMap(String name) throws NoSuchRoleMapException;


	public String getSocketTimeStr();

	/**
	 * Declares RoleMapExistException for a role map that already exists.
	 */
	public boolean addRoleMap(String name, String filter) throws RoleMapExistException;

	public Vector getAllLDAPUsers() throws NamingException;

	public boolean isImportToRole();

	public boolean isValidLdapUser(String userName, String password);

	public LDAPUser getLDAPUser(String userName) throws NamingException;

	public boolean isLDAPScheduleEnable();

}
