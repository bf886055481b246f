/*
 * Compares two Role objects by their names, alphabetically and ignoring letter case.
 */
package jet.server.jrc.security;

import jet.server.intf.security.Role;

public class RoleComparator implements jet.server.intf.security.Comparator {

  public int compare(Object o1, Object o2)
  {
    Role role1 = (Role)o1;
    Role role2 = (Role)o2;
    
    return role1.getName().compareToIgnoreCase(role2.getName());
  }

}
