package jet.server.db.security2;

/**
 * Group Profile Record 
 */
public class GroupProfileRecord {
	/**
	 * @param groupName the group name to set
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	/** the group name */
	private String groupName;
	/** the sub group name */
	private String subGroupName;
	
	public GroupProfileRecord() {
		super();
	}
	
	public GroupProfileRecord(String groupName,String subGroupName){
		super();
		this.groupName = groupName;
		this.subGroupName = subGroupName;		
	}

	/**
	 * @return the subGroupName
	 */
	public String getSubGroupName() {
		return subGroupName;
	}
	/**
	 * @param subGroupName the subGroupName to set
	 */
	public void setSubGroupName(String subGroupName) {
		this.subGroupName = subGroupName;
	}	
	/**
	 * @return the groupName
	 */
	public String getGroupName() {
		return groupName;
	}
}
