package jet.cs.jacl;

import java.security.acl.AclEntry;

/**
 * An entry of an access control list of the server: the permissions of one user, role or group.
 */
public interface JAclEntry extends AclEntry {
}
