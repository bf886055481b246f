/*
 * Mutable bean implementing RoleMap that pairs a name with a search filter and a role name, each
 * with a getter and a setter.
 */
package jet.server.jrc.security.ldap;

import jet.server.jrc.security.ldap.intf.RoleMap;

public class RoleMapImpl implements RoleMap {
	
	/**
	 * Defaults to null while the filter and role name default to empty strings, so a no-arg
	 * instance returns null from getName.
	 */
	private String name = null;
	
	private String searchFilter = "";

	private String roleName = "";
	
	public RoleMapImpl(){
		
	}
	public RoleMapImpl(String name, String searchFilter, String roleName){
		this.searchFilter = searchFilter;
		this.roleName = roleName;
		this.name = name;
	}
	public String getSearchFilter() {
		return searchFilter;
	}

	public void setSearchFilter(String searchFilter) {
		this.searchFilter = searchFilter;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
