package jet.server.api.custom.security;

import java.security.acl.Permission;

/**
 * A custom provider that decides whether a user may act on a resource.
 */
public interface AuthorizationProvider {
	/**
	 * Returns true when username may perform actionList on objectName.
	 */
	boolean isPermissionOk(String username, String objectName, String actionList, int permtype, Permission permission);

	boolean checkPrivilege(String roleName, String username, String objectId);
}
