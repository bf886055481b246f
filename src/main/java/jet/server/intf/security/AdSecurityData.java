/*
 * Extends SecurityData with user and role listings filtered by a type string.
 */
package jet.server.intf.security;

import java.util.Vector;

import jet.cs.jacl.SecurityData;

public interface AdSecurityData extends SecurityData{
	Vector getAllUsers(String type);
	Vector getAllRoles(String type);
}
