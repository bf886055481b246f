/*
 * Implements the security administration service over the per-realm SecurityService and
 * SecurityProvider objects obtained from UserDataToolkit, covering realms, users, roles, groups,
 * audit flags and principal privileges. Most operations run in a fixed order: check that the
 * submitter is an administrator of the active realm named by ServerEnv, resolve the service or
 * provider of the target realm, delegate to it, then record success or failure through
 * ServiceLogger. A target realm with no service or provider raises NoSuchRealmException, while a
 * refused submitter gets a message string, null or an empty Vector instead of an exception. Most
 * mutating calls return null on success and a message otherwise. Principal kinds reach the
 * provider as byte codes: 1 for users, 2 for roles and 3 for groups. The only state is the static
 * currentRealm name, shared by every instance and revalidated by getCurRealm.
 */
package jet.server.jrc.admin;

import java.io.IOException;
import java.security.acl.Acl;
import java.security.acl.Group;
import java.security.acl.NotOwnerException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.admin.SecurityAdminService;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.intf.security.Role;
import jet.server.intf.security.SecurityProvider;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.jrc.security.GroupExistsException;
import jet.server.jrc.security.Realm;
import jet.server.jrc.security.RoleExistsException;
import jet.server.jrc.security.SharedPasswordRealm2;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.UserExistException;
import jet.server.log.ServiceLogger;

public class JRSecurityAdminService implements SecurityAdminService {
  
  /**
   * Static, so one value is shared by every instance of this service. setCurRealm writes it
   * without any check, and getCurRealm validates it again before returning it. A name whose realm
   * has gone is therefore replaced by the active realm on the next read. The starting null goes
   * down the same fallback path.
   */
  private static String currentRealm = null;

  public String getCombinedAclName(String realmName, String aclName)
      throws NoSuchRealmException, BadRealmException {
    // not support in JR
    return null;
  }

  public String addAcl(String realmName, String aclName, String submitter)
      throws NoSuchRealmException, BadRealmException, IOException {
    // not support in JR
    return null;
  }

  public String addProtection(String realmName, String protectionName,
      String protectionExpr, String User) throws NoSuchRealmException,
      BadRealmException, IOException {
    // not support in JR
    return null;
  }

  /**
   * Grants the listed roles to principalName in the active realm, with no submitter check and no
   * logging. Each role is first resolved through getRole with the fixed submitter "admin". The
   * first NoSuchRoleException, NoSuchRealmException or BadRealmException ends the call silently,
   * so the provider is called only when every lookup has returned normally. getRole returns null
   * without throwing when "admin" fails the admin check, and in that case the names pass without
   * being looked up.
   */
  public void addPrivilegedRoles(String principalName, Vector roleNames) {
    int principalType = 2; // role principals
    
    String realmName = ServerEnv.getActiveRealm();
    
    // The names are validated in list order, and the loop stops at the first failure. An empty
    // Vector skips the loop entirely and grants an empty list.
    for (int i = 0; i < roleNames.size(); i++) {
      String name = (String) roleNames.elementAt(i) ;
      try {
        this.getRole("admin", realmName, name);
      } catch (NoSuchRoleException e) {
        return;
      } catch (NoSuchRealmException e) {
        return;
      } catch (BadRealmException e) {
        return;
      }
    }
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    pro.addPrivilegedPrincipal(principalName, roleNames, (byte)principalType);
  }
  
    /**
     * assign privileges for role
     */
    public String addPrivilegedRoles(String realmName, String submitter, String principalName , Vector givenRoleNames) throws NoSuchRoleException, NoSuchRealmException, BadRealmException {
        int principalType = 2; // role principals
        // Authorization is read from the active realm, not from realmName. An administrator of the
        // active realm can therefore change privileges in any realm the toolkit can resolve.
        if (this.isAdminUser(ServerEnv.getActiveRealm(), submitter) == false) {
          ServiceLogger.logManageFailEvent(realmName, submitter , "Add privileged roles, submitter is not an administator");
          return "user is not administrator";
        }
        
        // The provider is resolved before the role names are checked. An unknown realm is
        // therefore reported even when the role list is empty.
        SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
        if (pro == null) {
          ServiceLogger.logManageFailEvent(realmName, submitter , "Add privileged roles, the realm " + realmName +  " is not exist!");
          throw new NoSuchRealmException("The realm " + realmName + " is not exist!");
        }
        // Every role name is looked up before anything changes. Any exception from getRole, such
        // as NoSuchRoleException for an unknown name, propagates and leaves the principal's
        // privileges as they were. No failure event is logged for that case.
        for (int i = 0; i < givenRoleNames.size(); i++) {
          String name = (String) givenRoleNames.elementAt(i) ;
          this.getRole(submitter, realmName, name);
        }
        
        // Whatever addPrivilegedPrincipal reports is not examined. Once it returns normally,
        // success is logged and null is returned.
        pro.addPrivilegedPrincipal(principalName, givenRoleNames, (byte)principalType);
        
        ServiceLogger.logManageSuccessEvent(realmName, submitter , "Add privileged roles");
        
        return null;
    }

  public Group getGroup(String realmName, String groupName)
  throws NoSuchRealmException, BadRealmException,
  NoSuchGroupException {
    // not support in JR
    return null;
  }
    
    /**
     * Gets the users under the group.
     */
    public Vector getUsersByGroup(String realmName, String userName, String groupName)
    throws NoSuchGroupException, NoSuchRealmException, BadRealmException {
      // Here userName is the submitter, not a group member. A refused submitter gets null, which
      // callers must tell apart from an empty member list.
      String realmName2 = ServerEnv.getActiveRealm();
      if (this.isAdminUser(realmName2, userName) == false) {
        ServiceLogger.logManageFailEvent(realmName2, userName , "Get sub users from the group:" + groupName + ", submitter is not an administator");
        return null;
      }
        
      SecurityProvider pro;
        pro = UserDataToolkit.getSecurityProvider(realmName);
        if (pro == null) {
          ServiceLogger.logManageFailEvent(realmName2, userName , "Get sub users from the group:" + groupName + ", the realm " + realmName +  " is not exist!");
          throw new NoSuchRealmException("The realm " + realmName
                                         + " is not exist!");
        }
        // The provider's Vector is returned as is, and the success event is logged after the call
        // returns normally. A NoSuchGroupException from the provider skips that log entry.
        Vector v = pro.getUsersByGroup(groupName);
        
        ServiceLogger.logManageSuccessEvent(realmName2, userName , "Get sub users from the group:" + groupName);
        
        return v;
      }

  public String addMemberIntoAcl(String realmName, String aclName,
      String memberName, String User) throws NoSuchRealmException,
      BadRealmException, NoSuchAclException, NotOwnerException, IOException {
    // not support in JR
    return null;
  }

  public String addMemberIntoGroup(String realmName, String groupName,
      String memberName, String User) throws NoSuchRealmException,
      BadRealmException, NoSuchGroupException, NoSuchUserException, IOException {
    // not support in JR
    return null;
  }

  public String removeMemberFromAcl(String realmName, String aclName,
      String memberName, String User) throws NoSuchRealmException,
      BadRealmException, NoSuchAclException, NotOwnerException, IOException {
    // not support in JR
    return null;
  }

  public String removeMemberFromGroup(String realmName, String groupName,
      String memberName, String User) throws NoSuchRealmException,
      BadRealmException, NoSuchGroupException, NoSuchUserException, IOException {
    // not support in JR
    return null;
  }

  /**
   * Changes only the access-failure audit flag of userName. The provider's updataEvent takes all
   * five audit flags at once, so the other four are read from the current User record and passed
   * back unchanged. Example: a record with accessSuc=true, accessFail=false, manageSuc=false,
   * manageFail=true and noAudit=false, and accessFailure=true, gives updataEvent(userName, true,
   * true, false, true, false).
   */
  public String setAuditFileAccessFail(String realmName, String userName,
      boolean accessFailure, String User) throws NoSuchRealmException,
      BadRealmException, NoSuchUserException, IOException {
    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2, User) == false) {
      ServiceLogger.logManageFailEvent(realmName2, User , "set user " + userName + "auditing: access failure, submitter is not an administrator");
      return "The submitter is not an administrator";
    }
    
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
        throw new NoSuchRealmException("The realm "+ realmName + " is not exist!");
    }
    
    // The current flags come from the realm's SecurityService, and the write goes to its
    // SecurityProvider. Both are resolved from the same realmName, so reads and writes refer to
    // one realm.
    User user = UserDataToolkit.getSecurityService(realmName).getUser(userName) ;
    String result = pro.updataEvent(userName, user.isAccessEventSuc(),
        accessFailure, user.isManagementEventSuc(), 
        user.isManagementEventFail(), user.isNoAudit());
    
    // A null from updataEvent means success and is passed on as this method's return value. Any
    // other value is logged with the failure event and returned to the caller.
    if (result == null) {
      ServiceLogger.logManageSuccessEvent(realmName2 , User , "set user " + userName + "auditing: access failure");
    } else {
      ServiceLogger.logManageFailEvent(realmName2 , User , "set user " + userName + "auditing: access failure" + ", "+result);
    }
    
    return result;
  }

  /**
   * Same read-modify-write as setAuditFileAccessFail, but it replaces the first flag (access
   * success) and copies the other four from the current record.
   */
  public String setAuditFileAccessSuccess(String realmName, String userName,
      boolean accessSuccess, String User) throws NoSuchRealmException,
      BadRealmException, NoSuchUserException, IOException {

    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2, User) == false) {
      ServiceLogger.logManageFailEvent(realmName2 , User , "set user " + userName + "auditing: noAudit, submitter is not an administrator");
      return "The submitter is not na administrator";
    }
    
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    
    // The order of the five flags must match updataEvent exactly: access success, access failure,
    // management success, management failure, no-audit. Swapping two of them would silently change
    // the wrong audit setting.
    User user = UserDataToolkit.getSecurityService(realmName).getUser(userName);
    String result =  pro.updataEvent(userName, accessSuccess, 
        user.isAccessEventFail(), user.isManagementEventSuc(), 
        user.isManagementEventFail(), user.isNoAudit());
    
    if (result == null) {
      ServiceLogger.logManageSuccessEvent(realmName2, User , "set user " + userName + "auditing: access successful");
    } else {
      ServiceLogger.logManageFailEvent(realmName2, User , "set user " + userName + "auditing: access successful" + ", "+result);
    }
    
    return result;
  
  }

  /**
   * Same read-modify-write as the other audit setters, replacing the fourth flag (management
   * failure) and copying the rest from the stored User.
   */
  public String setAuditManageFail(String realmName, String userName,
      boolean manageFailure, String User) throws NoSuchRealmException,
      BadRealmException, NoSuchUserException, IOException {
    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2, User) == false) {
      ServiceLogger.logManageFailEvent(realmName2, User , "set user " + userName + "auditing: manage failure, submitter is not an administrator");
      return "The submitter is not an administrator";
    }
    
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    
    // Example: stored flags true, true, false, false, false with manageFailure=true give
    // updataEvent(userName, true, true, false, true, false).
    User user = UserDataToolkit.getSecurityService(realmName).getUser(userName);
    String result = pro.updataEvent(userName, user.isAccessEventSuc(), 
        user.isAccessEventFail(), user.isManagementEventSuc(), 
        manageFailure, user.isNoAudit());
    
    if (result == null) {
      ServiceLogger.logManageSuccessEvent(realmName2 , User , "set user " + userName + "auditing: manage failure");
    } else {
      ServiceLogger.logManageFailEvent(realmName2 , User , "set user " + userName + "auditing: manage failure" + ", "+result);
    }
    
    return result;
  }

  /**
   * Same read-modify-write as the other audit setters, replacing the third flag (management
   * success) and keeping the other four as stored.
   */
  public String setAuditManageSuccess(String realmName, String userName,
      boolean manageSuccess, String User) throws NoSuchRealmException,
      BadRealmException, NoSuchUserException, IOException {
    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2, User) == false) {
      ServiceLogger.logManageFailEvent(realmName2 , User , "set user " + userName + "auditing: manage successful, submitter is not an administrator");
      return "The submitter is not an administrator";
    }
    
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    
    // Example: stored flags false, true, false, true, false with manageSuccess=true give
    // updataEvent(userName, false, true, true, true, false).
    User user = UserDataToolkit.getSecurityService(realmName).getUser(userName);
    String result = pro.updataEvent(userName, user.isAccessEventSuc(), 
        user.isAccessEventFail(), manageSuccess, 
        user.isManagementEventFail(), user.isNoAudit());
    
    if (result == null) {
      ServiceLogger.logManageSuccessEvent(realmName2 , User , "set user " + userName + "auditing: manage successful");
    } else {
      ServiceLogger.logManageFailEvent(realmName2 , User , "set user " + userName + "auditing: manage successful" + ", "+result);
    }
    
    return result;
  }

  public String setMemberPermissions(String realmName, String aclName,
      String memberName, Vector Permissions, boolean positive, String User)
      throws NoSuchRealmException, BadRealmException, NoSuchAclException,
      NotOwnerException, IOException {
    // not support in JR
    return null;
  }

  /**
   * Replaces only the fifth flag, no-audit, and keeps the four event flags as stored. Unlike the
   * other audit setters, it tests the realm through its SecurityService and only afterwards
   * fetches the provider by the same name.
   */
  public String setNoAudit(String realmName, String userName, boolean noAudit,
      String submitter) throws NoSuchRealmException, BadRealmException,
      NoSuchUserException, IOException {
    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2, submitter) == false) {
      ServiceLogger.logManageFailEvent(realmName2 , submitter , "set user " + userName + "auditing: noAudit, submitter is not an administrator");
      return "The submitter is not an administrator";
    }
    
    // A realm with no SecurityService raises NoSuchRealmException here, before the provider is
    // requested.
    SecurityService ss = UserDataToolkit.getSecurityService(realmName) ;
    if (ss == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    
    // Example: stored flags true, false, true, false, false with noAudit=true give
    // updataEvent(userName, true, false, true, false, true).
    User user = ss.getUser(userName) ;
    String result =  pro.updataEvent(userName, user.isAccessEventSuc(), 
        user.isAccessEventFail(), user.isManagementEventSuc(), 
        user.isManagementEventFail(), noAudit);
    
    if (result == null) {
      ServiceLogger.logManageSuccessEvent(realmName2 , submitter , "set user " + userName + "auditing: noAudit");
    } else {
      ServiceLogger.logManageFailEvent(realmName2 , submitter , "set user " + userName + "auditing: noAudit" + ", "+result);
    }
    
    return result;
  }
  
  /**
   * A refused submitter gets null rather than an empty Vector, and nothing is logged on either
   * path. The roles come straight from the realm's SecurityService.
   */
  public Vector getAllRoles(String realmName, String User)
      throws NoSuchRealmException, BadRealmException {
    String realmName2 = ServerEnv.getActiveRealm() ; 
    if(this.isAdminUser(realmName2, User) == false){
      return null ;
    }
    SecurityService ss = UserDataToolkit.getSecurityService(realmName) ;
    if (ss == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    return ss.getAllRoles() ;
  }
  
  
  /**
   * add a new role
   */
  public String addRole(String realmName, String roleName, String description,
      String User) throws NoSuchRealmException, RoleExistsException {
    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2, User) == false) {
        ServiceLogger.logManageFailEvent(realmName2 , User , "add role " + roleName + ", submitter is not an administrator");
        return "The submitter is not an administrator";
        }
    
    // Blank means null, or only whitespace after trim. The test runs after the admin check, so a
    // refused submitter with a blank name receives the administrator message, not the blank-name
    // one.
    if (roleName == null || roleName.trim().equals("") ) {
        ServiceLogger.logManageFailEvent(realmName2, User, "add role " + roleName + ", role name cannot be blank");
        return "Role name cannot be blank!" ;
    }
    
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    // Refusals from the provider, such as an existing name, come back as a non-null message that
    // is logged and returned. RoleExistsException is declared and not caught here, so if it is
    // raised it propagates without a failure log entry.
    String result = pro.addNewRole(roleName, description);
    
    if (result == null) {
        ServiceLogger.logManageSuccessEvent(realmName2 , User , "add role " + roleName);
        } else {
          ServiceLogger.logManageFailEvent(realmName2 , User , "add role " + roleName+", "+result);
        }
    return result;
  }

  /**
   * Shares its provider call with removeParentRolesFromUser and removeUserFromRole. The three
   * differ in parameter order, refusal text and log wording. Here the submitter comes first, while
   * the other two take realmName first.
   */
  public String removeUserFromParentRole(String submitter, String realmName,
      String userName, String parentRoleName) throws NoSuchRoleException,
      NoSuchUserException, NoSuchRealmException, BadRealmException {
    SecurityProvider pro;
        
        String realmName2 = ServerEnv.getActiveRealm() ;
        if (this.isAdminUser(realmName2,submitter) == false) {
            ServiceLogger.logManageFailEvent(realmName2 , submitter , "remove user " + userName + " from parent role: " + parentRoleName +", submitter is not an administrator");
            return "The submitter is not an administrator!" ;
        }
        
        pro = UserDataToolkit.getSecurityProvider(realmName);
        if (pro == null) {
            throw new NoSuchRealmException("The realm " + realmName + " is"+
                               " not exist!");
        }
        // The provider answers with null for success or a message. NoSuchRoleException and
        // NoSuchUserException declared above propagate without a log entry.
        String result = pro.removeUserFromParentRole(userName, parentRoleName);
        
        if (result == null) {
          ServiceLogger.logManageSuccessEvent(realmName2 , submitter , "remove user " + userName + " from parent role: " + parentRoleName);
          } else {
            ServiceLogger.logManageFailEvent(realmName2 , submitter , "remove user " + userName + " from parent role: " + parentRoleName+", "+result);
          }
        
        return result;
  }

  /**
   * add a new role
   */
  public String addRole(String realmName, String roleName, String description, String parentRoleName,
      String User) throws NoSuchRealmException, RoleExistsException {
    // Adds a role and then links it under parentRoleName. The admin and blank-name checks match
    // the four-argument addRole.
    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2, User) == false) {
        ServiceLogger.logManageFailEvent(realmName2 , User , "add role " + roleName + ", submitter is not an administrator");
        return "The submitter is not an administrator";
        }
    
    if (roleName == null || roleName.trim().equals("") ) {
        ServiceLogger.logManageFailEvent(realmName2, User, "add role " + roleName + ", role name cannot be blank");
        return "Role name cannot be blank!" ;
    }
    
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    // The role is created before the parent link is attempted. If creation is refused, the method
    // logs and returns that message without touching parentRoleName.
    String result = pro.addNewRole(roleName, description);
    if(result != null) {
      ServiceLogger.logManageFailEvent(realmName2 , User , "add role " + roleName+", "+result);
      return result ;
    }
    
    // If linking fails, the role created above stays in the realm without the parent link. The
    // method does not undo the creation, so a non-null result from this step still leaves the new
    // role behind.
    try {
      result = pro.addSubRoleToRole(roleName, parentRoleName) ;
    } catch(NoSuchRoleException e) {
      result = "The parent role: " + parentRoleName + " does not exist!" ;
    }
    
    if (result == null) {
        ServiceLogger.logManageSuccessEvent(realmName2 , User , "add role " + roleName);
        } else {
          ServiceLogger.logManageFailEvent(realmName2 , User , "add role " + roleName+", "+result);
        }
    return result;
  }

  /**
   * A refused submitter gets null, and nothing is logged. The user list comes from the realm's
   * SecurityService as is.
   */
  public Vector getAllUser(String realmName, String User)
      throws NoSuchRealmException, BadRealmException {
    String realmName2 = ServerEnv.getActiveRealm() ; 
    if(this.isAdminUser(realmName2, User) == false){
      return null ;
    }
    SecurityService ss = UserDataToolkit.getSecurityService(realmName) ;
    if (ss == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    return ss.getAllUsers() ;
  }
  
  /**
   * Creates a realm
   * @param realmName
   * @param User
   * @param encryptStyle
   * @return null on success, otherwise an error message
   */
  public String addRealm(String realmName, String User, int encryptStyle)
  throws NoSuchRealmException, BadRealmException,
  NoSuchAclException, NotOwnerException,
  NoSuchUserException, InUseException {
    
    String realmName2 = ServerEnv.getActiveRealm() ;
    // The blank-name test runs before the admin check, so even a refused submitter with an empty
    // name gets the blank-name message. The event is logged under the active realm.
    if (realmName == null || realmName.trim().equals("")) {
      ServiceLogger.logManageFailEvent(realmName2 , User , "create realm " + realmName + ", realm name is blank");
      return "Realm name is blank.";
    }
        
    // Only an administrator of the active realm may create realms. The new realm's own managers
    // are added later by addAllManager.
    if (this.isAdminUser(realmName2, User) == false) {
      ServiceLogger.logManageFailEvent(realmName2 , User , "create realm " + realmName + ", user is not an administrator");
      return "user is not an administrator";
    } else {
      // Validity is decided by UserDataToolkit.isValidName. The returned text describes the
      // allowed characters to the caller.
      if(!UserDataToolkit.isValidName(realmName)) {
        ServiceLogger.logManageFailEvent(realmName2 , User , "create realm " + realmName + ", invailid realm name");
        return "Invalid realm name. Valid name can contains only \"_0-9a-zA-Z\".";
      }
            
      // Locking Realm.class makes the existence test and the creation a single step for every
      // addRealm call. Two concurrent calls with the same name therefore cannot both reach the
      // creation branch.
      synchronized (Realm.class)
      {
        try
        {
          // Existence is tested by lookup. A normal return means the name is taken.
          // NoSuchRealmException is the only path that goes on to create the realm.
          Realm.get(realmName); 	
          return "The realm name: " +realmName+ " has already existed!" ;
        } catch (NoSuchRealmException nsre) {
          // The new realm receives the requested password scheme before it is registered.
          // encryptStyle is passed through without any range check in this method.
          SharedPasswordRealm2 spr = new SharedPasswordRealm2(realmName);                            
	  			spr.setScheme(encryptStyle);
          Realm.add(spr);
          spr.save();
          // Managers are added only after the realm is registered and saved. If addAllManager
          // throws, the realm already exists on disk and in the registry.
          try {
            UserDataToolkit
            .addAllManager(realmName);
            ServiceLogger.logManageSuccessEvent(realmName2 , User , "create realm " + realmName);
            return null;
          } catch (Exception e) {
            // Every exception from the manager step is rethrown as NoSuchRealmException carrying
            // the original message. No failure event is logged for it.
            throw new NoSuchRealmException(e.getMessage());
          }
        }
      }

    }

  }
  
  /**
   * A refused submitter gets null, with no log entry. The provider answers for realmName, which
   * need not be the active realm.
   */
  public Vector getParentRolesByUser(String realmName, String User,
        String userName) throws NoSuchUserException, NoSuchRealmException {
        SecurityProvider pro; 
        String realmName2 = ServerEnv.getActiveRealm(); 
        if(this.isAdminUser(realmName2, User) == false){
          return null ;
        }
        pro = UserDataToolkit.getSecurityProvider(realmName);
        if (pro == null) {
            throw new NoSuchRealmException("The realm " + realmName + " is"+
                               " not exist!");
        }
        return pro.getParentRolesByUser(userName);
  }

  /**
   * Same provider call as removeUserFromParentRole, with realmName first and the submitter second.
   * The log wording names the role before the user.
   */
  public String removeParentRolesFromUser(String realmName, String User,
      String userName, String parentRoleName) throws NoSuchUserException,
      NoSuchRoleException, NoSuchRealmException {
    
    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2,User) == false) {
        ServiceLogger.logManageFailEvent(realmName2 , User , "remove parent role " + parentRoleName + " from user " + userName+", submitter is not an administrator");
        return "The submitter is not an administrator";
    }
    
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
        throw new NoSuchRealmException("The realm " + realmName + " is"+
                               " not exist!");
    }
    String result = pro.removeUserFromParentRole(userName, parentRoleName);
    
    if (result == null) {
        ServiceLogger.logManageSuccessEvent(realmName2 , User , "remove parent role " + parentRoleName + " from user " + userName);
        } else {
          ServiceLogger.logManageFailEvent(realmName2 , User , "remove parent role " + parentRoleName + " from user " + userName + ", "+result);
        }
    return result;
  }
  
  public Enumeration getProtections(String realmName)
      throws NoSuchRealmException, BadRealmException {
    // not support in JR
    return null;
  }

  public String removeProtection(String realmName, String protectionName,
      String User) throws NoSuchRealmException, BadRealmException, IOException {
    // not support in JR
    return null;
  }
  
  public String removeAcl(String realmName, String aclName, String User)
      throws NoSuchRealmException, BadRealmException, NoSuchAclException {
    // not support in JR
    return null;
  }
  
  /**
   * Each call stamps the current time as the Date argument of updateAttributes, the same position
   * that editLDAPUser fills. The account fields come straight from the parameters.
   */
  public String editUser(String realmName, String userName, String fullName,
      String description, String email, boolean neverExpire, int expire,
      boolean emptyPassword, int minPassword, boolean disabled, String User)
      throws NoSuchRealmException, BadRealmException, NoSuchUserException,
      InUseException, IOException {
    
    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2,User) == false) {
        ServiceLogger.logManageFailEvent(realmName2 , User , "edit user " + userName + ", submitter is not an administrator");
        return "The submitter is not an administrator!" ;
    }
    
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    // The argument order is userName, fullName, description, email, emptyPassword, minPassword,
    // timestamp, neverExpire, expire, disabled. It differs from the parameter order of this
    // method, so the two must be kept in step by hand.
    String result = pro.updateAttributes(userName, fullName, description,
      email, emptyPassword, minPassword, new Date(System.currentTimeMillis()), neverExpire,
      expire, disabled);
    
    if (result == null) {
      ServiceLogger.logManageSuccessEvent(realmName2 , User , "edit user " + userName);
      } else {
        ServiceLogger.logManageFailEvent(realmName2 , User , "edit user " + userName + ", " + result);
      }
    
    return result;
  
  }

  /**
   * Here the submitter is the last parameter, while the other addUser overload takes it second.
   * The submitter is also passed first to addNewUser.
   */
  public String addUser(String realmName, String userName, String description,
      String password, String fullName, String email, boolean neverExpire,
      int expire, boolean emptyPassword, int minPassword, boolean disabled,
      String User) throws NoSuchRealmException, BadRealmException,
      NoSuchUserException, InUseException, IOException {
    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2,User) == false) {
        ServiceLogger.logManageFailEvent(realmName2 , User , "add user " + userName + ", submitter is not a administrator!");
        return "The submitter is not a administrator!" ;
    }
    
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    
    // One Date object fills both date parameters of addNewUser, so both timestamps are identical
    // for a new user.
    Date date = new Date(System.currentTimeMillis());
    String result = null;
    // UserExistException is logged as an error and turned into its message. This overload
    // therefore reports a duplicate user as an ordinary failure string and never throws that
    // exception.
    try {
      result = pro.addNewUser(User, userName, password, fullName, email, date, 
            description, emptyPassword, minPassword, date, neverExpire, expire, disabled);
    } catch (UserExistException e) {
          result = e.getMessage();
          ServiceLogger.logError(e);
        }
    if (result == null) {
        ServiceLogger.logManageSuccessEvent(realmName2 , User , "add user " + userName);
        } else {
          ServiceLogger.logManageFailEvent(realmName2 , User , "add user " + userName + ", " + result);
        }
    return result ;
  }

  /**
   * Same flow as the other addUser, but the submitter precedes userName. UserExistException from
   * the provider propagates to the caller without a failure log entry.
   */
  public String addUser(String realmName, String User, String userName, String description,
      String password, String fullName, String email, boolean neverExpire, int expire,
      boolean emptyPassword, int minPassword, boolean disabled)
      throws NoSuchRealmException, UserExistException {
    
    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2,User) == false) {
        ServiceLogger.logManageFailEvent(realmName2 , User , "add user " + userName + ", submitter is not a administrator!");
        return "The submitter is not a administrator!" ;
    }
    
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    
    Date date = new Date(System.currentTimeMillis());
    // As in the other overload, the same timestamp is passed for both date positions of
    // addNewUser.
    String result = pro.addNewUser(User, userName, password, fullName, email, date, 
        description, emptyPassword, minPassword, date, neverExpire, expire, disabled);
        
    if (result == null) {
        ServiceLogger.logManageSuccessEvent(realmName2 , User , "add user " + userName);
        } else {
          ServiceLogger.logManageFailEvent(realmName2 , User , "add user " + userName + ", " + result);
        }
    return result ;
  }
  
  /**
   * Updates only the descriptive fields: full name, description and email. The password and
   * account arguments are fixed rather than taken from the caller.
   */
  public String editLDAPUser(String realmName, String userName,
      String fullName, String description, String email, String User)
      throws NoSuchRealmException, BadRealmException, NoSuchUserException,
      InUseException, IOException {
    
    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2,User) == false) {
        ServiceLogger.logManageFailEvent(realmName2 , User , "edit user " + userName + ", submitter is not an administrator");
        return "The submitter is not a administrator!" ;
    }
    
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    
    // The fixed values sit where editUser passes its parameters: emptyPassword true, minPassword
    // 6, neverExpire false, expire 30, disabled false. They are sent instead of the user's current
    // values.
    String result = pro.updateAttributes(userName, fullName, description,
        email, true, 6, new Date(System.currentTimeMillis()), false,
        30, false);
    if (result == null) {
        ServiceLogger.logManageSuccessEvent(realmName2 , User , "edit user " + userName);
        } else {
          ServiceLogger.logManageFailEvent(realmName2 , User , "edit user " + userName + ", " + result);
        }
    return result ;
  }
  
  /**
   * Adds userName to parentRoleName through addUserToParentRole. NoSuchRoleException and
   * NoSuchUserException declared above are not caught and skip the failure log.
   */
  public String addNewParentRolesToUser(String realmName, String submitter,
	  String userName,String parentRoleName) throws NoSuchRoleException, NoSuchUserException, NoSuchRealmException{
    SecurityProvider pro;
    
    String realmName2 = ServerEnv.getActiveRealm(); 
    if (this.isAdminUser(realmName2,submitter) == false) {
        ServiceLogger.logManageFailEvent(realmName2 , submitter , "add user " + userName + " to role " + parentRoleName+", submitter is not an administrator");
        return "The submitter is not an administrator!" ;
    }
    
    pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    // A null result is success. Anything else is logged with the attempted user and role, then
    // returned.
    String result = pro.addUserToParentRole(userName, parentRoleName);
    if (result == null) {
        ServiceLogger.logManageSuccessEvent(realmName2 , submitter , "add user " + userName + " to role " + parentRoleName);
        } else {
          ServiceLogger.logManageFailEvent(realmName2 , submitter , "add user " + userName + " to role " + parentRoleName+", "+result);
        }
    return result ;
  }

  /**
   * Validates the cached name on every call. When Realm.get throws, as it does for a name with no
   * realm, the cache is cleared. An empty cache is then refilled from the active realm. Example:
   * the cache holds "east" after "east" was removed, so the lookup throws, the cache becomes null,
   * and the active realm's name is stored and returned.
   */
  public String getCurRealm() {
    // Only the exception matters here; the Realm object returned by the lookup is discarded.
    try {
      Realm.get(currentRealm);
    } catch (Exception e) {
      currentRealm = null;
    }
    // This branch also handles the first call after startup, when the field still holds its
    // initial null.
    if (currentRealm == null) {
      currentRealm = this.getActiveRealm();
    }
    return currentRealm;
  }
  
  /**
   * Stores the name without checking it. Any problem is found by the next getCurRealm. Because the
   * field is static, every instance sees the new value.
   */
  public void setCurRealm(String curRealm) {
    currentRealm = curRealm;
  }
  
  public String getActiveRealm() {
    return ServerEnv.getActiveRealm();
  }
  
  /**
   * Removes a realm along with its stored data and managers. Refused submitters and attempts on
   * the active realm return messages; every other call logs success and returns null.
   */
  public String removeRealm(String realmName, String User) {
    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2,User) == false) {
        ServiceLogger.logManageFailEvent(realmName2 , User , "remove realm " + realmName+", submitter is not an administator");
        return "user is not administrator";
    }
    
    // The active realm cannot be removed. Every admin check in this class resolves administrators
    // through it, so removing it would leave no realm to authorize against.
    if (realmName.equals(realmName2)) {
        ServiceLogger.logManageFailEvent(realmName2 , User , "remove realm " + realmName +", it is active realm");
        return "Cannot delete, the realm is an active realm!" ;
    }
        
    // The realm is unregistered first, then its groups and roles, then its managers. None of the
    // three calls reports a result here, so success is logged once they all return normally.
    Realm.remove(realmName);
    //Remove the group and role
    UserDataToolkit.deleteRealmData(realmName);
    //Remove the realm's managers
    UserDataToolkit.removeManager(realmName);
        
    ServiceLogger.logManageSuccessEvent(realmName2 , User , "remove realm " + realmName);
    return null ;
  }
  
  /**
   * Lists every registered realm name straight from the Realm registry, with no submitter check.
   */
  public Enumeration getAllRealmNames() {
    return Realm.getRealmNames();
  }

  public Acl getAcl(String realmName, String aclName)
      throws NoSuchRealmException, BadRealmException, NoSuchAclException {
    // not support in JR
    return null;
  }

  public Enumeration getAclNames(String realmName) throws NoSuchRealmException,
      BadRealmException {
    // not support in JR
    return null;
  }

  public Enumeration getAcls(String realmName) throws NoSuchRealmException,
      BadRealmException {
    // not support in JR
    return null;
  }

  /**
   * Takes no submitter and performs no admin check or logging. It lists the group names of any
   * realm that has a SecurityService.
   */
  public Enumeration getAllGroupNames(String realmName)
      throws NoSuchRealmException, BadRealmException {
    SecurityService ss = UserDataToolkit.getSecurityService(realmName) ;
    if (ss == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    return ss.getAllGroupsName().elements() ;
  }
  
  /**
   * getAllUsersName is called once for the null test and once more for the elements. A null list
   * produces null instead of an empty Enumeration.
   */
  public Enumeration getAllUserNames(String realmName)
      throws NoSuchRealmException, BadRealmException {

    SecurityService ss = UserDataToolkit.getSecurityService(realmName) ;
    if (ss == null) {
      throw new NoSuchRealmException("The realm " + realmName +" is not exist!");
    }
    if (ss.getAllUsersName()!=null) {
      return ss.getAllUsersName().elements() ;
    }
    return null;
  }

  /**
   * Gets all sub users of the role
   */
  public Enumeration getAllUserNamesByRole(String User, String realmName,
      String roleName) throws NoSuchRealmException, BadRealmException,
      NoSuchRoleException {
    SecurityProvider pro;
    // The parameter order here puts User before realmName. A refused submitter gets null, and
    // nothing is logged.
    if (this.isAdminUser(ServerEnv.getActiveRealm(), User) == false) return null;
    pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    // The provider's Vector of names is wrapped as an Enumeration. NoSuchRoleException for an
    // unknown role propagates unchanged.
    return pro.getSubUsersNameByRole(roleName).elements();
    }
  
  /**
   * Gets all groups in the specific realm
   */
  public Vector getAllGroups(String realmName, String User)
  throws NoSuchRealmException, BadRealmException {
    String realmName2 = ServerEnv.getActiveRealm();
    if (this.isAdminUser(realmName2, User) == false) {
      ServiceLogger.logManageFailEvent(realmName2, User, "Get all groups, submitter is not an administator");
      return null;
    }
    
    SecurityService ss = UserDataToolkit.getSecurityService(realmName) ;
    if (ss == null) {
      ServiceLogger.logManageFailEvent(realmName2, User, "Get all groups, the realm " + realmName +  " is not exist!");
      throw new NoSuchRealmException("The realm " + realmName + " is not exist!");
    }
    // The success event is written after the list is fetched, so an exception from getAllGroups
    // leaves no success entry.
    Vector v =  ss.getAllGroups();
    ServiceLogger.logManageSuccessEvent(realmName2, User, "Get all groups");
    return v; 
  }
  
  /**
   * Gets all the groups in the specific realm
   */
  public Enumeration getAllGroups(String realmName)
  throws NoSuchRealmException, BadRealmException {
    SecurityService ss = UserDataToolkit.getSecurityService(realmName) ;
    if (ss == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    return ss.getAllGroups().elements() ;
  }

  public Enumeration getAllUserNames(String realmName, String userName)
      throws NoSuchRealmException, BadRealmException, NoSuchGroupException {
    // not support in JR
    return null;
  }

  /**
   * Like getAllRoles, but returns names only. A refused submitter gets null, with no log entry.
   */
  public Vector getAllRoleNames(String realmName, String User)
      throws NoSuchRealmException, BadRealmException {
    String realmName2 = ServerEnv.getActiveRealm() ; 
    if(this.isAdminUser(realmName2, User) == false){
      return null ;
    }
    SecurityService ss = UserDataToolkit.getSecurityService(realmName) ;
    if (ss == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    return ss.getAllRolesName() ;
  }
  
  /**
   * A user may change their own password without being an administrator; changing anyone else's
   * needs admin rights in the active realm. Example: User "bob" with userName "bob" passes
   * straight away, while User "bob" with userName "amy" passes only if bob is an administrator.
   */
  public String changePassword(String realmName, String userName, String oldPassword,
      String newPassword, String User) throws NoSuchRealmException,
      BadRealmException, NoSuchUserException {
    
    String realmName2 = ServerEnv.getActiveRealm() ;
    // User is dereferenced before the admin test, so the submitter name must be non-null here.
    if (User.equals(userName) == false && this.isAdminUser(realmName2, User) == false) {
        ServiceLogger.logManageFailEvent(realmName2 , User, "cahnge user " + userName + "'s password, submitter is not an administrator");
        return "The submitter is not an administrator!";
    }
    
    SecurityService ss = UserDataToolkit.getSecurityService(realmName);
    if (ss == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    // The submitter, the old password and the new password are all forwarded. Any check of
    // oldPassword is left to the security service's changePassword.
    String result = ss.changePassword(true, User, oldPassword, userName, newPassword);
    if (result == null) {
        ServiceLogger.logManageSuccessEvent(realmName2 , User , "change user " + userName + "'s password");
        } else {
          ServiceLogger.logManageFailEvent(realmName2 , User , "change user " + userName + "'s password, " + result);
        }
    
    return result;
  }

  /**
   * This getter and the attribute getters after it resolve the realm's SecurityService and throw
   * NoSuchRealmException if it is missing. Each then reads one field of the User returned by
   * getUser, with no submitter check or logging.
   */
  public String getUserEmail(String realmName, String userName)
      throws NoSuchRealmException, BadRealmException, NoSuchUserException {
    SecurityService ss = UserDataToolkit.getSecurityService(realmName);
    if (ss == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    return ss.getUser(userName).getEmail();
  }

  public String getUserFullname(String realmName, String userName)
      throws NoSuchRealmException, BadRealmException, NoSuchUserException {
    SecurityService ss = UserDataToolkit.getSecurityService(realmName);
    if (ss == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    return ss.getUser(userName).getFullName() ; 
  }
  
  /**
   * The stored expiry value is returned as the record holds it; this method does not convert or
   * interpret it.
   */
  public int getUserPasswordExpireTime(String realmName, String userName)
    throws NoSuchRealmException, BadRealmException, NoSuchUserException {
    SecurityService ss = UserDataToolkit.getSecurityService(realmName);
    if (ss == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    return ss.getUser(userName).getExpireTime() ;
  }
  
  
  
  public int getUserPasswordMinLength(String realmName, String userName)
    throws NoSuchRealmException, BadRealmException, NoSuchUserException {
    SecurityService ss = UserDataToolkit.getSecurityService(realmName);
    if (ss == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    return ss.getUser(userName).getMinPSLength() ;
  }
  
  public String getUserDescription(String realmName, String userName)
      throws NoSuchRealmException, BadRealmException, NoSuchUserException {
    SecurityService ss = UserDataToolkit.getSecurityService(realmName);
    if (ss == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    return ss.getUser(userName).getDescription() ;
  }

  public boolean isUserPasswordPermitBlank(String realmName, String userName)
      throws NoSuchRealmException, BadRealmException, NoSuchUserException {
    SecurityService ss = UserDataToolkit.getSecurityService(realmName);
    if (ss == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    return ss.getUser(userName).isEnableNullPS() ;
  }
  
  public boolean isUserPasswordNeverExpire(String realmName, String userName)
    throws NoSuchRealmException, BadRealmException, NoSuchUserException {
    SecurityService ss = UserDataToolkit.getSecurityService(realmName);
    if (ss == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    return ss.getUser(userName).isNeverExpire();
  }

  public boolean isUserAccountDisable(String realmName, String userName)
    throws NoSuchRealmException, BadRealmException, NoSuchUserException {
    SecurityService ss = UserDataToolkit.getSecurityService(realmName);
    if (ss == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    return ss.getUser(userName).isAccountDisable() ;
  }

  /**
   * Unlike the neighbouring getters, a realm without a provider yields -1 instead of
   * NoSuchRealmException. Callers must treat a negative count as an unknown realm.
   */
  public int getUserParentRolesCount(String realmName, String userName)
      throws NoSuchUserException {
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
      // A negative return is reserved for this case. A valid user can only report a count from the
      // provider.
      return -1 ;
    }
    return pro.getUserParentRolesCount(userName);
  }

  /**
   * Returns the roles the service links to userName. A missing realm throws, and there is no
   * submitter check.
   */
  public Vector getReferRoles(String realmName, String userName)
      throws NoSuchUserException, NoSuchRealmException {
    SecurityService ss = UserDataToolkit.getSecurityService(realmName);
    if (ss == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    return ss.getReferRoles(userName);
  }

  /**
   * Returns the users the service links to userName, under the same realm check and without a
   * submitter check.
   */
  public Vector getReferUsers(String realmName, String userName)
      throws NoSuchUserException, NoSuchRealmException {
    SecurityService ss = UserDataToolkit.getSecurityService(realmName);
    if (ss == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    return  ss.getReferUsers(userName) ;
  }

  /**
   * The group is fetched through getGroupByName with the fixed submitter "admin". The count
   * therefore depends on "admin" being an administrator of the active realm, and each call writes
   * a "Get group" log entry.
   */
  public int getGroupMemberCount(String realmName, String groupName)
      throws NoSuchRealmException, BadRealmException, NoSuchGroupException {
    // getGroupByName returns null when "admin" fails the admin check. An empty group and a refused
    // lookup therefore both report 0.
    jet.server.intf.security.Group group = this.getGroupByName(realmName, "admin", groupName);
    if (group != null) {
      return group.getMembersCount();
    }
    return 0;
  }

  /**
   * Counts the role's members through the provider. An unknown realm throws, and an unknown role
   * raises NoSuchRoleException.
   */
  public int getRoleMemberCount(String realmName, String roleName)
      throws NoSuchRealmException, BadRealmException, NoSuchRoleException {
    SecurityProvider pro ;
    pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
      throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
      }
    
    return pro.getRoleSubMembersCount(roleName) ;
  }
  
  /**
   * The count is the size of the full group list that getGroupsByUser returns for the user.
   */
  public int getUserParentGroupsCount(String realmName, String userName)
      throws NoSuchRealmException, NoSuchUserException {
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    return pro.getGroupsByUser(userName).size();
  }

  /**
   * Public form fixed to the active realm. The private overload below takes the realm explicitly
   * and answers false when that realm has no security service.
   */
  public boolean isAdminUser(String userName) {
    SecurityService ss = UserDataToolkit.getSecurityService(ServerEnv.getActiveRealm());
    return ss.isAdminUser(userName);   
  }

  /**
   * Every guarded method in this class calls this with the active realm's name. A realm without a
   * SecurityService means no one counts as an administrator.
   */
  private boolean isAdminUser(String realmName, String userName) {
    SecurityService ss = UserDataToolkit.getSecurityService(realmName);
    if (ss == null) {
      return false;
    }
    return ss.isAdminUser(userName);
  }

  /**
   * This getter and the four after it expose the flags that the audit setters and setNoAudit
   * rewrite through updataEvent. They read straight from the User record, with no admin check or
   * logging.
   */
  public boolean isAuditFileAccessFail(String realmName, String userName)
      throws NoSuchRealmException, BadRealmException, NoSuchUserException {
    SecurityService ss = UserDataToolkit.getSecurityService(realmName);
    if (ss == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    return ss.getUser(userName).isAccessEventFail();
  }

  public boolean isAuditFileAccessSuccess(String realmName, String userName)
      throws NoSuchRealmException, BadRealmException, NoSuchUserException {
    SecurityService ss = UserDataToolkit.getSecurityService(realmName);
    if (ss == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    return ss.getUser(userName).isAccessEventSuc();
  }
  
  public boolean isAuditManageFail(String realmName, String userName)
      throws NoSuchRealmException, BadRealmException, NoSuchUserException {
    SecurityService ss = UserDataToolkit.getSecurityService(realmName);
    if (ss == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    return ss.getUser(userName).isManagementEventFail();
  }

  public boolean isAuditManageSuccess(String realmName, String userName)
      throws NoSuchRealmException, BadRealmException, NoSuchUserException {
    SecurityService ss = UserDataToolkit.getSecurityService(realmName);
    if (ss == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    return ss.getUser(userName).isManagementEventSuc();
  }

  public boolean isNoAudit(String realmName, String userName)
      throws NoSuchRealmException, BadRealmException, NoSuchUserException {
    SecurityService ss = UserDataToolkit.getSecurityService(realmName);
    if (ss == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    return ss.getUser(userName).isNoAudit();
    }

  /**
   * A refused submitter gets null, with no log entry. The groups of userName come from the
   * realmName provider.
   */
  public Vector getGroupsByUser(String realmName, String User, String userName) throws NoSuchUserException, NoSuchRealmException {
    SecurityProvider pro; 
    String realmName2 = ServerEnv.getActiveRealm(); 
    if(this.isAdminUser(realmName2, User) == false){
      return null ;
    }
    pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    return pro.getGroupsByUser(userName);
  }
    
  /**
   * Returns the groups attached to roleName. A refusal returns null and logs a failure event,
   * unlike getGroupsByUser, which logs nothing.
   */
  public Vector getGroupsByRole(String realmName, String User, String roleName)
      throws NoSuchRoleException, NoSuchRealmException, BadRealmException {
    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2,User) == false) {
        ServiceLogger.logManageFailEvent(realmName2 , User, "Get groups from the role:" + roleName + ", submitter is not an administator");
        return null;
        }
    SecurityProvider pro; 
    pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
      ServiceLogger.logManageFailEvent(realmName2 , User , "Get groups from the role:" + roleName + ", the realm " + realmName +  " is not exist!");
       throw new NoSuchRealmException("The realm " + realmName
                                        + " is not exist!");
    }
    Vector v = pro.getGroupsByRole(roleName);
    ServiceLogger.logManageSuccessEvent(realmName2 , User , "Get groups from the role:" + roleName);
        
    return v;
  }
  
  /**
   * Returns the parent roles of groupName from the provider. Refused and missing-realm cases are
   * logged under the active realm.
   */
  public Vector getRolesByGroup(String realmName, String User, String groupName)
  throws NoSuchGroupException, NoSuchRealmException, BadRealmException {
    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2,User) == false) {
      ServiceLogger.logManageFailEvent(realmName2 , User , "Get parent role from the group:" + groupName + ", submitter is not an administator");
      return null;
        }
        
    SecurityProvider pro;
        pro = UserDataToolkit.getSecurityProvider(realmName);
        if (pro == null) {
          ServiceLogger.logManageFailEvent(realmName2 , User , "Get parent role from the group:" + groupName + ", the realm " + realmName +  " is not exist!");
          throw new NoSuchRealmException("The realm " + realmName
                                         + " is not exist!");
        }
        Vector v = pro.getRolesByGroup(groupName);
        ServiceLogger.logManageSuccessEvent(realmName2 , User , "Get parent role from the group:" + groupName);
    return v ;
  }

  /**
   * Returns the direct sub-groups of groupName as the provider reports them. The success event
   * follows only a normal return.
   */
  public Vector getSubGroupsByGroup(String realmName, String User, String groupName)
  throws NoSuchGroupException, NoSuchRealmException, BadRealmException {
    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2,User) == false) {
      ServiceLogger.logManageFailEvent(realmName2 , User , "Get sub groups from the group:" + groupName + ", submitter is not an administator");
      return null;
    }
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
      ServiceLogger.logManageFailEvent(realmName2 , User , "Get sub groups from the group:" + groupName + ", the realm " + realmName +  " is not exist!");
      throw new NoSuchRealmException("The realm " + realmName + " is not exist!");
    }
    Vector v = pro.getSubGroupsByGroup(groupName);
    ServiceLogger.logManageSuccessEvent(realmName2 , User , "Get sub groups from the group:" + groupName);
    return v ;
  }

  /**
   * The provider answers null for success or a message. NoSuchGroupException and
   * NoSuchUserException declared above are not caught and skip the log.
   */
  public String addUserIntoGroup(String realmName, String User, String userName, String groupName)
  throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchUserException {
    SecurityProvider pro;
    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2,User) == false) {
          ServiceLogger.logManageFailEvent(realmName2 , User , "Add user: "+userName+ " to group:" + groupName + ", submitter is not an administator");
          return "user is not administrator" ;
    }
    pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
        ServiceLogger.logManageFailEvent(realmName2 , User , "Add user: "+userName+ " to group:" + groupName + ", the realm " + realmName +" is not exist!");
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
    }
        
    String result = pro.addUserToGroup(userName, groupName);
    if (result == null) {
          ServiceLogger.logManageSuccessEvent(realmName2 , User , "Add user: "+userName+ " to group:" + groupName);
        } else {
          ServiceLogger.logManageFailEvent(realmName2 , User , "Add user: "+userName+ " to group:" + groupName + ", " + result);
        } 
        
        return result ;
    }

  /**
   * Creates a group with a description in realmName. Any refusal, including a duplicate name, is
   * returned as a message.
   */
  public String addGroup(String realmName, String groupName, String description, String User)
  throws NoSuchRealmException, BadRealmException, NoSuchGroupException, InUseException, IOException {
    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2,User) == false) {
          ServiceLogger.logManageFailEvent(realmName2 , User , "Add group:  " + groupName + ", submitter is not an administator");
          return "user is not administrator" ;
    }
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
      ServiceLogger.logManageFailEvent(realmName2 , User , "Add the group: " + groupName + ", the realm " + realmName +  " is not exist!");
      throw new NoSuchRealmException("The realm " + realmName + " is not exist!");
    }
    String result;
    // GroupExistsException is logged as an error with level argument 3, then converted to its
    // message. A duplicate name is therefore reported like any other provider refusal.
    try {
      result = pro.addNewGroup(groupName, description);
    } catch (GroupExistsException e) {
      ServiceLogger.logError(e, 3);
      result = e.getMessage();
    }
    
    if (result == null) {
    ServiceLogger.logManageSuccessEvent(realmName2 , User , "Add the group: " + groupName);
    } else {
    ServiceLogger.logManageFailEvent(realmName2 , User , "Add the group: " + groupName + ", " + result);
    }
    return result ;
  }

  /**
   * subGroupName becomes a member of groupName. The provider takes its arguments in (sub, parent)
   * order, which matches this method's parameters after the submitter.
   */
  public String addSubGroupIntoGroup(String realmName, String User, String subGroupName, String groupName)
  throws NoSuchRealmException, BadRealmException, NoSuchGroupException {
    SecurityProvider pro;
        
        String realmName2 = ServerEnv.getActiveRealm() ;
        if (this.isAdminUser(realmName2,User) == false) {
              ServiceLogger.logManageFailEvent(realmName2 , User , "Add sub group: "+subGroupName+ " to group:" + groupName + ", submitter is not an administator");
              return "user is not administrator" ;
        }
        pro = UserDataToolkit.getSecurityProvider(realmName);
        if (pro == null) {
          ServiceLogger.logManageFailEvent(realmName2 , User , "Add sub group: "+subGroupName+ " to group:" + groupName + ", the realm " + realmName +" is not exist!");
            throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
        
        String result = pro.addSubGroupToGroup(subGroupName, groupName);
        if (result == null) {
            ServiceLogger.logManageSuccessEvent(realmName2 , User , "Add sub group: "+subGroupName+ " to group:" + groupName);
        } else {
          ServiceLogger.logManageFailEvent(realmName2 , User , "Add sub group: "+subGroupName+ " to group:" + groupName + ", " + result);
        } 
        
        return result ;
    }

  /**
   * Inverse of addSubGroupIntoGroup, with the same argument order and the same logging pattern.
   */
  public String removeSubGroupFromGroup(String realmName, String User, String subGroupName, String groupName)
  throws NoSuchRealmException, BadRealmException, NoSuchGroupException {
    SecurityProvider pro;
    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2,User) == false) {
          ServiceLogger.logManageFailEvent(realmName2 , User , "Remove sub group: "+subGroupName+ " from the group:" + groupName + ", submitter is not an administator");
          return "user is not administrator" ;
    }
    pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
        ServiceLogger.logManageFailEvent(realmName2 , User , "Remove sub group: "+subGroupName+ " from the group:" + groupName + ", the realm " + realmName +" is not exist!");
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
    }
        
    String result = pro.removeSubGroupFromGroup(subGroupName, groupName);
    if (result == null) {
          ServiceLogger.logManageSuccessEvent(realmName2 , User , "Remove sub group: "+subGroupName+ " from the group:" + groupName);
        } else {
          ServiceLogger.logManageFailEvent(realmName2 , User , "Remove sub group: "+subGroupName+ " from the group:" + groupName + ", " + result);
        } 
        
        return result ;
    }

  /**
   * Inverse of addUserIntoGroup. A null result is success; otherwise the message is logged and
   * returned.
   */
  public String removeUserFromGroup(String realmName, String User, String userName, String groupName)
  throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchUserException {
    SecurityProvider pro;
    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2,User) == false) {
          ServiceLogger.logManageFailEvent(realmName2 , User , "Remove user: "+userName+ " from the group:" + groupName + ", submitter is not an administator");
          return "user is not administrator" ;
    }
    pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
        ServiceLogger.logManageFailEvent(realmName2 , User , "Remove user: "+userName+ " from the group:" + groupName + ", the realm " + realmName +" is not exist!");
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
    }
        
    String result = pro.removeUserFromGroup(userName, groupName);
    if (result == null) {
          ServiceLogger.logManageSuccessEvent(realmName2 , User , "Remove user: "+userName+ " from the group:" + groupName);
        } else {
          ServiceLogger.logManageFailEvent(realmName2 , User , "Remove user: "+userName+ " from the group:" + groupName + ", " + result);
        } 
        
        return result ;
    }

  /**
   * Removes roleName from realmName after the usual admin and realm checks.
   */
  public String removeRole(String realmName, String roleName, String submitter)
      throws NoSuchRealmException, BadRealmException, NoSuchRoleException {
    
      SecurityProvider pro;
        String realmName2 = ServerEnv.getActiveRealm() ;
        if (this.isAdminUser(realmName2,submitter) == false) {
            ServiceLogger.logManageFailEvent(realmName2 , submitter , "remove role " + roleName+", submitter is not an administrator");
            return "The User is not administrator" ;
        }
        
      pro = UserDataToolkit.getSecurityProvider(realmName);
        if (pro == null) {
            throw new NoSuchRealmException("The realm " + realmName + " is"+
                               " not exist!");
        }
        String result = null;
        // InUseException from the provider is logged as an error and replaced by a fixed message.
        // That path returns before the manage-fail event is written, so no failure event is logged
        // for it.
        try {
          result = pro.removeRole(roleName);
        } catch (InUseException e) {
          ServiceLogger.logError(e);
          return "The role is in use!" ;
        }
        if (result == null) {
            ServiceLogger.logManageSuccessEvent(realmName2 , submitter , "remove role " + roleName);
            } else {
              ServiceLogger.logManageFailEvent(realmName2 , submitter , "remove role " + roleName + ", " + result);
            }
        return result ;
  }

  /**
   * InUseException is declared but not caught here. If the provider raises it, it reaches the
   * caller without any log entry.
   */
  public String removeGroup(String realmName, String groupName, String User)
  throws NoSuchRealmException, BadRealmException, NoSuchGroupException, InUseException {
  
    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2,User) == false) {
          ServiceLogger.logManageFailEvent(realmName2 , User , "remove group " + groupName + ", submitter is not an administator");
          return "user is not administrator" ;
    }
    SecurityProvider pro; 
    pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
      ServiceLogger.logManageFailEvent(realmName2 , User , "Remove the group: " + groupName + ", the realm" + realmName +  " is not exist!");
       throw new NoSuchRealmException("The realm " + realmName
                                        + " is not exist!");
    }
    String result = null ;
    // The provider's answer is the method's answer: null means removed, and any message is logged
    // as a failure and returned.
    result = pro.removeGroup(groupName);
    
    if (result == null) {
    ServiceLogger.logManageSuccessEvent(realmName2 , User , "Remove the group: " + groupName);
    } else {
    ServiceLogger.logManageFailEvent(realmName2 , User , "Remove the group: " + groupName + ", " + result);
    }
    return result ;
  }

  /**
   * Also serves as a validator for the privilege methods. It gives null for a refused submitter,
   * and otherwise the service's Role or its exception. Callers that pass "admin" rely on that
   * account being an administrator of the active realm to get a real lookup.
   */
  public Role getRole(String submitter, String realmName, String roleName)
      throws NoSuchRealmException, BadRealmException, NoSuchRoleException {
    // Returning null here rather than throwing means validation loops that ignore the return value
    // do not stop on a refused submitter.
    if (this.isAdminUser(ServerEnv.getActiveRealm(), submitter) == false) {
      return null;
    }
    SecurityService ss = UserDataToolkit.getSecurityService(realmName) ;
    if (ss == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    return ss.getRole(roleName);
  }

  /**
   * This and the next two role queries share one guard: a refused submitter gets null with no log
   * entry, and a realm without a provider throws. Here the provider returns names.
   */
  public Vector getSubUsersNameByRole(String realmName, String User, String roleName)
      throws NoSuchRoleException, NoSuchRealmException, BadRealmException {
    if (this.isAdminUser(ServerEnv.getActiveRealm(), User) == false) {
      return null;
    }
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    return pro.getSubUsersNameByRole(roleName);
  }

  /**
   * Same guard as getSubUsersNameByRole, but the provider returns the user entries rather than
   * their names.
   */
  public Vector getSubUsersByRole(String realmName, String User, String roleName)
      throws NoSuchRoleException, NoSuchRealmException, BadRealmException {
    if (this.isAdminUser(ServerEnv.getActiveRealm(), User) == false) {
      return null;
    }
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    return pro.getSubUsersByRole(roleName);
  }

  /**
   * Same guard again, returning the roles nested directly under roleName.
   */
  public Vector getSubRolesByRole(String realmName, String User, String roleName)
      throws NoSuchRoleException, NoSuchRealmException, BadRealmException {
    if (this.isAdminUser(ServerEnv.getActiveRealm(), User) == false) {
      return null;
    }
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    return pro.getSubRolesByRole(roleName);
  }

  /**
   * Nests roleName under parentRoleName. NoSuchRoleException from the provider propagates, unlike
   * the two-step addRole, which turns a missing parent into a message.
   */
  public String addSubRoleToRole(String realmName, String submitter,
      String roleName, String parentRoleName) throws NoSuchRoleException,
      NoSuchRealmException, BadRealmException {
    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2,submitter) == false) {
        ServiceLogger.logManageFailEvent(realmName2 , submitter , "add user " + roleName + " to parent role: " + parentRoleName+", submitter is not an administrator");
        return "The submitter is not an administrator!" ;
    }
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    // The provider takes (child, parent) order. Swapping the arguments would nest the parent under
    // the child.
    String result = pro.addSubRoleToRole(roleName, parentRoleName);
    if (result == null) {
      ServiceLogger.logManageSuccessEvent(realmName2 , submitter , "add role " + roleName + " to parent role: " + parentRoleName);
      } else {
        ServiceLogger.logManageFailEvent(realmName2 , submitter , "add role " + roleName + " to parent role: " + parentRoleName+", "+result);
      }
    return result ;
  }

  /**
   * Same provider call as addUserIntoRole. Here the submitter comes second and the user third,
   * while addUserIntoRole takes the role second and the submitter last.
   */
  public String addSubUserToRole(String realmName, String submitter,
      String userName, String parentRoleName) throws NoSuchRoleException,
      NoSuchUserException, NoSuchRealmException, BadRealmException {
    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2,submitter) == false) {
        ServiceLogger.logManageFailEvent(realmName2 , submitter , "remove user " + userName + " to parent role: " + parentRoleName+", submitter is not an administrator");
        return "The user is not an administrator!" ;
    }
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    String result = pro.addSubUserToRole(userName, parentRoleName);
    if (result == null) {
      ServiceLogger.logManageSuccessEvent(realmName2 , submitter , "add user " + userName + " to parent role: " + parentRoleName);
      } else {
        ServiceLogger.logManageFailEvent(realmName2 , submitter , "remove user " + userName + " to parent role: " + parentRoleName+", "+result);
      }
    return result ;
  }

  /**
   * Adds userName to roleName through addSubUserToRole and returns the provider's null or message.
   */
  public String addUserIntoRole(String realmName, String roleName,
      String userName, String submitter) throws NoSuchRealmException,
      BadRealmException, NoSuchUserException, NoSuchRoleException {
    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2,submitter) == false) {
        ServiceLogger.logManageFailEvent(realmName2 , submitter , "add user " + userName + " to role " + roleName+", submitter is not an administrator");
        return "The submitter is not an administrator" ;
    }
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    // Note the provider's argument order (user, role), which differs from this method's (role,
    // user) parameter order.
    String result = pro.addSubUserToRole(userName, roleName);
    if (result == null) {
        ServiceLogger.logManageSuccessEvent(realmName2 , submitter , "add user " + userName + " to role " + roleName);
        } else {
          ServiceLogger.logManageFailEvent(realmName2 , submitter , "add user " + userName + " to role " + roleName+", "+result);
        }
    return result ;
  }

  /**
   * Removes the membership through the same removeUserFromParentRole call used by the two
   * parent-role removal methods above.
   */
  public String removeUserFromRole(String realmName, String roleName,
      String userName, String submitter) throws NoSuchRealmException,
      BadRealmException, NoSuchRoleException, NoSuchUserException {
    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2,submitter) == false) {
        ServiceLogger.logManageFailEvent(realmName2 , submitter , "remove user " + userName + " from role " + roleName+", submitter is not an administrator");
        return "The submitter is not an administrator" ;
    }
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
    // The provider takes (user, role) even though the parameters list the role first.
    String result = pro.removeUserFromParentRole(userName, roleName);
    if (result == null) {
        ServiceLogger.logManageSuccessEvent(realmName2 , submitter , "remove user " + userName + " from role " + roleName);
        } else {
          ServiceLogger.logManageFailEvent(realmName2 , submitter , "remove user " + userName + " from role " + roleName+", "+result);
        }
    return result ;
  }

  /**
   * The submitter comes first. The provider unlinks roleName from parentRoleName and answers null
   * or a message.
   */
  public String removeRoleFromParentRole(String submitter, String realmName,
      String roleName, String parentRoleName) throws NoSuchRoleException,
      NoSuchRealmException, BadRealmException {
    SecurityProvider pro;
        String realmName2 = ServerEnv.getActiveRealm() ;
        if (this.isAdminUser(realmName2,submitter) == false) {
            ServiceLogger.logManageFailEvent(realmName2 , submitter , "remove role " + roleName + " from parent role: " + parentRoleName+", submitter is not an administrator");
            return "The submitter is not an administrator!" ;
        }
        pro = UserDataToolkit.getSecurityProvider(realmName);
        if (pro == null) {
            throw new NoSuchRealmException("The realm " +realmName + " is"+
                               " not exist!");
        }
        String result = pro.removeRoleFromParentRole(roleName, parentRoleName);
        
        if (result == null) {
          ServiceLogger.logManageSuccessEvent(realmName2 , submitter , "remove role " + roleName + " from parent role: " + parentRoleName);
          } else {
            ServiceLogger.logManageFailEvent(realmName2 , submitter , "remove role " + roleName + " from parent role: " + parentRoleName+", "+result);
          }
        
        return result ;
  }

  /**
   * The submitter is passed to the provider together with the user name. The provider's null or
   * message is logged and returned.
   */
  public String removeUser(String realmName, String userName, String submitter)
      throws NoSuchRealmException, BadRealmException, NoSuchUserException,
      InUseException {
      
      String realmName2 = ServerEnv.getActiveRealm() ;
      if (this.isAdminUser(realmName2,submitter) == false) {
          ServiceLogger.logManageFailEvent(realmName2 , submitter , "remove user " + userName + ", submitter is not a administrator!");
          return "The submitter is not a administrator!" ;
      }
      SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
      if (pro == null) {
        throw new NoSuchRealmException("The realm " + realmName + " is" +
                               " not exist!");
    }
      // InUseException and NoSuchUserException declared above are not caught here and skip the log
      // entries.
      String result = pro.removeUser(userName, submitter);
      
      if (result == null) {
          ServiceLogger.logManageSuccessEvent(realmName2 , submitter , "remove user " + userName);
          } else {
            ServiceLogger.logManageFailEvent(realmName2 , submitter , "remove user " + userName + ", " + result);
          }
      return result ;
  }

  /**
   * Removes group privileges from principalName. Failure and success events here are logged under
   * realmName, not the active realm.
   */
  public String removePrivilegedGroups(String realmName, String submitter, String principalName,
                                       Vector givenGroupNames)
                                       throws NoSuchGroupException, NoSuchRealmException, BadRealmException {
                                         
    SecurityProvider pro;
                                         
    int principalType = 3; // group principals
                                         
    if (this.isAdminUser(ServerEnv.getActiveRealm(), submitter) == false) {
          ServiceLogger.logManageFailEvent(realmName, submitter, "Remove privileged groups, submitter is not an administator");
          return "user is not administrator" ;
        }
                                         
    pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
      ServiceLogger.logManageFailEvent(realmName, submitter, "Remove privileged groups, the realm " + realmName + " is not exist!");
      throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
    }
    // Each name is validated through getGroupByName before anything changes. That call repeats the
    // admin check and logs its own "Get group" event, so three names produce three such entries
    // before the final one. Any exception it throws leaves the privileges unchanged.
    for (int i = 0; i < givenGroupNames.size(); i++) {
      String s = (String) givenGroupNames.elementAt(i) ;
      this.getGroupByName(realmName, submitter, s);
      }
    // The provider's answer is returned, but success is logged whatever that answer is.
    String result = pro.removePrivilegedPrincipals(principalName ,
                                                   givenGroupNames, (byte) principalType);
    ServiceLogger.logManageSuccessEvent(realmName, submitter, "Remove privileged groups");
                                                                                                      
    return result;
                                         
  }

  /**
   * Unguarded form acting on the active realm. Each role is looked up as "admin", and the first
   * failure returns a message naming the role or realm. Example: names ["a","x"] with "x" missing
   * return "The role: x does not exist!", and nothing is removed.
   */
  public String removePrivilegedRoles(String principalName, Vector roleNames) {
    int principalType = 2; // role principals
    String realmName = ServerEnv.getActiveRealm();
    
    // All names are checked before the provider is called, so a single bad name leaves every
    // listed privilege in place.
    for (int i = 0; i < roleNames.size(); i++) {
      String name = (String) roleNames.elementAt(i) ;
      try {
        this.getRole("admin", realmName, name);
      } catch (NoSuchRoleException e) {
        return "The role: " + name + " does not exist!" ;
      } catch (NoSuchRealmException e) {
        return "The realm: " + realmName + " does not exist!" ;
      } catch (BadRealmException e) {
        return "The realm: " + realmName +" data structure is bad!" ;
      }
    }
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    return pro.removePrivilegedPrincipals(principalName, roleNames, (byte)principalType);
  }
  
  /**
   * Removes privileged roles
   * @param realmName
   * @param submitter
   * @param principalName
   * @param roleName
   * @return
   * @throws NoSuchRoleException
   * @throws NoSuchRealmException
   * @throws BadRealmException
   */
  public String removePrivilegedRoles(String realmName, String submitter, String principalName, Vector roleName) 
  	throws NoSuchRoleException, NoSuchRealmException, BadRealmException {
    int principalType = 2; // role principals
    
    if (this.isAdminUser(ServerEnv.getActiveRealm(), submitter) == false) {
      ServiceLogger.logManageFailEvent(realmName, submitter, "Remove privileged roles, submitter is not an administator");
      return "user is not administrator" ;
    }
    	
    
        SecurityProvider sp = UserDataToolkit.getSecurityProvider(realmName);
        if (sp == null) {
          ServiceLogger.logManageFailEvent(realmName, submitter, "Remove privileged roles, the realm " + realmName + " is not exist!");
            throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
        // Roles are looked up with the submitter's name. Any exception from getRole propagates
        // before removePrivilegedPrincipals runs.
        for (int i = 0; i < roleName.size(); i++) {
          String name = (String) roleName.elementAt(i) ;
          this.getRole(submitter, realmName, name);
          }
        
        // The provider's result is returned unchanged. The success event is logged once the call
        // returns normally.
        String result = sp.removePrivilegedPrincipals(principalName ,
                                                       roleName, (byte) principalType);
        ServiceLogger.logManageSuccessEvent(realmName, submitter, "Remove privileged roles");
                                                                                                        
        return result;
}

  /**
   * Unguarded form acting on the active realm. Each user is resolved with getUser as "admin",
   * which also logs a "Get the user" event per name. The first failure returns a message.
   */
  public String removePrivilegedUsers(String principalName, Vector userNames) {
    int principalType = 1; // user principals
    
    String realmName = ServerEnv.getActiveRealm();
    // As with the role form, every name must resolve before any privilege is removed.
    for (int i = 0; i < userNames.size(); i++) {
      String name = (String) userNames.elementAt(i) ;
      try {
        this.getUser("admin", realmName, name);
      } catch (NoSuchUserException e) {
        return "The user: " + name + " does not exist!" ;
      } catch (NoSuchRealmException e) {
        return "The realm: " + realmName + " does not exist";
      }
    }
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    return pro.removePrivilegedPrincipals(principalName ,userNames,
                                                   (byte) principalType);
  }
  
  /**
   * Guarded form. Each user in givenUserName is resolved with the submitter's name, and any
   * exception propagates before the provider is touched.
   */
  public String removePrivilegedUsers(String realmName, String submitter, String principalName, Vector givenUserName) 
  		throws NoSuchUserException, NoSuchRealmException {
     int principalType = 1; // user principals
     
     if (this.isAdminUser(ServerEnv.getActiveRealm(), submitter) == false) {
           ServiceLogger.logManageFailEvent(realmName, submitter, "Remove privileged users, submitter is not an administator");
           return "user is not administrator" ;
         }
     
     SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
     if (pro == null) {
       ServiceLogger.logManageFailEvent(realmName, submitter, "Remove privileged users, the realm " + realmName + " is not exist!");
       throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
     }
     // getUser logs its own success or failure event for each name, so the log shows one lookup
     // per listed user.
     for (int i = 0; i < givenUserName.size(); i++) {
       String name = (String) givenUserName.elementAt(i) ;
       this.getUser(submitter, realmName, name);
       }
     
     String result = pro.removePrivilegedPrincipals(principalName ,
                                                    givenUserName, (byte) principalType);
     ServiceLogger.logManageSuccessEvent(realmName, submitter, "Remove privileged users");
                                                                                                     
     return result;
  }

  /**
   * A refused submitter gets null after a failure event. Several privilege methods call this as a
   * validator, so each group name they receive produces a log entry here.
   */
  public jet.server.intf.security.Group getGroupByName(String realmName, String User, String groupName)
      throws NoSuchRealmException, BadRealmException, NoSuchGroupException {
    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2,User) == false) {
        ServiceLogger.logManageFailEvent(realmName2 , User , "Get group: " + groupName + ", submitter is not an administator");
        return null;
        }
    
      SecurityService ss = UserDataToolkit.getSecurityService(realmName) ;
      if (ss == null) {
        ServiceLogger.logManageFailEvent(realmName2 , User , "Get group: " + groupName + ", the realm " + realmName +  " is not exist!");
         throw new NoSuchRealmException("The realm " + realmName
                                          + " is not exist!");
      }
      // The Group interface type is written out in full because java.security.acl.Group is
      // imported under the short name.
      jet.server.intf.security.Group group = ss.getGroup(groupName) ;
      // Success is logged without inspecting the returned group, so even a null from getGroup is
      // logged as a successful lookup.
      ServiceLogger.logManageSuccessEvent(realmName2 , User , "Get group: " + groupName);
      return group ; 
  }

  /**
   * A refusal returns an empty Vector, not null, so callers cannot tell a refusal from a query
   * with no matches by the return value alone. Only the log shows the difference.
   */
  public Vector getPrivilegedGroups(String realmName, String User, String query)
      throws NoSuchRealmException {
      
    String realmName2 = ServerEnv.getActiveRealm();  
        if (this.isAdminUser(realmName2,User) == false) {
          ServiceLogger.logManageFailEvent(realmName, User, "Get privileged groups: " + query + ", submitter is not an administator");
          return new Vector() ;
        }
    
      int principalType = 3; // group principals
			SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
      if (pro == null) {
        ServiceLogger.logManageFailEvent(realmName, User, "Get privileged groups: " + query + ", the realm " + realmName +  " is not exist!");
        throw new NoSuchRealmException("The realm " + realmName
                               + " is not exist!");
      }
      // query is passed to the provider as given, together with the group code, and its matching
      // rules belong to the provider.
      Vector v = pro.getPrivilegedPrincipals((byte)principalType,query) ;
      ServiceLogger.logManageSuccessEvent(realmName, User, "Get privileged groups: " + query);
  		return v ;
  			 
  }

  /**
   * Unguarded form: no submitter, no realm check and no logging. It always queries the active
   * realm's provider.
   */
  public Vector getPrivilegedRoles(String query) {
    SecurityProvider pro = UserDataToolkit
    .getSecurityProvider(ServerEnv
        .getActiveRealm());
    // 2 marks role principals
    return pro.getPrivilegedPrincipals((byte) 2 , query);
  }
    
  /**
   * Queries the privileged roles
   * @param realm
   * @param User
   * @param query
   * @return
   * @throws NoSuchRealmException
   */
  public Vector getPrivilegedRoles(String realm, String User, String query) throws NoSuchRealmException {
    // Guarded form. A refused submitter gets an empty Vector, and events are logged under the
    // queried realm.
    int principalType = 2; // role principals
    
    String realmName2 = ServerEnv.getActiveRealm();  
        if (this.isAdminUser(realmName2,User) == false) {
          ServiceLogger.logManageFailEvent(realm, User, "Get privileged roles: " + query + ", submitter is not an administator");
          return new Vector() ;
        }
    
          SecurityProvider pro = UserDataToolkit.getSecurityProvider(realm);
        if (pro == null) {
          ServiceLogger.logManageFailEvent(realm, User, "Get privileged roles: " + query + ", the realm " + realm + " is not exist!");
            throw new NoSuchRealmException("The realm " + realm + " is not exist!");
        }
        Vector v = pro.getPrivilegedPrincipals((byte)principalType , query);
        ServiceLogger.logManageSuccessEvent(realm, User, "Get privileged roles: " + query);
    return v ;
          	
  }

  /**
   * Unguarded form for user principals, querying the active realm's provider without any check or
   * log.
   */
  public Vector getPrivilegedUsers(String query) {
    SecurityProvider pro = UserDataToolkit
    .getSecurityProvider(ServerEnv
        .getActiveRealm());
	// 1 marks user principals
	return pro.getPrivilegedPrincipals((byte) 1 , query);
  }
  
  /**
   * Guarded form for user principals. It follows the same flow as getPrivilegedRoles, with code 1.
   */
  public Vector getPrivilegedUsers(String realm, String User, String query) throws NoSuchRealmException {
  	
    int principalType = 1; // user principals
    
    String realmName2 = ServerEnv.getActiveRealm();  
        if (this.isAdminUser(realmName2,User) == false) {
          ServiceLogger.logManageFailEvent(realm, User, "Get privileged users: " + query + ", submitter is not an administator");
          return new Vector() ;
        }
    
  		SecurityProvider pro = UserDataToolkit.getSecurityProvider(realm);
        if (pro == null) {
          ServiceLogger.logManageFailEvent(realm, User, "Get privileged users: " + query + ", the realm " + realm +  " is not exist!");
            throw new NoSuchRealmException("The realm " + realm + " is not exist!");
        }
        Vector v = pro.getPrivilegedPrincipals((byte)principalType , query);
        ServiceLogger.logManageSuccessEvent(realm, User, "Get privileged users: " + query);
        return v ;
  }

  /**
   * A refused submitter gets null after a failure event. NoSuchUserException from the service
   * propagates before the success event. Several privilege methods call this to validate names.
   */
  public User getUser(String User, String realmName, String userName)
      throws NoSuchUserException, NoSuchRealmException {
    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2,User) == false) {
        ServiceLogger.logManageFailEvent(realmName2 , User , "Get the user: " + userName + ", submitter is not an administator");
        return null;
        }
    SecurityService ss = UserDataToolkit.getSecurityService(realmName) ;
    if (ss == null) {
      ServiceLogger.logManageFailEvent(realmName2, User, "Get the user: " + userName + ", the realm " + realmName +  " is not exist!");
      throw new NoSuchRealmException("The realm " + realmName
                                          + " is not exist!");
    }
    // The success event is written only after getUser returns normally, so each logged success
    // means the lookup returned.
    User  user = ss.getUser(userName) ;
    ServiceLogger.logManageSuccessEvent(realmName2, User, "Get the user: " + userName);
    return user ;
  }
  
  /**
   * Attaches groupName to roleName through the provider. Its null or message becomes this method's
   * result.
   */
  public String addGroupIntoRole(String realmName, String User, String groupName, String roleName)
  throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchRoleException {
    String realmName2 = ServerEnv.getActiveRealm() ;
    if (this.isAdminUser(realmName2,User) == false) {
          ServiceLogger.logManageFailEvent(realmName2 , User , "Add group: "+groupName + " to the role:" + roleName + ", submitter is not an administator");
          return "user is not administrator" ;
    }
    
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
      ServiceLogger.logManageFailEvent(realmName2 , User , "Add group: "+groupName + " to the role:" + roleName + ", the realm " + realmName +  " is not exist!");
      throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
    }
        
    String result = pro.addGroupToRole(groupName, roleName);
    if (result == null) {
          ServiceLogger.logManageSuccessEvent(realmName2 , User , "Add group: "+groupName + " to the role:" + roleName);
        } else {
          ServiceLogger.logManageFailEvent(realmName2 , User , "Add group: "+groupName + " to the role:" + roleName+", "+result);
        } 
        
        return result ;
    }
    
    /**
     * Inverse of addGroupIntoRole, with the same argument order and the same logging.
     */
    public String removeGroupFromRole(String realmName, String User, String groupName, String roleName)
    throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchRoleException {
      String realmName2 = ServerEnv.getActiveRealm() ;
      if (this.isAdminUser(realmName2,User) == false) {
            ServiceLogger.logManageFailEvent(realmName2 , User , "Remove the group: "+groupName + " from the role:" + roleName + ", submitter is not an administator");
            return "user is not administrator" ;
      }
      SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
      if (pro == null) {
          ServiceLogger.logManageFailEvent(realmName2 , User , "Remove the group: "+groupName + " from the role:" + roleName + ", the realm " + realmName +  " is not exist!");
          throw new NoSuchRealmException("The realm " + realmName + " is not exist!");
        }
          
      String result = pro.removeGroupFromRole(groupName, roleName);
      if (result == null) {
            ServiceLogger.logManageSuccessEvent(realmName2 , User , "Remove the group: "+groupName + " from the role:" + roleName);
          } else {
            ServiceLogger.logManageFailEvent(realmName2 , User , "Remove the group: "+groupName + " from the role:" + roleName+", "+result);
          } 
          
          return result ;
      }
    

  /**
   * Grants group privileges to principalName. It validates every listed group before calling the
   * provider, in the same way as removePrivilegedGroups.
   */
  public String addPrivilegedGroups(String realmName, String submitter,String principalName,Vector givenGroupNames) throws NoSuchGroupException, NoSuchRealmException, BadRealmException {
    int principalType = 3; // group principals
  
    String realmName2 = ServerEnv.getActiveRealm();
    if (this.isAdminUser(realmName2, submitter) == false) {
        ServiceLogger.logManageFailEvent(realmName2, submitter, "Add privileged groups, submitter is not an administator");
        return "user is not administrator" ;
      }
    
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
      ServiceLogger.logManageFailEvent(realmName, submitter, "Add privileged groups, the realm " + realmName + " is not exist!");
      throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
    }
    // An exception from getGroupByName for any name propagates before addPrivilegedPrincipal is
    // called, so either all names are checked or nothing is granted.
    for (int i = 0; i < givenGroupNames.size(); i++) {
      String s = (String) givenGroupNames.elementAt(i) ;
      this.getGroupByName(realmName, submitter, s);
      }
    // The provider's answer is not read. Returning null here only means the call completed without
    // an exception.
    pro.addPrivilegedPrincipal(principalName ,
          givenGroupNames, (byte) principalType);
    ServiceLogger.logManageSuccessEvent(realmName, submitter, "Add privileged groups");
        
    return null;
  }
  
  /**
   * Guarded grant of user privileges. Every name is resolved with getUser as the submitter before
   * the provider runs.
   */
  public String addPrivilegedUsers(String realmName, String submitter, String principalName,
                                   Vector givenUserNames) throws NoSuchUserException, NoSuchRealmException {
                                     
    int principalType = 1; // user principals
                                     
    if (this.isAdminUser(ServerEnv.getActiveRealm(), submitter) == false) {
          ServiceLogger.logManageFailEvent(realmName, submitter, "Add privileged users, submitter is not an administator");
          return "user is not administrator" ;
        }
                                     
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    if (pro == null) {
      ServiceLogger.logManageFailEvent(realmName, submitter, "Add privileged users, the realm " + realmName + " is not exist!");
      throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
    }
    // A NoSuchUserException for any name propagates and leaves the principal's privileges
    // unchanged.
    for (int i = 0; i < givenUserNames.size(); i++) {
      String s = (String) givenUserNames.elementAt(i) ;
      this.getUser(submitter, realmName, s);
      }
    pro.addPrivilegedPrincipal(principalName ,
         givenUserNames, (byte) principalType);
    ServiceLogger.logManageSuccessEvent(realmName, submitter, "Add privileged users");
                                                                                                     
    return null;
                                   }
  
  /**
   * Unguarded void form on the active realm. Users are resolved as "admin", and the first lookup
   * exception ends the call silently, with nothing granted.
   */
  public void addPrivilegedUsers(String userName, Vector vp_name) {
    int principalType = 1; // user principals
    
    String realmName = ServerEnv.getActiveRealm();
    // getUser returns null instead of throwing when "admin" fails the admin check, so names then
    // pass without being looked up.
    for (int i = 0; i < vp_name.size(); i++) {
      String name = (String) vp_name.elementAt(i) ;
      try {
        this.getUser("admin", realmName, name);
      } catch (NoSuchUserException e) {
        return;
      } catch (NoSuchRealmException e) {
        return;
      }
    }
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    pro.addPrivilegedPrincipal(userName,vp_name,
                               (byte) principalType);
  }

  /**
   * Never throws. A blank name or any lookup exception yields the empty Vector created at the
   * start. The role is resolved as "admin" in the active realm.
   */
  public Vector getRolePrivileges(String roleName) {
    Vector v = new Vector() ;
      // Blank here means null or zero length; whitespace-only names go on to the lookup.
      if (roleName == null || roleName.length() == 0) {
        return v ;
      }  
      String realmName = ServerEnv.getActiveRealm();
      // The provider is fetched inside the try, but only the three checked exceptions are caught.
      // Anything else from the provider call propagates.
      try {
      Role role = this.getRole("admin",realmName, roleName);
      SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
      v = pro.getPrincipalPrivileges(role);

      } catch (NoSuchRealmException e) {
      return v;
      } catch (BadRealmException e) {
      return v;
      } catch (NoSuchRoleException e) {
      return v;
      }
      return v;
      }
  
  /**
   * Return a vector of privileges
   * @param realmName
   * @param User
   * @param roleName
   * @return the privileges of the role
   * @throws NoSuchRoleException
   * @throws NoSuchRealmException
   * @throws BadRealmException
   */
  public Vector getRolePrivileges(String realmName, String User, String roleName) throws NoSuchRoleException, NoSuchRealmException, BadRealmException {
  		// User passes the admin check, but the role is then resolved with the fixed submitter
  		// "admin" rather than User.
  		Vector v = new Vector() ;
            
      if (this.isAdminUser(ServerEnv.getActiveRealm(), User) == false){
          ServiceLogger.logManageFailEvent(realmName, User, "Get role: " + roleName + " privileges, submitter is not an administator");
          return v ;
      }
        SecurityProvider sp = UserDataToolkit.getSecurityProvider(realmName);
        if (sp == null) {
            ServiceLogger.logManageFailEvent(realmName, User, "Get role: " + roleName + " privileges, the realm " + realmName + " is not exist!");
            throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
        // A NoSuchRoleException from this lookup propagates after the realm check and skips the
        // success event.
        Role role = this.getRole("admin" , realmName, roleName);
        v = sp.getPrincipalPrivileges(role);
        
        ServiceLogger.logManageSuccessEvent(realmName, User, "Get role: " + roleName + " privileges");
        
        return v ;
  }

  /**
   * Never throws from its own checks. A blank name or a failed lookup returns the empty Vector.
   * The user is resolved as "admin" in the active realm.
   */
  public Vector getUserPrivileges(String userName){
    Vector v = new Vector() ;
    if (userName == null || userName.length()==0) {
        return v ;
    }  

   
    User user = null ;
    String realmName = ServerEnv.getActiveRealm();
    try {
      // Each lookup also writes a "Get the user" log entry through getUser.
      user = this.getUser("admin", realmName, userName);
    } catch (NoSuchUserException e) {
        return v;
    } catch (NoSuchRealmException e) {
        return v;
    }
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
    // Only getUser sits inside the try, so provider failures propagate to the caller.
    v = pro.getPrincipalPrivileges(user); 
    return v;
  }
  
  /**
   * Return a vector of privileges
   * @param realmName
   * @param User
   * @param userName
   * @return the privileges of the user
   * @throws NoSuchUserException
   * @throws NoSuchRealmException
   */
  public Vector getUserPrivileges(String realmName, String User, String userName) throws NoSuchUserException, NoSuchRealmException {
    // Unlike getRolePrivileges, the user is resolved with the submitter's own name, and a refusal
    // yields the empty Vector.
    Vector v = new Vector() ;
       	
    if (this.isAdminUser(ServerEnv.getActiveRealm(), User) == false) {
          ServiceLogger.logManageFailEvent(realmName, User, "Get user: " + userName + " privileges, submitter is not an administator");
          return v ;
    }
        
      SecurityProvider sp = UserDataToolkit.getSecurityProvider(realmName);
      if (sp == null) {
          ServiceLogger.logManageFailEvent(realmName, User, "Get user: " + userName + " privileges, the realm " + realmName + " is not exist!");
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
      }
      // getUser repeats the admin check already passed above and logs its own event before the
      // privileges are read.
      User user = getUser(User , realmName, userName) ;
      v = sp.getPrincipalPrivileges(user);
      ServiceLogger.logManageSuccessEvent(realmName, User, "Get user: " + userName + " privileges");
      
      return v ;
  }
  
  /**
   * Return a vector of privileges
   * @param realmName
   * @param User
   * @param groupName
   * @return the privileges of the group
   * @throws NoSuchGroupException
   * @throws NoSuchRealmException
   * @throws BadRealmException
   */
  public Vector getGroupPrivileges(String realmName, String User, String groupName) throws NoSuchGroupException, NoSuchRealmException, BadRealmException {
  		// A refused submitter gets the empty Vector after a failure event. The group is then
  		// resolved with the submitter's name.
  		Vector v = new Vector() ;
           	
  			if (this.isAdminUser(ServerEnv.getActiveRealm(), User) == false){
          ServiceLogger.logManageFailEvent(realmName, User, "Get group: " + groupName + " privileges, submitter is not an administator");
  						return v ;
  					}
        
        SecurityProvider sp = UserDataToolkit.getSecurityProvider(realmName);
        if (sp == null) {
            ServiceLogger.logManageFailEvent(realmName, User, "Get group: " + groupName + " privileges, the realm " + realmName + " is not exist!");
            throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
        }
        // getGroupByName logs a "Get group" event of its own, so a successful call writes two
        // entries.
        jet.server.intf.security.Group group = this.getGroupByName(realmName, User, groupName) ;
        v = sp.getPrincipalPrivileges(group);
        ServiceLogger.logManageSuccessEvent(realmName, User, "Get group: " + groupName + " privileges");
        
        return v ;
  }

  /**
   * Void and unguarded, on the active realm. A blank name or any of the three lookup exceptions
   * ends the call without setting anything and without reporting it.
   */
  public void setRolePrivileges(String roleName, Vector privileges) {

    if (roleName == null || roleName.length() == 0) {
      return;
      };
      String realmName = ServerEnv.getActiveRealm();
      // privileges is handed to the provider as given, and no check of its contents is made here.
      try {
      Role role = this.getRole("admin" ,realmName, roleName);
      SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
      pro.setPrincipalPrivileges(role, privileges);
      } catch (NoSuchRealmException e) {
      return;
      } catch (BadRealmException e) {
      return;
      } catch (NoSuchRoleException e) {
      return;
      }
      return;
  }

  /**
   * Guarded form. Returns null after the provider call, or the refusal message, and logs under
   * realmName.
   */
  public String setRolePrivileges(String realmName, String submitter, String roleName, Vector privileges) throws NoSuchRoleException, NoSuchRealmException, BadRealmException {
    if (this.isAdminUser(ServerEnv.getActiveRealm(), submitter) == false) {
          ServiceLogger.logManageFailEvent(realmName, submitter, "Set role: " + roleName + " privileges, submitter is not an administator");
          return "user is not administrator" ;
    }
    
    SecurityProvider sp = UserDataToolkit.getSecurityProvider(realmName);
    if (sp == null) {
      ServiceLogger.logManageFailEvent(realmName, submitter, "Set role: " + roleName + " privileges, the realm " + realmName + " is not exist!");
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
    }
    // The role lookup runs as an argument, so a NoSuchRoleException from getRole propagates before
    // setPrincipalPrivileges runs and before the success event is logged.
    sp.setPrincipalPrivileges(this.getRole("admin" , realmName, roleName), privileges);
    ServiceLogger.logManageSuccessEvent(realmName, submitter, "Set role: " + roleName + " privileges");
    
    return null;
  }
  
  /**
   * Void and unguarded, on the active realm. A blank name or a failed lookup as "admin" ends the
   * call silently.
   */
  public void setUserPrivileges(String userName, Vector privileges) {
    if (userName == null || userName.length() == 0) {
      return;
    };
    String realmName = ServerEnv.getActiveRealm();
    User user = null ;
    try {
      // getUser logs its own event here, even though this method writes no log entry of its own.
      user = this.getUser("admin" ,realmName, userName);
    } catch (NoSuchUserException e) {
      return;
    } catch (NoSuchRealmException e) {
        return;
    }
    SecurityProvider pro = UserDataToolkit.getSecurityProvider(realmName);
      pro.setPrincipalPrivileges(user, privileges);
}
  
  /**
   * Guarded form. Refusal and missing-realm events are logged under the active realm, and the user
   * is resolved with the submitter's name.
   */
  public String setUserPrivileges(String realmName, String submitter, String userName, Vector privileges) throws NoSuchUserException, NoSuchRealmException {
  	
  	String realmName2 = ServerEnv.getActiveRealm();
  	if (this.isAdminUser(realmName2, submitter) == false){
          ServiceLogger.logManageFailEvent(realmName2, submitter, "Set user: " + userName + " privileges, submitter is not an administator");
  						return "user is not administrator" ;
  					}
      
      SecurityProvider sp = UserDataToolkit.getSecurityProvider(realmName);
      if (sp == null) {
          ServiceLogger.logManageFailEvent(realmName2, submitter, "Set user: " + userName + " privileges, the realm " + realmName + " is not exist!");
          throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
      }
  
      // A NoSuchUserException from the nested getUser propagates before setPrincipalPrivileges
      // runs, and no success event is written.
      sp.setPrincipalPrivileges(this.getUser(submitter , realmName,userName), privileges);
      ServiceLogger.logManageSuccessEvent(realmName2, submitter, "Set user: " + userName + " privileges");
     
      return null;
  }
    
   /**
    * Guarded form for groups. It logs under realmName and resolves the group with the submitter's
    * name.
    */
   public String setGroupPrivileges(String realmName, String submitter, String groupName, Vector privileges) throws NoSuchGroupException, NoSuchRealmException, BadRealmException {
    
   		if (this.isAdminUser(ServerEnv.getActiveRealm(), submitter) == false) {
          ServiceLogger.logManageFailEvent(realmName, submitter, "Set group: " + groupName + " privileges, submitter is not an administator");
      			return "user is not administrator" ;
   				}
         
      SecurityProvider sp = UserDataToolkit.getSecurityProvider(realmName);
      if (sp == null) {
          ServiceLogger.logManageFailEvent(realmName, submitter, "Set group: " + groupName + " privileges, the realm " + realmName + " is not exist!");
        throw new NoSuchRealmException("The realm "+realmName+" is not exist!");
      }
      // The group lookup is evaluated first as an argument, so any exception from it leaves the
      // group's privileges unchanged.
      sp.setPrincipalPrivileges(this.getGroupByName(realmName, submitter, groupName), privileges);
      ServiceLogger.logManageSuccessEvent(realmName, submitter, "Set group: " + groupName + " privileges");
     
      return null;
  }

  public String editProtection(String realmName, String ProtectionName, String ProtectionExpr, String ProtectionAcl)
  throws NoSuchRealmException, BadRealmException, NoSuchAclException {
    // not support in JR
    return null;
    
    }

}
