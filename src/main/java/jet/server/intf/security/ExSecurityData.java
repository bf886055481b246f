/*
 * Extends SecurityData with user, role and group listings filtered by a type string;
 * SecurityService.getSecurityData returns this type.
 */
package jet.server.intf.security;

import java.util.Vector;

import jet.cs.jacl.SecurityData;

public interface ExSecurityData extends SecurityData {
	public Vector getAllUsers(String type);
	public Vector getAllRoles(String type);
	public Vector getAllGroups(String type);
}
