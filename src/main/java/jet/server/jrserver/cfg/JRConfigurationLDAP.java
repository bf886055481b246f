/*
 * Connects administration clients to LDAP import and synchronization for the realm that is active
 * at construction. LDAPManager supplies directory users, groups, schedules and password checks.
 * SecurityService reads the server's current users, groups and roles, and SecurityProvider writes
 * imported accounts and their memberships. At each call, isImportToRole decides whether LDAP
 * groups become server roles or server groups. The bulk imports and synchronize share the
 * syncInProgress flag, so a call made while another run is active returns false or an empty result
 * instead of running; each of them clears the flag on its normal and NamingException exits.
 */
package jet.server.jrserver.cfg;

import java.security.Principal;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NamingException;

import jet.JSvrResource;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationLDAP;
import jet.server.api.admin.cfg.SynchronizationResult;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.intf.security.Group;
import jet.server.intf.security.Role;
import jet.server.intf.security.SecurityProvider;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.ldap.SynchronizationResultImpl;
import jet.server.jrc.security.ldap.intf.LDAPGroup;
import jet.server.jrc.security.ldap.intf.LDAPManager;
import jet.server.jrc.security.ldap.intf.LDAPUser;
import jet.server.log.ServiceLogger;

/**
 * Exposes the LDAP functionality of the server to client applications that do
 * configurations, as an implementation of the interface ConfigurationLDAP.
 */

public class JRConfigurationLDAP implements ConfigurationLDAP {

	/**
	 * Reads directory data and handles the schedule and password checks; it is obtained without a
	 * realm name, unlike the service and provider.
	 */
	private LDAPManager ldapManager;
        /**
         * Read side for the active realm: looks up existing users, groups and roles so imports and
         * synchronization can compare against them.
         */
        private SecurityService securityService;
        /**
         * Write side for the active realm: adds, removes and links imported users, groups and
         * roles.
         */
        private SecurityProvider securityProvider;

	/**
	 * Set to true at the start of an import or synchronize run and back to false before it
	 * returns; while true, those entry points refuse to start.
	 */
	private boolean syncInProgress = false;

	/**
	 * Constructor. The LDAP manager, security service and security provider
	 * are got for the active realm.
	 */
	public JRConfigurationLDAP()  {
		ldapManager = UserDataToolkit.getLdapManager();

                // The realm is read once here, so this instance keeps using the service and
                // provider of whichever realm was active when it was built.
                String realmName = ServerEnv.getActiveRealm();
                securityService = UserDataToolkit.getSecurityService(realmName);
                securityProvider = UserDataToolkit
                        .getSecurityProvider(realmName);
	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.getEncryptedUsers().
	 */
	public Vector getEncryptedUsers() {
		return null;
	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.getLdapSynchronization().
	 */
	public Enumeration getLdapSynchronization() {
		return null;
	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.listExistedGroupDescriptions(String).
	 */
	public String listExistedGroupDescriptions(String groupName) {
		return null;
	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.listExistedUserFullName(String).
	 */
	public String listExistedUserFullName(String userName) {
		return null;
	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.listExistedGroupsName().
	 */
	public Vector listExistedGroupsName() {
		return null;
	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.getSynchronizeSchedule().
	 */

	public Properties getSynchronizeSchedule() {
		// Delegates directly, without the isLDAPEnable check that most other methods make.
		return ldapManager.getSynchronizeSchedule();
	}
        

        
	/**
         *@see jet.server.api.admin.cfg.ConfigurationLDAP#autoImportLDAPUser(java.lang.String,
         *      java.lang.String)
         */

	public String autoImportLDAPUser(String userName, String password) {

		// Returns null once the user is imported and a message string when anything stops the
		// import; a disabled LDAP gives fixed text instead of a resource message.
		if (!ldapManager.isLDAPEnable()) {
			return "LDAP support is disable!";
		}

		LDAPUser ldapU = null;
		try {
			// A NamingException and a null lookup both produce the same "cannot get user" message;
			// only the exception is logged.
			ldapU = ldapManager.getLDAPUser(userName);
		} catch (NamingException ne) {
			ServiceLogger.logError(ne);
			return JSvrResource.getMessage("SECURITY_ERR_61_LDAP_NOT_GET_USER",
					(Object) userName);
		}
		if (ldapU == null) {
			return JSvrResource.getMessage("SECURITY_ERR_61_LDAP_NOT_GET_USER",
					(Object) userName);
		}
		// The password is checked by user name first, and on failure it is retried with the DN
		// held in the LDAP user's "ldapuser_dn" property, so passing either check is enough.
		boolean isVaild_user = ldapManager.isValidLdapUser(userName, password);
		if (isVaild_user == false) {
			String dn = ldapU.getProperty("ldapuser_dn");

			isVaild_user = ldapManager.isValidLdapUserByDN(userName, dn,
					password);
		}

		if (!isVaild_user) {
			return JSvrResource.getMessage("SECURITY_ERR_60_LDAP_NOT_VALID_USER",
					(Object) userName);
		}
		String message = null;
		// A non-null message from the provider ends the import before any membership is created;
		// false fills the slot that the bulk imports fill with bactive.
		message = securityProvider.addLDAPUser(ldapU, false);
		if (message != null) {
			return message;
		}
		// In role mode the user joins imported roles (group-derived and filter-derived); otherwise
		// the user joins imported groups only.
		boolean isRoleMapRole = ldapManager.isImportToRole();
		if (isRoleMapRole) {
			try {
				// Only imported roles whose names also appear among the user's LDAP groups receive
				// the user. For example, LDAP groups {sales, hr} and imported roles {sales, dev}
				// give membership in sales alone, because Vector.contains compares names exactly.
				Vector userGroups = ldapManager
						.getLDAPGroupsNameByUser(userName);

				Vector existGroups = securityProvider.getImportedLDAPRoleNames();

				for (int i = 0; i < existGroups.size(); i++) {
					String group = (String) existGroups.elementAt(i);
					if (userGroups.contains(group)) {
						try {
							// A missing role is skipped so the remaining roles are still tried; a
							// missing user ends the call with the add-failed message, even though
							// the user was added above.
							securityProvider.addSubUserToRole(userName, group);
						} catch (NoSuchRoleException e) {
							// continue to process the left roles
						} catch (NoSuchUserException e) {
							return JSvrResource
									.getMessage("SEUCRITY_ERR_62_LDAP_ADD_USER_FAILED");

						}
					}
				}
			} catch (NamingException ne) {
				// A directory failure here is only logged, and the filter-based role pass below
				// still runs.
				ServiceLogger.logError(ne);
			}

			// Second pass: each role name that getRoleNamsByFilter returns for this user is added
			// on top of the group-derived roles. Missing roles are skipped as before.
			Vector us = ldapManager.getRoleNamsByFilter(userName);
			Enumeration euer = us.elements();
			while (euer.hasMoreElements()) {
				String rolName = (String) euer.nextElement();

				try {
					securityProvider.addSubUserToRole(userName, rolName);
				} catch (NoSuchRoleException e1) {
					// continue to add the roles filtered from other filters
				} catch (NoSuchUserException e1) {
					return JSvrResource
							.getMessage("SEUCRITY_ERR_62_LDAP_ADD_USER_FAILED");
				}
			}
			// Null is the success signal for callers.
			return null;
		} else {
			try {
				Vector userGroups = ldapManager.getLDAPGroupsNameByUser(userName);
				// Mirrors the role branch with groups, but it has no filter-based pass.
				Vector existGroups = securityProvider.getImportedLDAPGroupNames();
				for (int i = 0; i < existGroups.size(); i++) {
					String group = (String) existGroups.elementAt(i);
					if (userGroups.contains(group)) {
						try {
							securityProvider.addUserToGroup(userName, group);
						} catch (NoSuchGroupException e) {
							// continue to process the left groups
						} catch (NoSuchUserException e) {
							return JSvrResource
									.getMessage("SEUCRITY_ERR_62_LDAP_ADD_USER_FAILED");
						}
					}
				}
			} catch (NamingException ne) {
				ServiceLogger.logError(ne);
			}
			return null;
		}

	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.listExistedUserNames().
	 */

	public Vector listExistedUserNames() {
		return null;
	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.checkSynchronization().
	 */
	public boolean checkSynchronization() {
		// Returns true whenever LDAP is enabled, even when synchronize returned early because
		// another run was active; the synchronization result is discarded.
		if (!ldapManager.isLDAPEnable()) {
			return false;
		}
		synchronize();
		return true;
	}

	/**
	 * Synchronizes the users and sub groups of an imported group with the
	 * group read from the LDAP server.
	 * 
	 * @param userGroups
	 *            the group returned from the LDAP manager
	 * @param existedUserGroups
	 *            the imported group existed in server
	 * @return true if the group was changed
	 */
	private boolean syncGroup(LDAPGroup userGroups, Group existedUserGroups) {
		// Runs up to four passes: it removes server users missing from LDAP, adds LDAP users
		// missing on the server, then does the same for subgroups. A user pass runs only when the
		// stored and LDAP user flags differ, and a subgroup pass runs only when the subgroup flags
		// differ. changeNum counts successful provider calls per pass, and any nonzero count sets
		// hasChange.
		boolean hasChange = false;
		String userGroupName = existedUserGroups.getName();
		Vector userGroupsMembers = userGroups.getUserNames();
		int changeNum = 0;
		// Equal user flags skip both user passes and leave membership untouched, whatever the
		// member lists contain.
		if (existedUserGroups.getUsersFlag() == userGroups.getUsersFlag()) {// not
			// determined
			// under
			// user.
		} else {
			// insure all users has not been include still
			Vector oldMem = existedUserGroups.getUserNames();
			// The enumeration runs over a clone, so it stays fixed even if removals update the
			// vector that getUserNames returned.
			Enumeration muers = ((Vector) oldMem.clone()).elements();
			while (muers.hasMoreElements()) {
				String obj = (String) muers.nextElement();
				// For example, server members {a, b, c} against LDAP members {a, c} remove b,
				// which sets changeNum to 1 and hasChange to true.
				if (!userGroupsMembers.contains(obj)) {
					try {
						securityProvider.removeUserFromGroup(obj, userGroupName);
						changeNum++;
					} catch (NoSuchGroupException e) {
						// Failed removals are logged at level 4 and are not counted as changes.
						ServiceLogger.logError(e, 4);
					} catch (NoSuchUserException e) {
						ServiceLogger.logError(e, 4);
					}
				}
			}

			if (changeNum != 0) {
				hasChange = true;
				changeNum = 0;
			}
		}
		if (existedUserGroups.getUsersFlag() == userGroups.getUsersFlag()) {// not
			// determined
			// under
			// user.
		} else {
			// The member list is read again after the removal pass, so users who were just removed
			// are not treated as already present.
			Vector oldMem = existedUserGroups.getUserNames();
			// insure all users has not been include still
			Enumeration muers = userGroupsMembers.elements();
			while (muers.hasMoreElements()) {
				String obj = (String) muers.nextElement();
				if (!oldMem.contains(obj)) {
					// make sure the user is existed in server
					// in jsvr
					User user = null;
					try {
						// An LDAP member is added only if it already exists as a server user and
						// its getLdapType() is 1; other users are skipped without counting.
						user = securityService.getUser(obj);
					} catch (NoSuchUserException e1) {
						ServiceLogger.logError(e1, 4);
						continue;
					}
					// make sure the user is from ldap server
					// in jsvr
					if (user.getLdapType() != 1)
						continue;

					try {
						securityProvider.addUserToGroup(obj, userGroupName);
						changeNum++;
					} catch (NoSuchGroupException e) {
						ServiceLogger.logError(e, 4);
					} catch (NoSuchUserException e) {
						ServiceLogger.logError(e, 4);
					}
				}
			}

			if (changeNum != 0) {
				hasChange = true;
				changeNum = 0;
			}

		}
		// The subgroup passes follow the user passes, gated by getSubGroupsFlag instead of
		// getUsersFlag.
		Vector userGroupsSubs = userGroups.getSubGroupNames();
		if (existedUserGroups.getSubGroupsFlag() == userGroups.getSubGroupsFlag()) {

		} else {
			Vector oldgroS = existedUserGroups.getSubGroupNames();
			// The list is cloned for the same reason as the user removal pass.
			Enumeration stgs = ((Vector) oldgroS.clone()).elements();

			while (stgs.hasMoreElements()) {
				String gname = (String) stgs.nextElement();
				if (!userGroupsSubs.contains(gname)) {

					try {
						securityProvider.removeSubGroupFromGroup(gname, userGroupName);
						changeNum++;
					} catch (NoSuchGroupException e) {
						ServiceLogger.logError(e, 4);
					}
				}
			}
			if (changeNum != 0) {
				hasChange = true;
				changeNum = 0;
			}
		}
		if (existedUserGroups.getSubGroupsFlag() == userGroups.getSubGroupsFlag()) {

		} else {
			Vector oldgroS = existedUserGroups.getSubGroupNames();
			Enumeration stgs = userGroupsSubs.elements();
			while (stgs.hasMoreElements()) {
				String gname = (String) stgs.nextElement();
				if (!oldgroS.contains(gname)) {
					// to make sure the group name is existed in jserver
					Group gId = null;
					try {
						// A subgroup is linked only if the server already has a group by that name
						// with getType() equal to 1; otherwise it is skipped.
						gId = securityService.getGroup(gname);
					} catch (NoSuchGroupException e1) {
						ServiceLogger.logError(e1, 4);
						continue;
					}
					// make sure the group is from ldap server
					// in jsvr manner
					if (gId.getType() != 1)
						continue;

					try {
						securityProvider.addSubGroupToGroup(gname, userGroupName);
						changeNum++;
					} catch (NoSuchGroupException e) {
						ServiceLogger.logError(e, 4);
					}
				}
			}
			// This is the last pass, so changeNum is not reset.
			if (changeNum != 0) {
				hasChange = true;
			}
		}
		return hasChange;
	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.listExistedGroups().
	 */
	public Vector listExistedGroups() {
		// Returns the LDAP groups whose names match a server role or group, ignoring case. The
		// result is an empty vector when LDAP is disabled or the fetch throws, but null when the
		// manager returns null.
		Vector result = new Vector();
		if (!ldapManager.isLDAPEnable()) {
			return result;
		}
		Vector ldapGroups;
		try {
			ldapGroups = ldapManager.getAllLDAPGroups();
		} catch (NamingException ne) {
			ServiceLogger.logError(ne);
			return result;
		}
		if (ldapGroups == null)
			return null;

		// Role mode skips the administrators and everyone roles. An LDAP group "Sales" matches a
		// role "sales". The group is added once for every matching server entry.
		if (ldapManager.isImportToRole()) { // use role instead
			Enumeration ber = securityService.getAllRoles().elements();
			while (ber.hasMoreElements()) {
				Role role = (Role) ber.nextElement();
				if (role.getName().equals("administrators") || role.getName().equals("everyone")) {
					continue;
				} else {
					for (int i = 0; i < ldapGroups.size(); i++) {
						LDAPGroup subGroup = (LDAPGroup) ldapGroups.get(i);
						if (subGroup.getName().equalsIgnoreCase(role.getName())) {
							result.addElement(subGroup);
						}
					}
				}
			}
		} else {
			// Group mode has no excluded names.
			Enumeration ber = securityService.getAllGroups().elements();
			while (ber.hasMoreElements()) {
				Group group = (Group) ber.nextElement();
				for (int i = 0; i < ldapGroups.size(); i++) {
					LDAPGroup subGroup = (LDAPGroup) ldapGroups.get(i);
					if (subGroup.getName().equalsIgnoreCase(group.getName())) {
						result.addElement(subGroup);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.listExistedUsers().
	 */
	public Vector listExistedUsers() {
		// Same matching as listExistedGroups, applied to users; the admin and guest accounts are
		// never matched.
		Vector result = new Vector();
		if (!ldapManager.isLDAPEnable()) {
			return result;
		}
		Vector ldapUsers;
		try {
			ldapUsers = ldapManager.getAllLDAPUsers();
		} catch (NamingException ne) {
			ServiceLogger.logError(ne);
			return result;
		}
		if (ldapUsers == null)
			return null;

		Enumeration ber = securityService.getAllUsers().elements();
		while (ber.hasMoreElements()) {
			String userName = ((User) ber.nextElement()).getName();
			if (userName.equals("admin") || userName.equals("guest")) {
				continue;
			}
			for (int i = 0; i < ldapUsers.size(); i++) {
				Principal ldapUser = (LDAPUser) ldapUsers.get(i);
				if (ldapUser.getName().equalsIgnoreCase(userName)) {
					result.addElement(ldapUser);
				}
			}
		}
		return result;
	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.importSpecifyLDAPGroups(Vector, boolean).
	 */
	public boolean importSpecifyLDAPGroups(Vector specifyGroups, boolean bactive) {
		// Returns false at once if a run is already active, and also returns false when LDAP is
		// disabled.
		if (syncInProgress) {
			return false;
		}
		if (ldapManager.isLDAPEnable()) {
			syncInProgress = true;
			boolean noError = true;
			// getLDAPGroup returns an array whose first vector holds matching LDAPGroup objects
			// and whose second holds LDAPUser members. The group is imported only when exactly one
			// group matches; any other count is logged as not existing.
			Enumeration ldap_group_names = specifyGroups.elements();
			boolean isRoleMapRole = ldapManager.isImportToRole();

			// importedUserList makes each user be added at most once across all requested groups.
			// importedGroupList maps the requested names to their groups for the nesting pass
			// below.
			Hashtable importedUserList = new Hashtable();
			Hashtable importedGroupList = new Hashtable();
			while (ldap_group_names.hasMoreElements()) {
				String group_name = (String) ldap_group_names.nextElement();
				Vector[] Group;
				try {
					Group = ldapManager.getLDAPGroup(group_name);

				} catch (NamingException ne) {
					ServiceLogger.logError(ne);
					syncInProgress = false;
					// A directory failure on any name aborts the whole call with false; groups
					// already imported in this call stay in place.
					return false;
				}
				if (Group[0] != null && Group[0].size() == 1) {
					LDAPGroup ldapGroup = (LDAPGroup) Group[0].firstElement();
					String messageT = securityProvider.addLDAPGroup(ldapGroup,
							isRoleMapRole);
					// A failed group add sets noError to false and skips that group's users and
					// its nesting.
					if (messageT != null) {
						ServiceLogger.logDebug(messageT);
						noError = false;
						continue;
					}
					importedGroupList.put(group_name, ldapGroup);

					if (Group[1] != null && Group[1].size() != 0) {
						for (int j = 0; j < Group[1].size(); j++) {
							LDAPUser ldapUser = null;
							ldapUser = (LDAPUser) Group[1].elementAt(j);
							String lUserName = ldapUser.getName();
							if (!importedUserList.containsKey(lUserName)) {
								// The user is recorded as imported whatever addLDAPUser returns,
								// and membership is still attempted; if the user is absent,
								// NoSuchUserException skips just that user.
								securityProvider.addLDAPUser(ldapUser, bactive);
								importedUserList.put(lUserName, ldapUser);
							}
							try {
								if (isRoleMapRole) {
									// A missing role stops the remaining users of this group. A
									// missing user or group skips only the current user.
									securityProvider.addSubUserToRole(lUserName, group_name);
								} else {
									securityProvider.addUserToGroup(lUserName, group_name);
								}
							} catch (NoSuchRoleException e) {
								ServiceLogger.logError(e);
								break;
							} catch (NoSuchUserException e) {
								continue;
							} catch (NoSuchGroupException e) {
								continue;
							}
						}
					}
				} else {
					ServiceLogger.logDebug("The LDAP Group: " + group_name + " does not exist in LDAP server!");
				}
			}
			// set embeded groups
			Enumeration vectors = importedGroupList.elements();
			while (vectors.hasMoreElements()) {
				LDAPGroup currentLDAPGroup = (LDAPGroup) vectors.nextElement();
				Vector subGroups = currentLDAPGroup.getSubGroupNames();
				for (int j = 0; j < subGroups.size(); j++) {
					String subgroupName = (String) subGroups.elementAt(j);
					if (importedGroupList.containsKey(subgroupName)) {
						try {
							if (isRoleMapRole) {
								securityProvider.addSubRoleToRole(subgroupName, currentLDAPGroup.getName());
							} else {
								securityProvider.addSubGroupToGroup(subgroupName, currentLDAPGroup.getName());
							}
						} catch (NoSuchRoleException e) {
							continue;
						} catch (NoSuchGroupException e) {
							continue;
						}
					}
				}
			}
			syncInProgress = false;
			// Only failed group adds make this false; groups that are not found and failed
			// memberships do not affect it.
			return noError;
		} else
			return false;
	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.importSpecifyLDAPRoles(Vector, boolean).
	 */
	public boolean importSpecifyLDAPRoles(Vector specifyRoles, boolean bactive) {
		// Roles use the same code path; whether roles or groups are created depends on
		// isImportToRole, not on which of the two methods was called.
		return importSpecifyLDAPGroups(specifyRoles, bactive);
	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.importLDAPGroupsAndUsers().
	 */
	public boolean importLDAPGroupsAndUsers() {
		return false;
	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.importLDAPRoles(boolean).
	 */

	public boolean importLDAPRoles(boolean bactive) {
		// Shares importLDAPGroups, so role-versus-group creation again follows isImportToRole.
		return importLDAPGroups(bactive);
	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.synchronize().
	 */

	public SynchronizationResult synchronize() {

		// The result stays empty when a run is active, LDAP is disabled or the fetch fails, so
		// those outcomes look the same as a run with no changes.
		SynchronizationResultImpl result = new SynchronizationResultImpl();

		if (syncInProgress) {
			return result;
		}
		if (!ldapManager.isLDAPEnable()) {
			return result;
		}

		syncInProgress = true;

		Hashtable ldapUsersHT;

		Hashtable ldapGroupsHT;

		try {

			// Both snapshots are loaded before anything changes; they are keyed by name, so the
			// lookups below are exact-case matches.
			ldapUsersHT = ldapManager.getAllLDAPUsersHT();

			ldapGroupsHT = ldapManager.getAllLDAPGroupsHT();

		} catch (NamingException ne) {
			ServiceLogger.logError(ne);
			syncInProgress = false;
			return result;
		}

		// Each imported user that is still in LDAP has its email and full name compared and
		// updated; each user no longer in LDAP is removed.
		Enumeration oldRecords = securityProvider.getImportedLDAPUsers()
				.elements();
		while (oldRecords.hasMoreElements()) {
			User user = (User) oldRecords.nextElement();

			String userName = user.getName();

			if (ldapUsersHT.containsKey(userName)) {
				LDAPUser usTemp = (LDAPUser) ldapUsersHT.get(userName);

				String oldEmail = user.getEmail();
				String newEmail = usTemp.getProperty("email");

				String oldFullName = user.getFullName();
				String newFullName = usTemp.getProperty("full_name");

				// A null stored email or full name matches only a null LDAP value. A null LDAP
				// value counts as a change.
				if (!(oldEmail == null ? newEmail == null : oldEmail.equals(newEmail))
						|| !(oldFullName == null ? newFullName == null : oldFullName.equals(newFullName))) {

					try {
						// Only the full name and email come from LDAP. Description, password
						// rules, expiry and the disabled state are passed back unchanged, and the
						// current time fills the date argument.
						securityProvider.updateAttributes(userName, newFullName, user
								.getDescription(), newEmail,
								user.isEnableNullPS(), user.getMinPSLength(),
								new Date(System.currentTimeMillis()),
								user.isNeverExpire(), user.getExpireTime(),
								user.isAccountDisable());
					} catch (NoSuchUserException e) {
						ServiceLogger.logError(e, 4);
						continue;
					}

					result.addModifiedUser(userName);

				}

			} else {
				try {
					// Inheritance relations are cleared first. If removeUser then throws
					// InUseException, the user remains without those relations and is not counted
					// as removed.
					securityProvider.removeUserInherRelation(userName);
					securityProvider.removeUser(userName, "admin");
					result.addRemovedUser(userName);
				} catch (NoSuchUserException e) {
					ServiceLogger.logError(e, 4);
				} catch (InUseException e) {
					ServiceLogger.logError(e, 4);
				}
				continue;
			}
		}

		// Groups or roles are compared only after user removals finish. Only the set that matches
		// the current mode is synchronized.
		if (ldapManager.isImportToRole()) { // comparson Roles

			Enumeration oldGroups = securityProvider.getImportedLDAPRoles()
					.elements();
			while (oldGroups.hasMoreElements()) {
				Role role = (Role) oldGroups.nextElement();
				String roleName = role.getName();
				if (ldapGroupsHT.containsKey(roleName)) {
					LDAPGroup gpT = (LDAPGroup) ldapGroupsHT.get(roleName);
					// syncRole reports whether any membership or sub-role changed; only then is
					// the role listed as modified.
					if (syncRole(gpT, role)) {
						result.addModifiedRole(roleName);
					}

				} else {
					try {
						// Same order as for users: relations are dropped before the role is
						// deleted.
						securityProvider.removeRoleInherRelation(roleName);
						securityProvider.removeRole(roleName);

						result.addRemovedRole(roleName);
					} catch (NoSuchRoleException e) {
						ServiceLogger.logError(e, 4);
					} catch (InUseException e) {
						ServiceLogger.logError(e, 4);
					}

				}

			}

		} else { // comparson Groups

			Enumeration oldGroups = securityProvider.getImportedLDAPGroups()
					.elements();
			while (oldGroups.hasMoreElements()) {
				Group gp = (Group) oldGroups.nextElement();
				String gpName = gp.getName();

				if (ldapGroupsHT.containsKey(gpName)) {
					LDAPGroup gpT = (LDAPGroup) ldapGroupsHT.get(gpName);
					// A group still present in LDAP is reconciled member by member, and it is
					// listed only if syncGroup changed something.
					if (syncGroup(gpT, gp)) {
						result.addModifiedGroup(gpName);
					}

				} else {
					try {
						securityProvider.removeGroupInherRelation(gpName);
						securityProvider.removeGroup(gpName);
						result.addRemovedGroup(gpName);
					} catch (NoSuchGroupException e) {
						ServiceLogger.logError(e, 4);
					} catch (InUseException e) {
						ServiceLogger.logError(e, 4);
					}

				}

			}
		}

		// The flag is cleared before returning so the next import or synchronize call can run.
		syncInProgress = false;
		return result;

	}

	/**
	 * Synchronizes the users and sub roles of an imported role with the group
	 * read from the LDAP server.
	 */
	private boolean syncRole(LDAPGroup roleUser, Role role) {

		// Uses the same four-pass scheme as syncGroup with the role API. The role's sub-user and
		// sub-role flags are compared with the LDAP group's user and subgroup flags.
		boolean hasChange = false;
		String userRoleName = role.getName();
		Vector groupUser = roleUser.getUserNames();
		int changeNum = 0;
		if (role.getSubUsersFlag() == roleUser.getUsersFlag()) {// not determined
			// under user.
		} else {
			// insure all users has not been include still
			Vector oldUser = role.getSubUserNames();
			// The clone keeps the enumeration fixed while users are removed from the role.
			Enumeration muers = ((Vector) oldUser.clone()).elements();

			while (muers.hasMoreElements()) {
				String obj = (String) muers.nextElement();
				if (!groupUser.contains(obj)) {
					try {
						securityProvider.removeUserFromParentRole(obj, userRoleName);
						changeNum++;
					} catch (NoSuchRoleException e) {
						ServiceLogger.logError(e, 4);
					} catch (NoSuchUserException e) {
						ServiceLogger.logError(e, 4);
					}
				}
			}

			if (changeNum != 0) {
				hasChange = true;
				changeNum = 0;
			}
		}
		if (role.getSubUsersFlag() == roleUser.getUsersFlag()) {// not determined
			// under user.
		} else {
			Vector oldUserR = role.getSubUserNames();
			Enumeration muers = groupUser.elements();
			// insure all users has not been include still
			while (muers.hasMoreElements()) {
				String obj = (String) muers.nextElement();
				if (!oldUserR.contains(obj)) {
					// make sure the user is existed in server
					// in jsvr
					User user = null;
					try {
						// Only server users that exist and have getLdapType() equal to 1 are added
						// to the role.
						user = securityService.getUser(obj);
					} catch (NoSuchUserException e1) {
						ServiceLogger.logError(e1, 4);
						continue;
					}
					// make sure the user is from ldap server
					// in jsvr
					if (user.getLdapType() != 1)
						continue;

					try {
						securityProvider.addSubUserToRole(obj, userRoleName);
						changeNum++;
					} catch (NoSuchRoleException e) {
						ServiceLogger.logError(e, 4);
					} catch (NoSuchUserException e) {
						ServiceLogger.logError(e, 4);
					}
				}
			}

			if (changeNum != 0) {
				hasChange = true;
				changeNum = 0;
			}

		}
		Vector groupUserR = roleUser.getSubGroupNames();
		if (role.getSubRolesFlag() == roleUser.getSubGroupsFlag()) {

		} else {
			Vector oldgroS = role.getSubRoleNames();
			Enumeration stgs = ((Vector) oldgroS.clone()).elements();

			while (stgs.hasMoreElements()) {
				String rname = (String) stgs.nextElement();
				if (!groupUserR.contains(rname)) {

					try {
						securityProvider.removeRoleFromParentRole(rname, userRoleName);
						changeNum++;
					} catch (NoSuchRoleException e) {
						ServiceLogger.logError(e, 4);
					}
				}
			}
			if (changeNum != 0) {
				hasChange = true;
				changeNum = 0;
			}
		}
		if (role.getSubRolesFlag() == roleUser.getSubGroupsFlag()) {

		} else {
			Vector oldRole = role.getSubRoleNames();
			Enumeration stgs = groupUserR.elements();
			while (stgs.hasMoreElements()) {
				String rname = (String) stgs.nextElement();
				if (!oldRole.contains(rname)) {
					// to make sure the role name is existed in jserver
					Role gId = null;
					try {
						// A sub-role is linked only if it exists on the server and its getType()
						// is 1.
						gId = securityService.getRole(rname);
					} catch (NoSuchRoleException e1) {
						ServiceLogger.logError(e1, 4);
						continue;
					}
					// make sure the role is from ldap server
					// in jsvr manner
					if (gId.getType() != 1)
						continue;

					try {
						securityProvider.addSubRoleToRole(rname, userRoleName);
						changeNum++;
					} catch (NoSuchRoleException e) {
						ServiceLogger.logError(e, 4);
					}
				}
			}
			if (changeNum != 0) {
				hasChange = true;
			}
		}
		return hasChange;
	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.getUserNames().
	 */
	public Enumeration getUserNames() {
		// A NamingException is logged and the method falls through with the initial empty vector,
		// so the caller gets an empty enumeration; a null from the manager does the same.
		Vector ldapUsers = new Vector();
		if (!ldapManager.isLDAPEnable()) {
			return ldapUsers.elements();
		}
		try {
			ldapUsers = ldapManager.getAllLDAPUsers();
		} catch (NamingException ne) {
			ServiceLogger.logError(ne);
		}
		Vector userNames = new Vector();
		if (ldapUsers == null) {
			return userNames.elements();
		}
		Enumeration ber = ldapUsers.elements();
		while (ber.hasMoreElements()) {
			userNames.add(((LDAPUser) ber.nextElement()).getName());
		}
		return userNames.elements();
	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.getLDAPGroups().
	 */
	public Vector getLDAPGroups() {
		// Returns an empty vector when LDAP is disabled or the fetch fails; otherwise the
		// manager's vector is returned as is.
		if (!ldapManager.isLDAPEnable()) {
			return new Vector();
		}

		try {
			return ldapManager.getAllLDAPGroups();

		} catch (NamingException ne) {
			ServiceLogger.logError(ne);
		}

		return new Vector();
	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.importLDAPUsers(boolean).
	 */
	public boolean importLDAPUsers(boolean bactive) {
		// Returns false when a run is active, LDAP is disabled, the fetch fails or the directory
		// has no users.
		if (syncInProgress) {
			return false;
		}
		if (ldapManager.isLDAPEnable()) {
			syncInProgress = true;
			Vector ldapUsers;
			try {
				ldapUsers = ldapManager.getAllLDAPUsers();
			} catch (NamingException ne) {
				ServiceLogger.logError(ne);
				syncInProgress = false;
				return false;
			}
			if (ldapUsers == null || ldapUsers.size() == 0) {
				ServiceLogger.logDebug("No ldap users in this ldap configration.");
				syncInProgress = false;
				return false;
			}
			boolean result = true;
			StringBuffer badUserNames = new StringBuffer();
			Enumeration ber = ldapUsers.elements();
			while (ber.hasMoreElements()) {
				LDAPUser ldapUser = (LDAPUser) ber.nextElement();
				// Every user is attempted. Failure messages are collected and logged once at debug
				// level, and any failure makes the result false without stopping the loop.
				String message = securityProvider.addLDAPUser(ldapUser, bactive);
				if (message != null) {
					result = false;
					badUserNames.append(message).append("/n");
				}
			}
			syncInProgress = false;
			if (!result) {
				ServiceLogger.logDebug(badUserNames.toString());
			}
			return result;
		} else {
			return false;
		}

	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.importSpecifyLDAPUsers(Vector, boolean).
	 */
	public boolean importSpecifyLDAPUsers(Vector specifyUsers, boolean bactive) {
		// Names that the manager resolves to null are skipped and do not affect the result; a
		// NamingException on any name aborts with false.
		if (syncInProgress) {
			return false;
		}
		if (ldapManager.isLDAPEnable()) {
			syncInProgress = true;
			boolean noError = true;
			StringBuffer badUserNames = new StringBuffer();
			Enumeration ber = specifyUsers.elements();
			while (ber.hasMoreElements()) {
				String ldapUserName = (String) ber.nextElement();
				LDAPUser ldapUser;
				try {
					ldapUser = ldapManager.getLDAPUser(ldapUserName);
				} catch (NamingException ne) {
					ServiceLogger.logError(ne);
					syncInProgress = false;
					return false;
				}
				if (ldapUser == null)
					continue;

				String message = securityProvider.addLDAPUser(ldapUser, bactive);

				if (message != null) {
					noError = false;
					badUserNames.append(message).append("/n");
				}
			}
			syncInProgress = false;
			if (!noError) {
				ServiceLogger.logDebug(badUserNames.toString());
			}
			return noError;
		} else {
			return false;
		}
	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.getLDAPUsers().
	 */
	public Vector getLDAPUsers() {
		if (!ldapManager.isLDAPEnable()) {
			return new Vector();
		}
		try {
			return ldapManager.getAllLDAPUsers();
		} catch (NamingException ne) {
			ServiceLogger.logError(ne);
		}
		return new Vector();
	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.importAllLDAPUsersAndGroups(boolean).
	 */
	public boolean importAllLDAPUsersAndGroups(boolean bactive) {
		// Users are imported first. Because importLDAPUsers clears the flag before returning,
		// importLDAPGroups can then start, but only if every user was added without a message.
		if (importLDAPUsers(bactive))
			return importLDAPGroups(bactive);
		else
			return false;
	}

	public boolean exportSynResultToXMLFile(String targetFileName,
			SynchronizationResult synRresult) {
		// Writing the file is left entirely to the manager.
		return ldapManager.exportSynResultToXMLFile(targetFileName, synRresult);
	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.importLDAPGroups(boolean).
	 */
	public boolean importLDAPGroups(boolean bactive) {
		// Phase one adds every LDAP group as a role or group. Phase two imports the members of
		// each successfully added group and links its nested groups, so nested targets already
		// exist when they are linked.
		if (syncInProgress) {
			return false;
		}
		if (ldapManager.isLDAPEnable()) {
			syncInProgress = true;
			boolean noError = true;

			Hashtable ldapGroups;
			Hashtable ldapUsers;

			try {
				ldapGroups = ldapManager.getAllLDAPGroupsHT();
				ldapUsers = ldapManager.getAllLDAPUsersHT();
			} catch (NamingException ne) {
				ServiceLogger.logError(ne);
				syncInProgress = false;
				return false;
			}

			boolean isRoleMapRole = ldapManager.isImportToRole();

			Enumeration groups = ldapGroups.elements();

			Hashtable importedUserList = new Hashtable();
			// Users whose add failed are remembered so later groups neither retry them nor give
			// them membership. For example, if adding user u fails while handling G1, nothing is
			// attempted for u again when G2 also lists u.
			Hashtable importedUserFailList = new Hashtable();

			Hashtable importedGroupList = new Hashtable();
			while (groups.hasMoreElements()) {

				LDAPGroup ghT = (LDAPGroup) groups.nextElement();

				String message = securityProvider.addLDAPGroup(ghT, isRoleMapRole);

				if (message != null) {
					ServiceLogger.logDebug(message);
					noError = false;
					continue;
				}
				importedGroupList.put(ghT.getName(), ghT);
			}

			Enumeration allGroups = importedGroupList.elements();
			while (allGroups.hasMoreElements()) {

				LDAPGroup ghT = (LDAPGroup) allGroups.nextElement();

				String ghName = ghT.getName();

				Vector userInGroup = ghT.getUserNames();
				for (int i = 0; i < userInGroup.size(); i++) {
					String userName = (String) userInGroup.elementAt(i);

					// Member names with no entry in the LDAP user table are skipped.
					LDAPUser ldapUser = (LDAPUser) ldapUsers.get(userName);
					if (ldapUser != null) {
						if (!importedUserList.containsKey(userName)
								&& !importedUserFailList.containsKey(userName)) {

							String messageI = securityProvider.addLDAPUser(ldapUser, bactive);

							if (messageI != null) {

								importedUserFailList.put(userName, ldapUser);
							} else {
								importedUserList.put(userName, ldapUser);
							}
						}
						if (importedUserList.containsKey(userName)
								&& !importedUserFailList.containsKey(userName)) {

							try {
								if (isRoleMapRole) {
									securityProvider.addSubUserToRole(userName, ghName);
								} else {
									securityProvider.addUserToGroup(userName, ghName);
								}
							} catch (NoSuchRoleException nf) {
								ServiceLogger.logError(nf);
								// A missing role or group stops the remaining users of this group
								// only; the break leaves the user loop, and the subgroup linking
								// below still runs.
								break;
							} catch (NoSuchUserException e) {
								continue;
							} catch (NoSuchGroupException e) {
								ServiceLogger.logError(e);
								break;
							}
						}
					}
				}
				// process sub roles or groups now
				Vector groupsSub = ghT.getSubGroupNames();
				// Links are made only between groups added in this run; a missing role or group is
				// silently ignored.
				for (int j = 0; j < groupsSub.size(); j++) {
					String group_name = (String) groupsSub.elementAt(j);
					if (importedGroupList.containsKey(group_name)) {
						try {
							if (isRoleMapRole) {
								securityProvider.addSubRoleToRole(group_name, ghName);
							} else {
								securityProvider.addSubGroupToGroup(group_name, ghName);
							}
						} catch (NoSuchRoleException nf) {
						} catch (NoSuchGroupException nf) {
						}

					}

				}

			}

			syncInProgress = false;
			// Only failed group adds make this false; user failures are tracked but do not change
			// it.
			return noError;
		} else {
			return false;
		}
	}

	public SynchronizationResult getLastLDAPSynchronizeScheduleResult() {
		// Returns whatever result the manager kept from its last scheduled run.
		return ldapManager.getLastSynScheduleResult();
	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.submitSynchronizeSchedule(Properties, String).
	 */
	public boolean submitSynchronizeSchedule(Properties props,
			String exportResultsFileName) {
		// Submitting a schedule is refused when LDAP is disabled.
		if (!ldapManager.isLDAPEnable()) {
			return false;
		}
		return ldapManager
				.submitSynchronizeSchedule(props, exportResultsFileName);
	}
        

	/**
	 * Method declared on
	 * ConfigurationLDAP.isConfromFilter(String, String).
	 */
	public boolean isConfromFilter(String FILTER, String userSurName) {
		if (!ldapManager.isLDAPEnable()) {
			return false;
		}

		// The manager takes the surname first and the filter second, the reverse of this method's
		// parameters.
		return ldapManager.isInFilter(userSurName, FILTER);
	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.deleteSynSchedule().
	 */
	public boolean deleteSynSchedule() {
		// Deleting, enabling and disabling the schedule go straight to the manager without the
		// isLDAPEnable check.
		return ldapManager.deleteSynSchedule();
	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.enableSynSchedule().
	 */
	public boolean enableSynSchedule() {
		return ldapManager.enableSynSchedule();
	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.disableSynSchedule().
	 */
	public boolean disableSynSchedule() {
		return ldapManager.disableSynSchedule();
	}

	public boolean isLDAPScheduleEnable() {
		return ldapManager.isLDAPScheduleEnable();
	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.isValidLDAPUser(String, String).
	 */

	public boolean isValidLDAPUser(String userName, String userPassword) {
		if (!ldapManager.isLDAPEnable()) {
			return false;
		}
		// Checks by user name only; isValidLDAPUserByDN below is the DN-based alternative.
		return ldapManager.isValidLdapUser(userName, userPassword);
	}

	/**
	 * Method declared on
	 * ConfigurationLDAP.isValidLDAPUserByDN(String, String, String).
	 */
	public boolean isValidLDAPUserByDN(String userName, String encryptedDN,
			String userPassword) {
		if (!ldapManager.isLDAPEnable()) {
			return false;
		}
		// The DN is passed through unchanged for the manager to interpret.
		return ldapManager
				.isValidLdapUserByDN(userName, encryptedDN, userPassword);
	}

	public void setEncryptedUserAuthInfo(String code, String password) {
	}

	/**
	 * Returns fixed text when LDAP is disabled and the role-not-exist message when the role is
	 * unknown. Otherwise it returns the manager's test of the filter, for which roleName serves
	 * only as the existence check.
	 */
	public String testRoleMap(String filter, String roleName) {
		if (!ldapManager.isLDAPEnable()) {
			return "LDAP support is disable!";
		}

		try {
			securityService.getRole(roleName);
		} catch (NoSuchRoleException e) {
			return JSvrResource.getMessage("SECURITY_ERR_13_ROLE_NOT_EXIST",
					(Object) roleName);
		}
		return ldapManager.testFilter(filter);

	}
}
