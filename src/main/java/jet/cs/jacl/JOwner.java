package jet.cs.jacl;

import java.security.Principal;
import java.security.acl.LastOwnerException;
import java.security.acl.NotOwnerException;

/**
 * Ownership of an ACL. The javadoc requires callers of addOwner and deleteOwner to be owners.
 * deleteOwner can refuse to remove the last owner.
 */
public interface JOwner {
	/**
	 *  Check if the Principal is the owner of this ACL.
	 */
	public boolean isOwner(Principal caller);

	/**
	 *  Add the given Principal as an additional owner of this ACL. The caller
	 *  must be a principal which has been granted ownership of the Authorization
	 *  Control List. Returns true if the action is successfully completed,
	 *  otherwise returns false if Principal owner is already an owner of the
	 *  Authorization Control List.
	 */
	public boolean addOwner(Principal caller, Principal owner) throws NotOwnerException;

	/**
	 *  Delete an owner from this ACL.
	 */
	public boolean deleteOwner(Principal caller, Principal owner) throws
			NotOwnerException, LastOwnerException;
}
