/*
 * Converts between an ACL entry's permissions and an int bit mask in which each privilege owns the
 * bit chosen by its permission code. turnPermissionsToCode goes from entry to mask through
 * toPrivilege and addPermissionToCode. addPermissionToAclEntry and addPrivilegeToAclEntry go back
 * the other way by testing bits with checkPermissionCode. Every bit position comes from
 * permissionBit, so all methods agree on the layout.
 */
package jet.server.jrc.security;

import java.util.Enumeration;

import jet.cs.jacl.JAclEntry;
import jet.cs.jacl.JPermission;
import jet.cs.jacl.JPermissionImpl;
import jet.cs.jacl.JPrivilege;
import jet.cs.util.APIConst;

public class PermissionUtil {
  
  /**
   * Clears only this privilege's bit and keeps the rest: code 11 (binary 1011) minus a privilege
   * with code 1 gives 11 & ~2 = 9. Removing a bit that is not set returns the code unchanged.
   */
  public static int removePermissionFromCode(int srcPrivilegeCode, JPrivilege toRemovePrivilege) {
    int shiftCount = toRemovePrivilege.getPermissionCode();
    int toRemovePrivilegeCode = permissionBit(shiftCount);
    
    return srcPrivilegeCode & ~toRemovePrivilegeCode;
  }
  
  /**
   * Keeps only the low five bits of the shift, so codes 3 and 35 both map to 1 << 3 = 8.
   */
  private static int permissionBit(int shiftCount) {
    return 1 << (shiftCount & (32 - 1));
  }
  
  /**
   * Starts from 0, so an entry with no permissions yields 0. A permission that toPrivilege does
   * not recognise gives null, and the call on that null then throws NullPointerException.
   */
  public static int turnPermissionsToCode(JAclEntry jAclEntry) {
    int permissionCode = 0;
    
    for (Enumeration perms = jAclEntry.permissions(); perms.hasMoreElements(); ) {
      JPermission permission = (JPermission)perms.nextElement();
      permissionCode = addPermissionToCode(permissionCode, toPrivilege(permission));
    }

    return permissionCode;
  }
  
  /**
   * Tests a single bit: code 9 with a privilege code of 3 gives 9 & 8 = 8, so the result is true.
   * Code 0 is false for every privilege.
   */
  public static boolean checkPermissionCode(int privilegeCode, JPrivilege jPrivilege) {
    int shiftCount = jPrivilege.getPermissionCode();
    int permissionBit = PermissionUtil.permissionBit(shiftCount);
    int checkResult = privilegeCode & permissionBit;
    return checkResult != 0;
  }
  
  /**
   * Handles the seven basic privileges, adding to the entry it is given and returning that same
   * entry. The DEPLOY_REPORT bit is read only by addPrivilegeToAclEntry.
   */
  public static JAclEntry addPermissionToAclEntry(JAclEntry jAclEntry, int permissionCode) {
    if (checkPermissionCode(permissionCode, JPrivilege.VISIBLE))
      jAclEntry.addPermission(JPermissionImpl.VISIBLE);
    
    if (checkPermissionCode(permissionCode, JPrivilege.READ))
      jAclEntry.addPermission(JPermissionImpl.READ);
    
    if (checkPermissionCode(permissionCode, JPrivilege.WRITE))
      jAclEntry.addPermission(JPermissionImpl.WRITE);
    
    if (checkPermissionCode(permissionCode, JPrivilege.EXECUTE))
      jAclEntry.addPermission(JPermissionImpl.EXECUTE);
    
    if (checkPermissionCode(permissionCode, JPrivilege.SCHEDULE))
      jAclEntry.addPermission(JPermissionImpl.SCHEDULE);
    
    if (checkPermissionCode(permissionCode, JPrivilege.DELETE))
      jAclEntry.addPermission(JPermissionImpl.DELETE);
    
    if (checkPermissionCode(permissionCode, JPrivilege.GRANT))
      jAclEntry.addPermission(JPermissionImpl.GRANT);
    
    return jAclEntry;
  }
  
  public static JAclEntry addPrivilegeToAclEntry(JAclEntry jAclEntry, int permissionCode) {
    if (checkPermissionCode(permissionCode, JPrivilege.DEPLOY_REPORT))
      jAclEntry.addPermission(JPermissionImpl.DEPLOY_REPORT);
    
    return jAclEntry;
  }
  
  /**
   * Setting a bit that is already set leaves the code unchanged, for example 8 | 8 = 8.
   */
  public static int addPermissionToCode(int srcPermissionCode, JPrivilege jPrivilege) {
    int shiftCount = jPrivilege.getPermissionCode();
    
    int toAddPermissionCode = permissionBit(shiftCount);
   
    return srcPermissionCode | toAddPermissionCode;
  }

  
  /**
   * Recognises only the deploy-report name, ignoring case. Any other name returns null, and a null
   * name throws NullPointerException.
   */
  public static JPrivilege turnStringToPrivilege(String privilegeName) {
    JPrivilege privilege = null;
    
    if (privilegeName.equalsIgnoreCase(APIConst.PRIVILEGE_DEPLOY_REPORT)) {
      privilege = JPrivilege.DEPLOY_REPORT;
    }
    
    return privilege;
  }
  
  /**
   * Tests with equals in a fixed order and returns null when no permission constant matches.
   */
  public static JPrivilege toPrivilege(JPermission jPermission)
  {
    if (jPermission.equals(JPermissionImpl.VISIBLE)) {
      return jet.cs.jacl.JPrivilege.VISIBLE;
    }

    if (jPermission.equals(JPermissionImpl.READ)) {
      return jet.cs.jacl.JPrivilege.READ;
    }

    if (jPermission.equals(JPermissionImpl.WRITE)) {
      return jet.cs.jacl.JPrivilege.WRITE;
    }

    if (jPermission.equals(JPermissionImpl.EXECUTE)) {
      return jet.cs.jacl.JPrivilege.EXECUTE;
    }

    if (jPermission.equals(JPermissionImpl.SCHEDULE)) {
      return jet.cs.jacl.JPrivilege.SCHEDULE;
    }

    if (jPermission.equals(JPermissionImpl.DELETE)) {
      return jet.cs.jacl.JPrivilege.DELETE;
    }

    if (jPermission.equals(JPermissionImpl.GRANT)) {
      return jet.cs.jacl.JPrivilege.GRANT;
    }

    if (jPermission.equals(JPermissionImpl.DEPLOY_REPORT)) {
      return jet.cs.jacl.JPrivilege.DEPLOY_REPORT;
    }
    
    return null;
  }
  
}
