/* Stand-in: java.security.acl, removed from the JDK after 11. Written from the calls of this project; compiled apart and patched into java.base (see pom.xml). */
package java.security.acl;

import java.security.Principal;

public interface Owner {
    boolean addOwner(Principal caller, Principal owner) throws NotOwnerException;

    boolean deleteOwner(Principal caller, Principal owner) throws NotOwnerException, LastOwnerException;

    boolean isOwner(Principal owner);
}
