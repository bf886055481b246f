/*
 * Reports what an LDAP synchronization changed, as separate lists of modified and removed users,
 * groups and roles.
 */
package jet.server.api.admin.cfg;

import java.util.Vector;

public interface SynchronizationResult {
	Vector getModifiedUsersList();
	Vector getRemovedUsersList();
	Vector getModifiedGroupList();
	Vector getModifiedRolesList();
	Vector getRemovedGroupList();
	Vector getRemovedRolesList();
}
