/*
 * Connects the report server to an LDAP directory and manages its settings, role maps and a
 * scheduled synchronization task. The constructor reads the LDAP environment, builds one
 * connection from it, restores the stored task id and loads the last synchronization result from
 * an XML file. Most directory queries first check the enabled flag; when it is off they return
 * false, a message or an empty result, or throw NamingException. Editing or replacing properties
 * goes through reloadSettings, which refreshes the environment and then reconnects or disconnects.
 * Schedule methods act on the report server's scheduler through the shared taskId field.
 */
package jet.server.jrc.security.ldap;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.util.APIConst;
import jet.server.ServerEnv;
import jet.server.api.RptServer;
import jet.server.api.RptServerException;
import jet.server.api.admin.cfg.SynchronizationResult;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.security.ldap.intf.LDAPConnection;
import jet.server.jrc.security.ldap.intf.LDAPManager;
import jet.server.jrc.security.ldap.intf.LDAPUser;
import jet.server.jrc.security.ldap.intf.RoleMap;
import jet.server.log.ServiceLogger;

import org.xml.sax.SAXException;

public class LDAPManagerImpl implements LDAPManager {

	private LDAPEnvironments environment;

	private LDAPConnection connection;

	/**
	 * Set from the "enableLDAPSupport" property, and true only when it equals "true". It gates
	 * most calls to the connection.
	 */
	boolean ldapEnabled = false;

	/**
	 * Import target read from "importGroupType". A missing or empty value falls back to "role",
	 * which isImportToRole checks for.
	 */
	String importGroupType = "role";

	/**
	 * Id of the scheduled synchronization task. Null or empty means no task exists, and every
	 * schedule method checks for that first.
	 */
	String taskId = "";

	/**
	 * Set at construction from the saved XML file, and replaced only when an export succeeds.
	 */
	private SynchronizationResult lastSynResult;

	/**
	 * taskId is cleared only when the scheduler removes the task and the stored id is also
	 * blanked. If the removal succeeds but the edit fails, the method returns false and taskId
	 * keeps the old id.
	 */
	public boolean deleteSynSchedule() {
		if( taskId == null || taskId.length() == 0 ) return false;
		RptServer httpRptServer = HttpUtil.getHttpRptServer();
		if (httpRptServer.removeScheduledTask(taskId)) {
			if (LDAPData.editTaskID("")) {
				taskId = null;
				return true;
			} else {
				ServiceLogger.logDebug(JSvrResource
						.getMessage("SECURITY_ERR_58_LDAP_SYN_EDIT_TASKID"));//$NON-NLS-1$
			}
		} else {
			ServiceLogger.logDebug(JSvrResource
					.getMessage("SECURITY_ERR_59_LDAP_SYN_DELETE_TASKID_FAILED"));//$NON-NLS-1$
		}
		return false;
	}

	/**
	 * Returns a message rather than throwing. Any exception is logged and replaced by the
	 * localized "test failed" text.
	 */
	public String testFilter(String filter_sec) {
		if (!ldapEnabled) {
			return "LDAP support is disabled.";
		}
		String retMsg = "";
		try {
			retMsg = connection.testFilter(filter_sec);
		} catch (Exception e) {
			ServiceLogger.logError(e);
			retMsg = JSvrResource
					.getMessage("SECURITY_ERR_57_LDAP_ROLEMAP_TEST_FAILED");//$NON-NLS-1$
		}
		return retMsg;
	}

	/**
	 * Both disabled LDAP and a failed lookup give false, so a caller cannot tell a non-match from
	 * an error.
	 */
	public boolean isInFilter(String filter, String userLdapDN) {
		if (!ldapEnabled) {
			ServiceLogger.logError("LDAP support is disabled.");
			return false;
		} else {
			try {
				return connection.isInFilter(filter, userLdapDN);
			} catch (Exception e) {
				ServiceLogger.logError(e);
				return false;
			}
		}
	}

	public Hashtable getLDAPProperties() {
		return environment.getLDAPProperties();
	}

	/**
	 * The live settings are reloaded only when the environment reports that the replacement
	 * worked.
	 */
	public boolean savePropertiese(Hashtable properties) {
		if( environment.replaceProperties(properties)){
			reloadSettings();
			return true;
		}else
			return false;
	}

	public boolean editProperty(String key, String value) {
		if (LDAPData.editLDAPProperties(key, value)) {
			reloadSettings();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The refresh has to come first so the reads below see the new values. A missing
	 * "enableLDAPSupport" key leaves ldapEnabled at its previous value, while a missing import
	 * type resets it to "role".
	 */
	private void reloadSettings() {
		environment.refresh();

		String keyEnbled = environment.getProperty("enableLDAPSupport");
		if (keyEnbled != null)
			ldapEnabled = keyEnbled.equals("true");
		keyEnbled = environment.getProperty("importGroupType");
		if (keyEnbled != null && keyEnbled.length() != 0)
			importGroupType = keyEnbled;
		else
			importGroupType = "role";
		
		if (ldapEnabled) {
			connection.reconnect(environment);
		}else
			connection.disconnect();
	}

	/**
	 * Seconds as text, with "10" used when the property is missing or empty.
	 */
	public String getSocketTimeStr() {
		String time = environment.getProperty("socketTime");
		if ( time == null || time.length() == 0)
			return "10";
		else
			return time;
	}

	public Vector[] getLDAPGroup(String name) throws NamingException {
		if (!ldapEnabled) {
			throw new NamingException("LDAP support disable!");
		}
		return connection.getLDAPGroup(name);

	}

	public boolean removeRoleMap(String roleMapName)
			throws NoSuchRoleMapException {
		return LDAPData.removeRoleMap(roleMapName);
	}

	/**
	 * Never returns null. A missing file or any read or parse failure is logged and gives an empty
	 * SynchronizationResultImpl.
	 */
	private SynchronizationResult loadSynResult(String xmlPath) {
		LDAPSynResultXMLReader reader = new LDAPSynResultXMLReader();
		if (new File(xmlPath).exists()) {
			try {
				return reader.ReaderFile(xmlPath);
			} catch (IOException e1) {
				ServiceLogger.logError(e1);
			} catch (SAXException e1) {
				ServiceLogger.logError(e1);
			} catch (ParserConfigurationException e1) {
				ServiceLogger.logError(e1);
			}
		}
		return new SynchronizationResultImpl();
	}

	public boolean isValidLdapUser(String username_sec, String password_sec) {
		if (!ldapEnabled) {
			return false;
		} else {
			return connection.isValidLDAPUser(username_sec, password_sec);
		}

	}

	/**
	 * The scheduler entry's TAG_IS_ENABLED value is cast to String and compared with "true". A
	 * missing entry means not enabled.
	 */
	public boolean isLDAPScheduleEnable() {
		if( taskId == null || taskId.length() == 0) return false;
		RptServer httpRptServer = HttpUtil.getHttpRptServer();
		Hashtable scheduleInfo = httpRptServer.getScheduledTask(taskId);
		if (scheduleInfo == null)
			return false;
		else {
			return ((String) scheduleInfo.get(APIConst.TAG_IS_ENABLED))
					.equals("true");
		}
	}

	/**
	 * Unlike the other directory queries, this one goes to the connection without checking
	 * ldapEnabled.
	 */
	public Vector getLDAPGroupsNameByUser(String currentLDAPUserDN_sec)
			throws NamingException {

		return connection.getLDAPUserParentGroupNames(currentLDAPUserDN_sec);
	}

	public boolean isConnect() {
		if (!ldapEnabled) {

			return false;
		}
		return connection.connect();
	}

	/**
	 * Adopts the given environment as the manager's own even when it is disabled, but does not
	 * change ldapEnabled or importGroupType. The enabled check here reads only envi.
	 */
	public boolean isConnect(LDAPEnvironments envi) {
		environment = envi;
		String isEnable = envi.getProperty("enableLDAPSupport");
		boolean Enable = false;
		if (isEnable != null)
			Enable = isEnable.equals("true");
		if (!Enable) {

			return false;
		}
		return connection.reconnect(envi);
	}

	public RoleMap getRoleMap(String roleName) throws NoSuchRoleMapException {
		return LDAPData.getRoleMap(roleName);
	}

	public boolean editRoleMap(String oldRoleName, String roleName,
			String filter) throws NoSuchRoleMapException {
		return LDAPData.eidtRoleMap(oldRoleName, roleName, filter);
	}

	/**
	 * The environment must exist before the connection, because the connection is built from it.
	 * It connects only when LDAP is enabled.
	 */
	public LDAPManagerImpl() {
		environment = new LDAPEnvironments();
		String keyEnbled = environment.getProperty("enableLDAPSupport");
		if (keyEnbled != null)
			ldapEnabled = keyEnbled.equals("true");

		connection = new LDAPConnectionImpl(environment);
		this.taskId = LDAPData.getTaskID();
		keyEnbled = environment.getProperty("importGroupType");
		if (keyEnbled != null && keyEnbled.length() != 0)
			importGroupType = keyEnbled;
		else
			importGroupType = "role";
		if (ldapEnabled) {
			connection.connect();
		}
		// The last result lives in LDAPSynResult.xml under the server properties path.
		String xmlPath = ServerEnv.propertiesPath + "LDAPSynResult.xml";
		lastSynResult = loadSynResult(xmlPath);

	}

	public Hashtable getAllLDAPUsersHT() throws NamingException{
		if (!ldapEnabled)
			throw new NamingException("LDAP support disable!");
		return connection.getAllLDAPUsers();
	}
	
	public Hashtable getAllLDAPGroupsHT() throws NamingException {
		if (!ldapEnabled)
			throw new NamingException("LDAP support disable!");
		return connection.getAllLDAPGroups();
	}
	
	/**
	 * Copies the values of the group table into a Vector, in the table's enumeration order.
	 */
	public Vector getAllLDAPGroups() throws NamingException {
		Vector groups = new Vector();
		if (!ldapEnabled)
			throw new NamingException("LDAP support disable!");
		
		Hashtable ldapgroups = connection.getAllLDAPGroups();
		Enumeration ldapGroupsEnu = ldapgroups.elements();
		while (ldapGroupsEnu.hasMoreElements()) {
			groups.addElement(ldapGroupsEnu.nextElement());
		}
		
		return groups;
	}

	public Vector getRoleMaps() {
		return LDAPData.getRoleMaps();
	}

	public boolean isLDAPEnable() {
		return this.ldapEnabled;
	}

	public boolean isValidLdapUserByDN(String currentDN_sec,
			String password_sec, String username_sec) {
		if (!ldapEnabled) {
			return false;
		} else {
			return connection.isValidLDAPUserByDN(currentDN_sec,
					password_sec, username_sec);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.server.jrc.security.ldap.intf.LDAPManager#getRoleNamsByFilter(java.lang.String)
	 */

	public Vector getRoleNamsByFilter(String UserLdapDN_) {
		// Each stored role map whose filter matches the DN adds its role name, so two maps with
		// the same role add that name twice. With LDAP disabled the result is empty and isInFilter
		// logs an error once per map.
		Vector roleNames = new Vector();
		Enumeration roleMaps_ = getRoleMaps().elements();
		while (roleMaps_.hasMoreElements()) {
			RoleMap roleMap = (RoleMap) roleMaps_.nextElement();
			String filter_ = roleMap.getSearchFilter();
			String role_ = roleMap.getRoleName();
			if (isInFilter(filter_, UserLdapDN_))
				roleNames.add(role_);
		}
		return roleNames;
	}

	/**
	 * Returns null when no task id is stored, otherwise the scheduler's entry for that task.
	 */
	public Properties getSynchronizeSchedule() {
		if( taskId == null || taskId.trim().length() == 0) return null;
		RptServer httpRptServer = HttpUtil.getHttpRptServer();
		return httpRptServer.getScheduledTask(taskId);
	}

	public boolean disableSynSchedule() {
		if( taskId == null || taskId.length() == 0) return false;
		RptServer httpRptServer = HttpUtil.getHttpRptServer();
		return httpRptServer.disableScheduledTask(taskId);
	}

	public boolean enableSynSchedule() {
		if( taskId == null || taskId.length() == 0) return false;
		RptServer httpRptServer = HttpUtil.getHttpRptServer();
		return httpRptServer.enableScheduledTask(taskId);
	}

	/**
	 * On a write failure it returns false and leaves lastSynResult unchanged, so
	 * getLastSynScheduleResult keeps giving the previous run.
	 */
	public boolean exportSynResultToXMLFile(String xmlPath,
			SynchronizationResult result) {
		LDAPSynResultXMLWriter writer = new LDAPSynResultXMLWriter(result);
		try {
			writer.writeSynInfo();
			writer.writeXMLToFile(xmlPath);
		} catch (IOException e) {
			ServiceLogger.logError(e);
			return false;
		}
		lastSynResult = result;
		return true;
	}

	public SynchronizationResult getLastSynScheduleResult() {

		return lastSynResult;
	}

	/**
	 * The id joins the two hash codes and the current time with no separator. For example, "a"
	 * (97), "b" (98) and time 1000 give "RoleMap: [97981000]". A null roleName or filter throws
	 * before LDAPData is called.
	 */
	public boolean addRoleMap(String roleName, String filter)
			throws RoleMapExistException {
		String id = "RoleMap: [" + roleName.hashCode() + filter.hashCode() + System.currentTimeMillis() + "]";

		return LDAPData.addRoleMap(id, roleName, filter);
	}

	public Vector getAllLDAPUsers() throws NamingException {
		Vector users = new Vector();
		if (!ldapEnabled)
			throw new NamingException("LDAP support disable!");
		Hashtable ldapUsers = connection.getAllLDAPUsers();
		Enumeration ldapUsersEnu = ldapUsers.elements();
		while (ldapUsersEnu.hasMoreElements()) {
			LDAPUser user = (LDAPUser) ldapUsersEnu.nextElement();
			users.addElement(user);
		}
		return users;
	}

	public boolean isImportToRole() {
		return importGroupType.equals("role");
	}

	/**
	 * Cached on the first submit so the lookup by name happens only once.
	 */
	private static Class ldapSynchronizeTaskClass;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
	 * caller needs no try block.
	 */
	private static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	public LDAPUser getLDAPUser(String ldapUserDN_sec) throws NamingException {
		if (!ldapEnabled)
			throw new NamingException("LDAP support disable!");
		return connection.getLDAPUser(ldapUserDN_sec);
	}

	/**
	 * Adds entries to the caller's params object. With an existing taskId, the task is resubmitted
	 * under that id and the returned id is ignored. Otherwise the new id is kept and stored.
	 */
	public boolean submitSynchronizeSchedule(Properties params, String name){
		boolean result = false;
		RptServer httpRptServer = HttpUtil.getHttpRptServer();
		// The synchronization task class is passed along with the schedule parameters.
		params.put(CSUtil.TAG_TASK_CLASS, (ldapSynchronizeTaskClass != null ? ldapSynchronizeTaskClass : ((ldapSynchronizeTaskClass = loadClass("jet.server.jrc.security.ldap.LDAPSynchronizeTask")))).getName() );
		// For an existing task, success means only that the scheduler did not throw.
		if( taskId != null && taskId.length() != 0){
			params.put(CSUtil.TAG_TASK_ID, taskId);
			try{
				httpRptServer.submitScheduledTask(name, params);
				result = true;
			}catch(RptServerException e){
				ServiceLogger.logError(e);
				result = false;
			}
		}else{
			try{
				// If submission throws, taskId stays empty. If the new id cannot be stored, the
				// method returns false, yet taskId already holds the new id in memory.
				taskId = httpRptServer.submitScheduledTask(name, params);
				result = LDAPData.editTaskID(taskId);
			}catch(RptServerException e){
				ServiceLogger.logError(e);
				result = false;
			}
		}
		return result;
	}

}
