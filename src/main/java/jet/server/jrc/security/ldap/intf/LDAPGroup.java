/*
 * Read-only view of a directory group as a Principal, giving member user and subgroup names and
 * DNs, an integer flag for each of those lists, and string properties by key.
 */
package jet.server.jrc.security.ldap.intf;

import java.security.Principal;
import java.util.Vector;

public interface LDAPGroup extends Principal{
	
	public final static String DN = "group_dn";

	public final static String DESCRIPTION = "description";

	public Vector getSubGroupNames();

	public Vector getSubGroupDNs();


	public String getProperty(String key);


	public int getUsersFlag();

	public int getUsersDNsFlag();

	public int getSubGroupsFlag();

	public String getName();

	public Vector getUserNames();

	public Vector getUserDNs();

	public int getSubGroupDNsFlag();

}
