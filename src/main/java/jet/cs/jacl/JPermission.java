/*
 * Extends the java.security.acl Permission with a name, an integer type and an optional JPolicy,
 * plus operations that combine this permission with another and may throw the link exceptions.
 */
package jet.cs.jacl;

import java.security.acl.Permission;

public interface JPermission extends Permission {
    public JPolicy getPolicy();

    public JPermission intersect(JPermission permission) throws
            JPolicyLinkException, JPermissionLinkException;

    public boolean calculate(Object o);

    public boolean typeEquals(Object other);

    public String getName();

    public int getType();

    public JPermission union(JPermission perm) throws JPolicyLinkException,
            JPermissionLinkException;

    public JPermission mutex(JPermission perm) throws JPolicyLinkException,
            JPermissionLinkException;

    public void setPolicy(JPolicy policy);
}
