/*
 * Bridges an LDAP directory and the server's local user realms through static state: one shared
 * LdapEnvironments and LdapConnection, created lazily by getUsers and getGroups, at start by
 * runAtServerStart, or anew by refreshLdapSettings. Import methods copy LDAP users and groups into
 * a realm as local or LDAP-flagged entries. Login handling combines a local password result with
 * an LDAP bind check. checkSynchronization reports, and optionally removes, ACL entries whose
 * principals are found in neither the directory's user list nor its group list.
 * checkSynchronization, putLdapUserToItsGroup, getLDAPGroups, putLdapUsersToRealm and getUserNames
 * read the connection field without creating it, so a setup call must come first.
 */
package jet.server.userman.ldap;

import java.io.IOException;
import java.security.Principal;
import java.security.acl.Group;
import java.security.acl.NotOwnerException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.admin.SecurityAdminService;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.http.HttpUtil;
import jet.server.intf.security.Role;
import jet.server.log.ServiceLogger;
import jet.server.userman.AclEntryImpl;
import jet.server.userman.AclImpl;
import jet.server.userman.GroupImpl;
import jet.server.userman.Realm;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.User;
import jet.server.userman.UserDataToolkit;
import jet.server.userman.UserImpl;

public class LdapToolkit {

  /**
   * Read by processGroupWhenSave: while true, groups are saved unchanged, LDAP-flagged members
   * included.
   */
  public static boolean bIsImport = false;

  /**
   * Read during login: while false, an LDAP-flagged user with an empty password who fails the LDAP
   * check is refused.
   */
  public static boolean bCanGetPw = false;

  /**
   * Shared settings behind the static connection; rebuilt by runAtServerStart and created lazily
   * by getUsers and getGroups.
   */
  private static LdapEnvironments environments = null;

  /**
   * The single connection used by the methods here; replaced whenever settings are refreshed or
   * LDAP support is on at start.
   */
  private static LdapConnection connection = null;

  /**
   * Holds the last user list fetched by putLdapUsersToRealm.
   */
  private static java.util.Vector users = new java.util.Vector();

  private static java.util.Vector pending = new java.util.Vector();

  public static void putLdapUserToRealm(String name, String password, String realmName) {

  }

  /**
   * Save roles: each LDAP group (roles[0], its members in roles[1]) becomes a group of the active
   * realm with the LDAP users of the realm as its members; an existing group is kept unless
   * override.
   */
  public static void saveRoles(Vector roles[], boolean override) {
    SharedPasswordRealm realm = activeRealm();

    // The realm test sits in the loop condition, so a failed realm lookup imports nothing.
    // roles[0] and roles[1] are parallel: entry index of roles[1] is a Vector[] whose element 0
    // holds that group's members.
    for (int index = 0; realm != null && index < roles[0].size(); index++) {
      GroupImpl role = (GroupImpl) roles[0].elementAt(index);
      Vector memberNames = ((Vector[]) roles[1].elementAt(index))[0];
      try {
        if (realm.isGroupExist(role.getName()) && !override)
          continue;
        if (!realm.isGroupExist(role.getName()))
          realm.makeGroup(role.getName());
        GroupImpl group = (GroupImpl) realm.getGroup(role.getName());
        group.setDescription(role.getDescription());
        // Members are matched by name against the realm, so users not yet in it are silently left
        // out; import users before roles to keep them.
        for (int i = 0; i < memberNames.size(); i++) {
          User member = (User) memberNames.elementAt(i);
          if (member != null && realm.isUserExist(member.getName()))
            group.addMember(realm.getUser(member.getName()));
        }
        UserDataToolkit.saveGroupProperties(group);
      } catch (Exception e) {
        ServiceLogger.logError(e);
      }
    }

  }

  /**
   * Returns null instead of throwing when the active realm can't be fetched or cast; callers treat
   * null as nothing to do.
   */
  private static SharedPasswordRealm activeRealm() {
    try {
      return (SharedPasswordRealm) Realm.get(ServerEnv.getActiveRealm());
    } catch (Exception e) {
      ServiceLogger.logError(e);
      return null;
    }
  }

  /**
   * Both overloads delegate to the static reconnect with the given settings rather than using the
   * shared connection object.
   */
  public static boolean isConnectionOK() {
    return LdapConnection.reconnect(environments);
  }

  public static boolean isConnectionOK(LdapEnvironments env) {
    return LdapConnection.reconnect(env);
  }

  /**
   * Save users: each LDAP user becomes a local user of the active realm with the LDAP password
   * (or the one set for it) and is written through; an existing user is kept unless override,
   * and admin and guest always.
   */
  public static void saveUsers(Vector users, boolean override) {
    SharedPasswordRealm realm = activeRealm();

    Enumeration iter = users.elements();
    while (realm != null && iter.hasMoreElements()) {
      UserImpl user = (UserImpl) iter.nextElement();
      String name = user.getName();
      try {
        // Example: with override true an existing "Admin" is still skipped, because the name tests
        // ignore case.
        if (realm.isUserExist(name) && (!override || name.equalsIgnoreCase("admin") || name.equalsIgnoreCase("guest")))
          continue;
        if (!realm.isUserExist(name))
          realm.createUser(name, "");
        UserImpl realmUser = (UserImpl) realm.getUser(name);
        realmUser.setAuthInfo(user.getAuthInfo());
        realmUser.setFullname(user.getFullname());
        realmUser.setEmail(user.getEmail());
        // saveUser clears the LDAP flag, so the copy becomes a plain local user.
        saveUser(realmUser, realm);
      } catch (Exception e) {
        ServiceLogger.logError(e);
      }
    }
  }

  /**
   * Returns whether the login may proceed. The LDAP check runs first on every call, and the later
   * checks can only lower the result. Once the realm lookup works, a false bSuccess always ends in
   * false. If looking up the realm or user throws, those checks are skipped and the result is
   * bSuccess or a valid LDAP bind.
   */
  public static boolean processLdapUserWhenAuthenticate(boolean bSuccess, String realmName, String userName, String password) {
    int type = 0;
    int userCount = 0;
    boolean bIsLdapUser = checkLdapUser(userName, password);
    boolean bLogin = bIsLdapUser || bSuccess;

    try {
      UserImpl userFound = (UserImpl) Realm.get(realmName).getUser(userName);
      // When passwords can't be read from LDAP, an LDAP-flagged user with an empty password who
      // fails the LDAP check is refused.
      if (!bCanGetPw && userFound.getLdapFlag() && !bIsLdapUser && password.equalsIgnoreCase("")) {
        bLogin = false;
      }
      // Any LDAP-flagged user with an empty password is refused unless the authentication property
      // is "none".
      if (((UserImpl) Realm.get(realmName).getUser(userName)).getLdapFlag() && !LdapEnvironments.getProperty("ldaprealm.authentication").equalsIgnoreCase("none") && password.equalsIgnoreCase("")) {
        return false;
      }
      //Note: we must reject a password that is not valid locally
      if (bSuccess == false) {
        return false;
      }
    } catch (NoSuchUserException e) {
      ServiceLogger.logError(e);
    } catch (NoSuchRealmException e) {
      ServiceLogger.logError(e);
    } catch (BadRealmException e) {
      ServiceLogger.logError(e);
    }

    // Only after a successful LDAP bind is the user copied into the realm and attached to its
    // group.
    if (bLogin && bIsLdapUser) {
      putLdapUserToRealm(userName, password, realmName);
      putLdapUserToItsGroup(realmName, userName);
    }
    return bLogin;

  }

  /**
   * Lazily builds the shared settings and connection on first use; later calls reuse them.
   */
  public static java.util.Vector getUsers() {

    if (connection == null) {
      environments = new LdapEnvironments();
      connection = new LdapConnection(environments);

      if (connection == null)
        return null;
    }

    return connection.getUsers();
  }

  /**
   * Keeps the existing settings object but reloads it, then always opens a new connection with it.
   */
  public static void refreshLdapSettings() {
    if (environments == null) {
      environments = new LdapEnvironments();
    }
    environments.refresh();
    connection = new LdapConnection(environments);
  }

  public static void runAtServerStart() {

    // Settings are rebuilt on every start even when LDAP support is off, but the connection is
    // only replaced when it is on.
    environments = new LdapEnvironments();

    if (!isLdapEnable())
      return;

    connection = new LdapConnection(environments);

    // Success is judged by the static context, not by the newly built object.
    if (LdapConnection.getLdapContext() == null) {
      ServiceLogger.logError("Ldap Server Connection Error!");
      return;
    } else {
      ServiceLogger.logDebug("Ldap Server Connection successful in " + new Date(System.currentTimeMillis()));
    }
  }

  /**
   * Returns the group to store: the group itself during import, null for an LDAP-flagged group,
   * and otherwise a copy with name, description and realm that keeps only the users and subgroups
   * without the LDAP flag.
   */
  public static jet.server.userman.GroupImpl processGroupWhenSave(GroupImpl oldGroup) {

    if (LdapToolkit.bIsImport) {
      return oldGroup;
    }

    GroupImpl group = new GroupImpl(oldGroup.getName());
    group.setDescription(oldGroup.getDescription());
    group.setRealmName(oldGroup.getRealmName());
    UserImpl user = null;
    GroupImpl subGroup = null;

    if (oldGroup.getLdapFlag())
      return null;

    Enumeration members = oldGroup.members();
    while (members.hasMoreElements()) {
      Principal groupMember = (Principal) members.nextElement();
      if (groupMember instanceof jet.server.userman.User) {
        user = (UserImpl) groupMember;
        if (user.getLdapFlag())
          continue;
        group.addMember(user);
      } else if (groupMember instanceof Group) {
        subGroup = (GroupImpl) groupMember;
        if (subGroup.getLdapFlag())
          continue;
        group.addMember(subGroup);
      }
    }
    return group;
  }
  
  public static jet.server.userman.User getUser(String userName) {
    return null;
  }

  public static boolean isExistLdapUser(String userName) {
    return LdapConnection.isExistLdapUser(userName);
  }

  public static LdapEnvironments getEnvironments() {
    return environments;
  }

  /**
   * Returns entries formatted as aclName(ACL);principal, e.g. "reports(ACL);bob". A null list from
   * the connection means that list is not searched, so when both are null every entry naming a
   * missing principal is reported.
   */
  public static Enumeration checkSynchronization(jet.server.userman.Realm realm, boolean remove) throws BadRealmException {

    Enumeration members = null;
    Enumeration subEnum = null;
    Enumeration groups = connection.getGroupNames();
    Enumeration users = connection.getUserNames(); 

    boolean bAllUsers = users == null;
    boolean bAllMembers = groups == null;

    Vector groupsVector = new Vector();
    Vector usersVector = new Vector();

    int count = 0;

    if (!bAllMembers) {
      while (groups.hasMoreElements()) {
        String groupName = (String) groups.nextElement();
        groupsVector.addElement(groupName);
      }
    }

    if (!bAllUsers) {
      while (users.hasMoreElements()) {
        String userName = (String) users.nextElement();
        usersVector.addElement(userName);
      }
    }

    int amountCount = 0;
    Vector newGroups = new Vector();

    boolean bExist = true;

    Enumeration acls = realm.getAcls();
    while (acls.hasMoreElements()) {
      AclImpl acl = (AclImpl) acls.nextElement();
      users = acl.entries();
      while (users.hasMoreElements()) {
        AclEntryImpl entry = (AclEntryImpl) users.nextElement();
        // Only entries whose principal is absent from the realm are checked; the others give null
        // and are skipped.
        String name = entry.getNotExistInRealmPrincipalName();
        if (name == null)
          continue;
        bExist = false;
        if (!bAllUsers) {
          // Names are compared ignoring case, so an entry "bob" matches LDAP user "Bob" and is
          // kept.
          for (int i = 0; i < usersVector.size(); i++) {
            if (((String) usersVector.get(i)).equalsIgnoreCase(name)) {
              bExist = true;
              break;
            }
          }
        }
        if (!bAllMembers) {
          for (int i = 0; i < groupsVector.size(); i++) {
            if (((String) groupsVector.get(i)).equalsIgnoreCase(name)) {
              bExist = true;
              break;
            }
          }
        }
        
        // entries whose principal is neither an LDAP user nor an LDAP group are reported (and removed if requested)
        if (!bExist) {
          try {
            if (remove) {
              acl.removeEntry(null, entry);              
            }
            newGroups.addElement(acl.getName() + "(ACL);" + 
                entry.getNotExistInRealmPrincipalName());
          } catch (NotOwnerException e) {
            ServiceLogger.logError(e);
          }
        }
      }
      
      // With remove set, every ACL is written back, whether or not entries were dropped from it.
      if (remove) {
        try {
          UserDataToolkit.saveAclProperties(acl);
        } catch (IOException e) {
          ServiceLogger.logError(e);
        }
      }
    }

    return newGroups.elements();
  }

  /**
   * Clears the LDAP flag before writing, so a saved user is treated as local. The realm argument
   * is not used, and an IOException is only logged.
   */
  public static void saveUser(UserImpl user, SharedPasswordRealm realm) {
    try {
      user.setLdapFlag(false);
      UserDataToolkit.saveUserProperties(user);
    } catch (IOException e) {
      ServiceLogger.logError(e);
    }
  }

  /**
   * Returns users whose password starts with "{" (hashed) or could not be read (empty), whose
   * new passwords the import asks for, or null rather than an empty Vector when there are none
   * or the input is null.
   */
  public static Vector listEncryptedUser(Vector realmUsers) {
    Vector userEncrypted = null;
    if (realmUsers == null)
      return userEncrypted;

    UserImpl user;
    for (int i = 0; i < realmUsers.size(); i++) {
      user = (UserImpl) realmUsers.elementAt(i);
      if (user.passwordInfo.getName().startsWith("{") || user.passwordInfo.getName().length() == 0) {
        if (userEncrypted == null) {
          userEncrypted = new Vector();
        }
        userEncrypted.addElement(user);
      }
    }

    return userEncrypted;
  }

  public static void putLdapUserToItsGroup(String realmName, String userName) {

    // admin and guest are never bound to LDAP groups or flagged.
    if (userName.equalsIgnoreCase("admin") || userName.equalsIgnoreCase("guest"))
      return;

    Vector[] groups = connection.getGroups();
    if (groups == null) {
      return;
    }

    try {
      Realm realm = Realm.get(realmName);
      jet.server.userman.User user = realm.getUser(userName);
      ((UserImpl) user).setLdapFlag(true);
      for (int i = 0; i < groups[0].size(); i++) {
        GroupImpl group = (GroupImpl) groups[0].get(i);
        // Membership is tested on the LDAP group, and the user is added to the realm group of the
        // same name. The break stops after the first group that exists in the realm; a missing
        // realm group is ignored and the search goes on.
        if (group.isMember(user)) {
          try {
            realm.getGroup(group.getName()).addMember(user);
            break;
          } catch (NoSuchGroupException e) {
          }
        }
      }
    } catch (NoSuchRealmException e) {
      ServiceLogger.logError(e);
    } catch (NoSuchUserException e) {
      ServiceLogger.logError(e);
    } catch (BadRealmException e) {
      ServiceLogger.logError(e);
    }

  }

  /**
   * Returns the LDAP groups whose names match a realm role, other than administrators and
   * everyone, case-insensitively. Returns null when there is no connection, no LDAP groups, or
   * the lookup fails.
   */
  public static Vector listExsitedGroups(String realmName) throws BadRealmException {
    Vector groups = new Vector();
    if (connection == null)
      return null;
    Vector[] ldapGroups = connection.getGroups();
    if (ldapGroups == null)
      return null;

    jet.server.api.admin.SecurityAdminService subAdmin = HttpUtil.getHttpRptServer().getAdminService().getSecurityAdminService();
    Vector existedRoles = null;
    try {
      existedRoles = subAdmin.getAllRoles(realmName, UserDataToolkit.admin);

    } catch (NoSuchRealmException e) {
      ServiceLogger.logError(e);
      return null;
    } catch (BadRealmException e) {
      ServiceLogger.logError(e);
      return null;
    }

    Role existedRole = null;
    Enumeration elements = existedRoles.elements();
    int count = 0;
    while (elements.hasMoreElements()) {
      existedRole = (Role) elements.nextElement();
      // These two names are excluded by exact case, while matching to LDAP groups below ignores
      // case; e.g. role "Sales" matches LDAP group "sales".
      if (existedRole.getName().equals("administrators") || existedRole.getName().equals("everyone"))
        continue;

      for (int i = 0; i < ldapGroups[0].size(); i++) {
        if (((GroupImpl) ldapGroups[0].get(i)).getName().equalsIgnoreCase(existedRole.getName())) {
          groups.addElement(ldapGroups[0].get(i));
        }
      }
    }

    return groups;

  }

  /**
   * Returns only the group list at index 0, not the members.
   */
  public static Vector getLDAPGroups() {
    Vector[] groups = connection.getGroups();
    if (groups == null)
      return null;
    return groups[0];
  }

  /**
   * The realm name is ignored; a restart repeats the full start.
   */
  public static void runAtServerRestart(String realmName) {
    runAtServerStart();
  }

  /**
   * Creates LDAP-flagged realm users, with the LDAP auth info as password, for directory users not
   * yet present. Names already used by a realm group are logged and skipped, and existing users
   * are left unchanged. The try wraps the whole loop, so the first exception from createUser or
   * getUser stops the rest of the import.
   */
  public static void putLdapUsersToRealm(String realmName) {
    // The fetched list is kept in the static field.
    users = connection.getUsers();
    try {
      SharedPasswordRealm realm = (SharedPasswordRealm) Realm.get(realmName);
      if (users == null) {
        return;
      }

      UserImpl ldapTkUser = null;
      UserImpl newUser = null;

      String name = null;

      for (int i = 0; i < users.size(); i++) {
        ldapTkUser = (UserImpl) users.get(i);
        name = ldapTkUser.getName();

        if (name == null)
          continue;

        if (realm.isGroupExist(name)) {
          ServiceLogger.logError("Already existed a group named: " + name + " in JREntServer, LDAP user \"" + name + "\" cannot be imported!");
        } else {
          String password = (String) ldapTkUser.getAuthInfo();
          if (realm.isUserExist(name)) {
            if (name.equalsIgnoreCase("admin") || name.equalsIgnoreCase("guest")) {
              continue;
            }
          } else {
            realm.createUser(name, password);
            newUser = (UserImpl) realm.getUser(name);
            newUser.setEmail(ldapTkUser.getEmail());
            newUser.setFullname(ldapTkUser.getFullname());
            newUser.setLdapFlag(true);
          }
        }
      }
    } catch (NoSuchRealmException e) {
      ServiceLogger.logError(e);
    } catch (BadRealmException e) {
      ServiceLogger.logError(e);
    } catch (NoSuchUserException e) {
      ServiceLogger.logError(e);
    } catch (InUseException e) {
      ServiceLogger.logError(e);
    }
  }

  public static LdapConnection getConnection() {
    return connection;
  }

  /**
   * Returns false without contacting the directory when LDAP support is off.
   */
  public static boolean checkLdapUser(String name, String password) {

    if (!isLdapEnable())
      return false;

    if (LdapConnection.isValidLdapUser(name, password)) {
      return true;
    }

    return false;
  }

  public static Enumeration getUserNames() {
    return connection.getUserNames();
  }

  /**
   * Returns the LDAP user objects whose names match, ignoring case, a realm user name other than
   * exactly "admin" or "guest". Returns null when there is no connection, no LDAP users, or the
   * realm lookup fails.
   */
  public static Vector listExsitedUsers(String realmName) throws BadRealmException {
    Vector users = new Vector();
    if (connection == null)
      return null;
    Vector ldapUsers = connection.getUsers();
    if (ldapUsers == null)
      return null;

    jet.server.api.admin.SecurityAdminService subAdmin = HttpUtil.getHttpRptServer().getAdminService().getSecurityAdminService();
    Enumeration existedUserEnum = null;
    try {
      existedUserEnum = subAdmin.getAllUserNames(realmName);
    } catch (NoSuchRealmException e) {
      ServiceLogger.logError(e);
      return null;
    } catch (BadRealmException e) {
      ServiceLogger.logError(e);
      return null;
    }

    String existedUserName = null;
    int count = 0;
    while (existedUserEnum.hasMoreElements()) {
      existedUserName = (String) existedUserEnum.nextElement();
      if (existedUserName.equals("admin") || existedUserName.equals("guest"))
        continue;

      for (int i = 0; i < ldapUsers.size(); i++) {
        if (((User) ldapUsers.get(i)).getName().equalsIgnoreCase(existedUserName)) {
          users.addElement(ldapUsers.get(i));
        }
      }
    }

    return users;
  }

  /**
   * return: Vector[0] = groups; Vector[1] = members.
   */
  public static Vector[] getGroups() {
    
    // Same lazy setup as getUsers.
    if (connection == null) {
      environments = new LdapEnvironments();
      connection = new LdapConnection(environments);

      if (connection == null)
        return null;
    }
    
    return connection.getGroups();
  }

  public static boolean isLdapEnable() {
    // Only the value "true", in any case, enables support.
    if (LdapEnvironments.getProperty("ldaprealm.enable_ldap_support").equalsIgnoreCase("true"))
      return true;
    return false;
  }

}
