/*
 * Checked exception declared by LDAPManager.addRoleMap; its message is the given string.
 */
package jet.server.jrc.security.ldap;

public class RoleMapExistException extends Exception {
	public RoleMapExistException(String filter) {
		super(filter);
	}
}
