/*
 * Holds one link between a role name and a group name, set through the two-argument constructor or
 * the setters.
 */
package jet.server.db.security2;

public class RGProfileRecord {

	private String roleName;

	private String groupName;

	public RGProfileRecord() {
	}

	public RGProfileRecord(String roleName, String groupName) {
		this.roleName = roleName;
		this.groupName = groupName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String string) {
		roleName = string;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String string) {
		groupName = string;
	}

}
