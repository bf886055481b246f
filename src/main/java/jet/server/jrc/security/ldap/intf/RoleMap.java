/*
 * Contract for a named pairing of a search filter with a role name, each readable and settable.
 */
package jet.server.jrc.security.ldap.intf;

public interface RoleMap {
	public String getSearchFilter();

	public void setSearchFilter(String searchFilter);

	public String getRoleName();

	public void setRoleName(String roleName);
	
	public String getName();

	public void setName(String name);
}
