package jet.server.db.security2;

/**
 * GUProfile Record 
 */
public class GUProfileRecord {
	/**
	 * @return the user name
	 */
	public String getUserName() {
		return userName;
	}
	/**
	 * @param groupName the group name to set
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	/**
	 * @param userName the user name to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	private String 	groupName;
	private String  userName;
	/**
	 * constructor
	 */
	public GUProfileRecord() {
		super();
	}
	/**
	 * constructor
	 * @param group the group to set
	 * @param userName the user name to set
	 */
	public GUProfileRecord(String group, String userName){
		super();
		this.groupName = group;
		this.userName = userName;		
	}
	/**
	 *return the group name
	 */
	public String getGroupName() {
		return groupName;
	}
	
}
