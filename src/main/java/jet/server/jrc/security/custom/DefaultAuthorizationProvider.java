/*
 * Implements AuthorizationProvider by returning true from both isPermissionOk and checkPrivilege,
 * whatever user, object, role or permission is passed in.
 */
package jet.server.jrc.security.custom;

import java.security.acl.Permission;

import jet.server.api.custom.security.AuthorizationProvider;

public class DefaultAuthorizationProvider implements AuthorizationProvider
{
	public boolean isPermissionOk(String username, String objectName, String actionList, int permtype, Permission permission)
	{
		return true;
	}

	public boolean checkPrivilege(String roleName, String username, String objectId)
	{
		return true;
	}
}
