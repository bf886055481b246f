/*
 * Holds one parent-role/sub-role pair read from or written to the role link table; the fields stay
 * null until set when built with the no-argument constructor.
 */
package jet.server.db.security2;

/**
 * 角色表记录
 */
public class RoleProfileRecord {
	private String roleName;
	private String subRoleName;
	
	public RoleProfileRecord(){
	}
	
	public RoleProfileRecord(String roleName, String subRoleName) {
		this.roleName = roleName;
		this.subRoleName = subRoleName;
	}

	public String getRoleName() {
		return this.roleName;
	}
	
	public void setRoleName( String roleName ) {
		this.roleName = roleName;
	}
	
	public String getSubRoleName() {
		return this.subRoleName;
	}
	
	public void setSubRoleName( String roleName ) {
		this.subRoleName = roleName;
	}
}
