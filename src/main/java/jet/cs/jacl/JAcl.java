package jet.cs.jacl;

import java.security.Principal;
import java.security.acl.Acl;

/**
 * An extension of the java.security.acl.Acl interface that defines additional
 * overload methods.
 * It is up to the provider of the Acl and the clients to use this extended Acl function
 * set. When talking to a generic Acl a client should use the default set of methods for
 * retrieving, editing and checking Acls.  That way any functioning Acl can be used, but
 * the fact that the extended security is supported will be hidden.  It will be up to the creator
 * of the Acl to use a preset set of secure credentials.
 */
public interface JAcl extends Acl
{
  /**
   * Returns the requested JAclEntry for the given Principal.  If <i>bSpecific</i> is set to
   * <code>true</code> then the specific Principal entry will be returned.  Otherwise the
   * Roles to which the Principal is assigned will also be searched for Acl entries having
   * the same permissions.
   */
  public JAclEntry getJAclEntry(Principal principal, boolean bSpecific);
  /**
   * Returns the JPermission entry for when Principal, permission name and
   * access type are specified.  If there is not JPermission match for the
   * given Acl object, then the first set of parameters will be used to find
   * the JPermission in the default Acl.  If it is not fly found then a null value
   * will be returned back.
   */
  public JPermission getPolicyPermission(Principal principal, String permissionName,
     int accessType) throws JPermissionLinkException, JPolicyLinkException;
  /**
   * Returns the JPermission defined for a specific SecurityObject - entity on which
   * access is specified.  Additionally, the principal, permission name and
   * access type are specified.  If there is not JPermission match for the
   * given Acl entry, then the onject data for the given Acl  will be checked for
   * the requested data,
   * then the first set of parameters will be used to find
   * the JPermission in the default Acl.  If it is not fly found then a null value
   * will be returned back.
   */
  public JPermission getPolicyPermission(Principal principal,
     SecurityData dataContainer, String permissionName, int accessType) throws
     JPermissionLinkException, JPolicyLinkException;

/**
 * Checks if the given Principal has the requested JPermission.  In order for this
 * method to return true, the parent and child JPermission entries must match.  This
 * method should be used to check for existance of the Permission using Permissions
 * with the same grouping level (same parent and child branches).
 */
  public boolean checkPermission(Principal principal, SecurityData sobj,
                                 JPermission p);
/**
 * Removes the JAclEntry assigned for the provided Principal.  If <i>bNegative</i>
 * is set to true then the specific JPermission entry will be negative.
 */
  public void removeJAclEntry(Principal principal, boolean bNegative);

}
