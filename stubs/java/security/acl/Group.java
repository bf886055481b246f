/* Stand-in: java.security.acl, removed from the JDK after 11. Written from the calls of this project; compiled apart and patched into java.base (see pom.xml). */
package java.security.acl;

import java.security.Principal;
import java.util.Enumeration;

public interface Group extends Principal {
    boolean addMember(Principal user);

    boolean removeMember(Principal user);

    boolean isMember(Principal member);

    Enumeration members();
}
