/*
 * Applies role rules on top of a RoleDataManager, which stores the roles, and an AclManager, which
 * is used only when removing a role. Rule breaks found here are mostly reported as returned
 * message strings, while missing roles and roles still linked come back as exceptions; other
 * results are whatever the data manager returns. setAclManager must be called before removeRole,
 * because the field starts null. Linking a role under a parent uses isPosterity to refuse any link
 * that would make a role its own ancestor.
 */
package jet.server.jrc.security;

import java.util.Enumeration;
import java.util.Vector;

import jet.JSvrResource;
import jet.cs.jacl.BaseRole;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.intf.security.Role;
import jet.server.log.ServiceLogger;

public class RoleManager {
  private RoleDataManager roleDataManager = null;
  private AclManager aclManager = null;
  /**
   * Accepts only ASCII letters, digits, '_', ',', '.' and space; "Sales.EU" passes, while "a-b"
   * fails at '-'. An empty name returns true, so callers check for empty first, as addNewRole
   * does.
   */
  public boolean isValidName(String name) {
    for (int i = 0; i < name.length(); i++) {
      if (!((name.charAt(i) <= '9' && name.charAt(i) >= '0') ||
            (name.charAt(i) <= 'z' && name.charAt(i) >= 'a') ||
            (name.charAt(i) <= 'Z' && name.charAt(i) >= 'A') || name.charAt(i) == '_' ||
            name.charAt(i) == ',' || name.charAt(i) == '.' ||
            name.charAt(i) == ' ')) {
        return false;
      }
    }

    return true;
  }

  public Enumeration getAllRoleNames() {
    return roleDataManager.getAllRoleNames();
  }

  public Vector getSubUserNames(String roleName) throws NoSuchRoleException {
    return getRole(roleName).getSubUserNames();
  }

  public RoleManager(RoleDataManager roleDataManager) {
    this.roleDataManager = roleDataManager;
  }

  public Role getRole(String roleName) throws NoSuchRoleException {
    return roleDataManager.getRole(roleName);
  }

  public String removeRoleFromParentRole(String roleName,
                                         String parentRoleName) throws
      NoSuchRoleException {
    return roleDataManager.removeRoleFromParentRole(roleName, parentRoleName);
  }

  public int getMembersCount(String roleName) throws
      NoSuchRoleException {
    return getRole(roleName).getMembersCount();
  }

  public String removeRole(String roleName) throws
      NoSuchRoleException, InUseException {
    // These two names are compared case-sensitively and answered with a message, not an exception.
    if(roleName.equals("administrators"))
      return JSvrResource.getMessage("SECURITY_ERR_53_REMOVE_ADMIN_ROLE");
    if(roleName.equals("everyone"))
      return JSvrResource.getMessage("SECURITY_ERR_54_REMOVE_ECERYONE_ROLE");


    // Casts to BaseRole, so the stored role must be of that type. A role that still has parents,
    // sub roles, groups or users is refused, checked in that order, so only the first kind of link
    // found is reported.
    BaseRole role = (BaseRole)getRole(roleName);
    int subrole = role.getSubRoleNames().size();
    int parentRole = role.getParentRoleNames().size();
    int subuser = role.getSubUserNames().size();
    int group = role.getGroupNames().size();
    if (parentRole > 0) { throw new InUseException(JSvrResource.getMessage("SECURITY_ERR_21_HAVE_PARENT_ROLE",roleName)); }
    if (subrole > 0) {
      throw new InUseException(JSvrResource.getMessage("SECURITY_ERR_22_HAVE_SUB_ROLE",roleName));
    }
    if (group > 0) {
      throw new InUseException(JSvrResource.getMessage("SECURITY_ERR_92_REMOVE_ROLE_HAVE_SUB_GROUP",roleName));
    }
    if (subuser > 0) {
      throw new InUseException(JSvrResource.getMessage("SVR_108",roleName));
    }
    String aclID;
    // remove all ACL Entry link with this role.
    Enumeration aclIDs = aclManager.getAllAclID();
    // Walks every ACL ID, and IDs that are not integers are logged and skipped. If removeAclEntry
    // throws NoSuchAclEntryException, the extended removal in that pass is skipped without
    // logging, and a missing ACL is logged; neither stops the loop.
    while (aclIDs.hasMoreElements()) {
      aclID = (String) aclIDs.nextElement();
      int key;
      try {
        key = Integer.parseInt(aclID);
      }
      catch (NumberFormatException e) {
        ServiceLogger.logError(e);
        continue;
      }
      try {
        aclManager.removeAclEntry(key, role);
        // 2 is the extended ACL entry type of a role
        aclManager.removeExtendAclEntry(roleName,(byte) 2);
      }
      catch (NoSuchAclEntryException e) {
        continue;
      }
      catch (NoSuchAclException e) {
        ServiceLogger.logError(e);
        continue;
      }
    }

    // The role itself is removed from storage only after the ACL pass.
    return roleDataManager.removeRole(roleName);

  }

  public String removeGroupFromRole(String roleName,
                                    String groupName) throws
      NoSuchGroupException, NoSuchRoleException {
    return roleDataManager.removeGroupFromRole(roleName, groupName);
  }

  public void setAclManager(AclManager aclManager) {
    this.aclManager = aclManager;
  }

  public String addGroupIntoRole(String roleName,
                                 String groupName) throws
      NoSuchGroupException, NoSuchRoleException {
    return roleDataManager.addGroupIntoRole(roleName, groupName);
  }

  public Vector getSubRoleNames(String name) throws NoSuchRoleException {
    return getRole(name).getSubRoleNames();
  }

  public Vector getParentRoleNames(String name) throws NoSuchRoleException {
    return getRole(name).getParentRoleNames();
  }

  public Enumeration getAllRoles() {
    return roleDataManager.getAllRoles();
  }

  /**
   * Depth-first search down the sub-role names: if A has sub role B and B has sub role C,
   * isPosterity("A","C") finds C on the second level and returns true. Matching against targetRole
   * ignores case, sub roles that cannot be found count as no match, and an unknown starting role
   * returns false.
   */
  public synchronized boolean isPosterity(String roleName,String targetRole){
    BaseRole role = null;
    try{
      role = (BaseRole) getRole(roleName);
    }
    catch (NoSuchRoleException ex){
      return false;
    }
    Vector extX = role.getSubRoleNames();
    int exVn = extX.size();
    String user = null;
    BaseRole tempRole;
    for (int k = 0; k < exVn; k++) {
      user = (String) extX.elementAt(k);
      if (targetRole.equalsIgnoreCase(user)) {
        return true;
      }
      try{
        tempRole = (BaseRole)getRole(user);
        if(isPosterity(tempRole.getName(),targetRole)) return true;
      }
      catch (NoSuchRoleException e) {
      }
    }
    return false;
  }

  public String addRoleToParentRole(String roleName,
                                    String parentRoleName) throws
      NoSuchRoleException {
    // Both lookups run first, so a missing role or parent throws NoSuchRoleException before any
    // message can be returned.
    BaseRole role = (BaseRole)getRole(roleName);
    BaseRole parentRole = (BaseRole)getRole(parentRoleName);
    if(roleName.equals(parentRoleName)){
       return JSvrResource.getMessage("SECURITY_ERR_23_SAME_PARENT_ROLE_NAME");
     }
    // If the parent already sits below this role, the link would form a cycle, so it is refused.
    if(isPosterity(roleName,parentRoleName)){
      return JSvrResource.getMessage("SECURITY_ERR_24_IN_ROLE_POSTERITY",new String[]{parentRoleName,roleName});
    }

    // An existing direct link is reported instead of being added a second time; this comparison is
    // case-sensitive.
    Vector subRoles = parentRole.getSubRoleNames();
    for(int i=0;i<subRoles.size();i++){
      String sub = (String)subRoles.elementAt(i);
      if(roleName.equals(sub)){
        return JSvrResource.getMessage("SECURITY_ERR_25_IS_ROLE_SON",new String[]{parentRoleName,roleName});
      }
    }

    return roleDataManager.addRoleToParentRole(roleName, parentRoleName);
  }

  public String addNewRole(String roleName, String description,
                           int roleType) throws RoleExistsException {
    if (roleName == null || roleName.length() == 0) {
      return JSvrResource.getMessage("SECURITY_ERR_20_ROLE_NAME_NULL");
    }
    // The invalid-name text is built here in English rather than taken from JSvrResource.
    if (!isValidName(roleName)) {
      return "Invalid role name:" + roleName + "\n" +
          "Valid name can contains only '_0-9a-zA-Z , . blankspace'";
    }
    return roleDataManager.addNewRole(roleName, description, roleType);
  }
}
