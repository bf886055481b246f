package jet.cs.jacl;

import java.io.Serializable;
import java.security.Principal;
import java.security.acl.LastOwnerException;
import java.security.acl.NotOwnerException;
import java.util.Vector;

/**
 * The owners of an ACL, starting with the one that made it. Only an owner may add or delete
 * owners, and the last owner cannot be deleted.
 */
public class JOwnerImpl implements JOwner, Serializable {
	private Vector owners = new Vector();

	/**
	 * A null first owner leaves the list empty; then no caller is an owner, so no owner can ever
	 * be added.
	 */
	public JOwnerImpl(Principal owner) {
		if (owner != null)
			owners.addElement(owner);
	}

	public synchronized boolean isOwner(Principal caller) {
		return caller != null && owners.contains(caller);
	}

	public synchronized boolean addOwner(Principal caller, Principal owner) throws NotOwnerException {
		if (!isOwner(caller))
			throw new NotOwnerException();
		if (owners.contains(owner))
			return false;
		owners.addElement(owner);
		return true;
	}

	public synchronized boolean deleteOwner(Principal caller, Principal owner) throws NotOwnerException,
			LastOwnerException {
		if (!isOwner(caller))
			throw new NotOwnerException();
		if (!owners.contains(owner))
			return false;
		// Checked only once owner is known to be listed, so deleting an absent owner returns false
		// even when one owner is left.
		if (owners.size() == 1)
			throw new LastOwnerException();
		owners.removeElement(owner);
		return true;
	}
}
