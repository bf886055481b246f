/*
 * Manages roles and their links to parent roles and to groups, keeping database tables and
 * in-memory Hashtables taken from SecurityDataImpl in step. Each mutating method first resolves
 * names through getRole or getGroup, which throw when a name is absent. It then checks the current
 * link on the in-memory objects and writes the table. The in-memory objects change only when that
 * write succeeds. Failed checks or writes return a localized message from JSvrResource, and null
 * means success.
 */
package jet.server.jrc.security;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.JSvrResource;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.db.security2.RGProfileTable;
import jet.server.db.security2.RoleProfileTable;
import jet.server.db.security2.RoleTable;
import jet.server.intf.security.Group;
import jet.server.intf.security.Role;

public class RoleDataManager
{
  /**
   * Looks the name up as an exact, case-sensitive Hashtable key. An absent role throws
   * NoSuchRoleException with a localized message rather than returning null.
   */
  public synchronized Role getRole(String roleName) throws NoSuchRoleException
  {
    Role mRole = (Role)roleMap.get(roleName);
    if(mRole == null) {
      String roleNonExist = JSvrResource.getMessage(
	               "SECURITY_ERR_13_ROLE_NOT_EXIST", (Object) roleName);
      throw new NoSuchRoleException(roleNonExist);
    } else {
      return mRole;
    }
  }
    
  /**
   * Keeps the references the data object returns, so this manager reads and changes those same
   * tables and maps.
   */
  public RoleDataManager(SecurityDataImpl DataImpl)
  {
    roleTable = DataImpl.getRoleTable();
    roleProfileTable = DataImpl.getRoleProfileTable();
    roleMap = DataImpl.getRolesHT();
    rgProfileTable = DataImpl.getRGProfileTable();
    groupMap = DataImpl.getGroupsHT();
  }

  public Enumeration getAllRoleNames()
  {
    return roleMap.keys();
  }

  public Enumeration getAllRoles()
  {
    return roleMap.elements();
  }
  /**
   * An unknown name throws before the database is touched. The map entry is dropped only after
   * deleteRole reports success.
   */
  public synchronized String removeRole(String removedRoleName)
        throws NoSuchRoleException
  {
    Role removedRole = this.getRole(removedRoleName);
    if(!roleTable.deleteRole(removedRoleName))
    {
      return JSvrResource.getMessage(
             "SECURITY_ERR_12_ROLE_DATABASE_REMOVED_FAILED", (Object) removedRoleName);
    } else {
      roleMap.remove(removedRoleName);
    }
    return null;
  }
  
  /**
   * Makes parRoleName a parent of RoleName: for ("A", "B"), A gains parent B and B gains sub-role
   * A. Both sides are checked because each role records the link. The table record takes the
   * parent name first, and a null from addRecord is a failure that leaves memory unchanged.
   */
  public synchronized String addRoleToParentRole(String RoleName, String parRoleName)
                             throws NoSuchRoleException
  {
    Role role = this.getRole(RoleName);
    Role parRole = this.getRole(parRoleName);

    if(role.isHaveParentRole(parRoleName))
    {
      return JSvrResource.getMessage(
                                     "SECURITY_ERR_17_HAVE_PARENT",
                                     new String[] {RoleName, parRoleName});
    }

    if(parRole.isHaveSubRole(RoleName))
    {
      return JSvrResource.getMessage(
                                      "SECURITY_ERR_18_HAVE_SUBROLE",
                                      new String[] {parRoleName, RoleName});
    }

    if(roleProfileTable.addRecord(parRoleName, RoleName) == null)
    {
      return JSvrResource.getMessage(
                 "SECURITY_ERR_19_SUBROLE_ADDED_FAILED",
                 new String[] {RoleName, parRoleName});
    } else {
      role.addParentRole(parRoleName);
      parRole.addSubRole(RoleName);
    }
    return null;
  }
  
  /**
   * Mirror of addRoleToParentRole: the link must show on both roles, and memory changes only after
   * deleteRecord returns true.
   */
  public synchronized String removeRoleFromParentRole(String subRoleName, String parRoleName)
        throws NoSuchRoleException
  {
    Role subRole = this.getRole(subRoleName);
    Role parRole = this.getRole(parRoleName);

    if(!subRole.isHaveParentRole(parRoleName))
    {
      return JSvrResource.getMessage(
                                     "SECURITY_ERR_14_HAVE_NOT_PARENT",
                                     new String[] {subRoleName, parRoleName});
    }

    if(!parRole.isHaveSubRole(subRoleName))
    {
      return JSvrResource.getMessage(
                                      "SECURITY_ERR_15_HAVE_NOT_SUBROLE",
                                      new String[] {parRoleName, subRoleName});
    }

    if(!roleProfileTable.deleteRecord(parRoleName, subRoleName))
    {
      return JSvrResource.getMessage(
                 "SECURITY_ERR_16_SUBROLE_REMOVED_FAILED",
                 new String[] {subRoleName, parRoleName});
    } else {
      subRole.removeParentRole(parRoleName);
      parRole.removeSubRole(subRoleName);
    }
    return null;
  }
  
  /**
   * Same lookup rule as getRole, for groups, but not synchronized.
   */
  public Group getGroup(String groupName) throws NoSuchGroupException
   {
     Group mGroup = (Group)groupMap.get(groupName);
     if(mGroup == null) {
       String groupNonExist = JSvrResource.getMessage(
	                      "SEUCRITY_ERR_63_GROUP_NOT_EXIST", (Object) groupName);
       throw new NoSuchGroupException(groupNonExist);
     } else {
       return mGroup;
     }
   }
  
   /**
    * The group is resolved and checked before the role, so a missing group throws
    * NoSuchGroupException even when the role is missing too. The table record takes the role name
    * first.
    */
   public synchronized String addGroupIntoRole(String groupName, String roleName)
       throws NoSuchGroupException, NoSuchRoleException
   { 
     Group group = this.getGroup(groupName);
     if(group.isHaveRole(roleName))
     {
       return JSvrResource.getMessage(
                                     "SECURITY_ERR_86_GROUP_EXIST_ROLE", (Object) groupName);           
     }
     
     Role mRole = this.getRole(roleName);
     if(mRole.isHaveGroup(groupName))
     {
       return JSvrResource.getMessage(
                             "SECURITY_ERR_87_ROLE_EXIST_SUB_GROUP",
                             new String[] {roleName, groupName});
     }
     
     if(rgProfileTable.addRecord(roleName, groupName) == null)
     {
       return JSvrResource.getMessage(
                  "SECURITY_ERR_88_Role_ADD_GROUP_DB_FAILED",
                  new String[] {roleName, groupName});
     } else {
       group.addRole(roleName);
       mRole.addGroup(groupName);
     }

     return null;
   }
   
   /**
    * Reverses addGroupIntoRole with the same order of checks. A false from deleteRecord returns a
    * message and keeps both in-memory links.
    */
   public synchronized String removeGroupFromRole(String groupName, String roleName)
       throws NoSuchGroupException, NoSuchRoleException
   { 
     Group group = this.getGroup(groupName);
     if(!group.isHaveRole(roleName))
     {
       return JSvrResource.getMessage(
             "SECURITY_ERR_89_GROUP_HAVE_NOT_ROLE",
             new String[] {groupName, roleName});           
     }
     
     Role mRole = this.getRole(roleName);
     if(!mRole.isHaveGroup(groupName))
     {
       return JSvrResource.getMessage(
             "SECURITY_ERR_90_ROLE_NOT_EXIST_SUB_GROUP",
             new String[] {roleName, groupName});
     }
     
     if(!rgProfileTable.deleteRecord(roleName, groupName))
     {
       return JSvrResource.getMessage(
                  "SECURITY_ERR_91_REMOVE_SUB_ROLE_FOR_GROUP_DB_FIALED",
                  new String[] {roleName, groupName});
     } else {
       group.removeRole(roleName);
       mRole.removeGroup(groupName);
     }

     return null;
   }
   
  /**
   * Uses getRole as an existence test: a found role throws RoleExistsException, which the catch
   * below does not intercept.
   */
  public synchronized String addNewRole(String newRoleName, String newDescription, int maxPerm)
                       throws RoleExistsException
  {
    try {
      Role role = this.getRole(newRoleName);
      String roleExistErr = JSvrResource.getMessage(
                                "SECURITY_ERR_10_ROLE_EXIST", (Object) newRoleName);
      throw new RoleExistsException(roleExistErr);
    } catch(NoSuchRoleException ex) {
      RoleImpl newRole;

      // A null from addRecord returns a message and adds nothing to roleMap. The same false flag
      // and values go to both the table and the new RoleImpl.
      if(roleTable.addRecord(newRoleName, false, newDescription, maxPerm) == null)
      {
        return JSvrResource.getMessage(
                      "SECURITY_ERR_11_NEW_ROLE_EXIST", (Object) newRoleName);
      } else {
        newRole = new RoleImpl(newRoleName, false, newDescription, maxPerm);
        roleMap.put(newRoleName, newRole);
      }
      return null;
    }
  }
  
  private RoleTable roleTable = null;
  private RoleProfileTable roleProfileTable = null;
  private RGProfileTable rgProfileTable = null;
  /**
   * Maps role name to Role object.
   */
  private Hashtable roleMap = null;
  /**
   * Maps group name to Group object.
   */
  private Hashtable groupMap = null;
}
