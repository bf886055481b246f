/*
 * Holds the outcome of a synchronization as six string lists: modified and removed users, roles
 * and groups. Each add method appends only a value not already present and returns whether it did.
 * Each remove method returns whether the value was present. Getters return the live Vectors, so
 * changes a caller makes through them show up here and skip the duplicate check. The clear methods
 * empty one list each, and clearAll empties all six.
 */
package jet.server.jrc.security.ldap;

import java.util.Vector;

import jet.server.api.admin.cfg.SynchronizationResult;

public class SynchronizationResultImpl implements SynchronizationResult {

	/**
	 * Package-private, so other classes in this package can also change the lists directly.
	 */
	Vector modifiedUsers = new Vector();

	Vector modifiedRoles = new Vector();

	Vector removedUsers = new Vector();

	Vector removedRoles = new Vector();

	Vector modifiedGroups = new Vector();

	Vector removedGroups = new Vector();





	/**
	 * Returns the stored Vector itself, not a copy.
	 */
	public Vector getModifiedUsersList() {

		return modifiedUsers;
	}

	/**
	 * Calling addModifiedGroup("x") twice returns true, then false, and leaves one "x" in the
	 * list.
	 */
	public boolean addModifiedGroup(String filter) {
		if (!this.modifiedGroups.contains(filter)) {
			this.modifiedGroups.add(filter);
			return true;
		}
		return false;
	}

	/**
	 * remove(Object) drops only the first equal element, which is the only one when values were
	 * added through the add methods.
	 */
	public boolean removeRemovedGroup(String filter) {
		if (this.removedGroups.contains(filter)) {
			this.removedGroups.remove(filter);
			return true;
		}
		return false;
	}

	public boolean removeModifiedRole(String filter) {
		if (this.modifiedRoles.contains(filter)) {
			this.modifiedRoles.remove(filter);
			return true;
		}
		return false;
	}

	public boolean removeModifiedUser(String filter) {
		if (this.modifiedUsers.contains(filter)) {
			this.modifiedUsers.remove(filter);
			return true;
		}
		return false;
	}

	public void clearModifyRoles() {
		this.modifiedRoles.clear();
	}

	public Vector getRemovedUsersList() {

		return this.removedUsers;
	}

	public Vector getModifiedGroupList() {
		return this.modifiedGroups;
	}

	public boolean addRemovedGroup(String value) {
		if (!this.removedGroups.contains(value)) {
			this.removedGroups.add(value);
			return true;
		}
		return false;
	}

	public Vector getModifiedRolesList() {

		return modifiedRoles;
	}

	public Vector getRemovedGroupList() {

		return removedGroups;
	}

	public void clearModifyUsers() {
		this.modifiedUsers.clear();
	}

	public boolean addModifiedRole(String value) {
		if (!this.modifiedRoles.contains(value)) {
			this.modifiedRoles.add(value);
			return true;
		}
		return false;
	}

	public boolean removeRemovedRole(String filter) {
		if (this.removedRoles.contains(filter)) {
			this.removedRoles.remove(filter);
			return true;
		}
		return false;
	}

	public boolean addModifiedUser(String value) {
		if (!modifiedUsers.contains(value)) {
			this.modifiedUsers.add(value);
			return true;
		}
		return false;

	}

	public boolean removeRemovedUser(String filter) {
		if (this.removedUsers.contains(filter)) {
			this.removedUsers.remove(filter);
			return true;
		}
		return false;
	}

	public void clearAll() {
		this.modifiedUsers.clear();
		this.modifiedRoles.clear();
		this.removedUsers.clear();
		this.removedRoles.clear();
		this.modifiedGroups.clear();
		this.removedGroups.clear();
	}

	public Vector getRemovedRolesList() {

		return removedRoles;
	}

	public boolean addRemovedUser(String value) {
		if (!this.removedUsers.contains(value)) {
			this.removedUsers.add(value);
			return true;
		}
		return false;
	}

	public boolean removeModifiedGroup(String filter) {
		if (this.modifiedGroups.contains(filter)) {
			this.modifiedGroups.remove(filter);
			return true;
		}
		return false;
	}

	public void clearRemoveRoles() {
		this.removedRoles.clear();
	}

	public void clearRemoveUsers() {
		this.removedUsers.clear();
	}

	public void clearRemoveGroups() {
		this.removedGroups.clear();
	}

	/**
	 * Empties only modifiedGroups.
	 */
	public void clearModifyGrouos() {
		this.modifiedGroups.clear();
	}

	public boolean addRemovedRole(String value) {
		if (!this.removedRoles.contains(value)) {
			this.removedRoles.add(value);
			return true;
		}
		return false;
	}
}
