/* Stand-in: java.security.acl, removed from the JDK after 11. Written from the calls of this project; compiled apart and patched into java.base (see pom.xml). */
package java.security.acl;

import java.security.Principal;
import java.util.Enumeration;

public interface AclEntry extends Cloneable {
    boolean setPrincipal(Principal user);

    Principal getPrincipal();

    void setNegativePermissions();

    boolean isNegative();

    boolean addPermission(Permission permission);

    boolean removePermission(Permission permission);

    boolean checkPermission(Permission permission);

    Enumeration permissions();

    String toString();

    Object clone();
}
