package jet.server.db.security2;

import java.util.Hashtable;
import java.util.Vector;

//**********************************************************************************/
/**
 * GUProfileTable public interface
 */
//**********************************************************************************/
public interface GUProfileTable {
	/**
	 * delete record by group name
	 * @param group
	 * @return 
	 * 			true if success, else false
	 */
	public boolean deleteRecordByGroupName(String group);
	/**
	 * close the table
	 */
	public void close();

	/**
	 * get user name by group name
	 * @param groupName
	 * 			the group name
	 * @return user names
	 */
	public Vector getUserNamesByGroup(String groupName);

	
	/**
	 * get all records
	 * @return a hastable array:
	 * 		[0] : contains all records that the primary key is group name,
	 * 			the element in the vector is a user name under the primary key.
	 * 		[1] : contains all records that the primary key is user name,
	 * 			the element in the vector is a group name under the primary key.
	 */
	public Hashtable[] getAllRecords();

	/**
	 * add a group-user record
	 * @param group the group
	 * @param userName the user name
	 */
	public GUProfileRecord addRecord(String group, String userName);
	
	/**
	 * delete record 
	 * @param  group
	 * 			the group
	 * @param userName 
	 * 			the user name
	 * @return
	 * 			true if success, else false
	 */
	public boolean deleteRecord(String group,String userName);
	
	/**
	 * get group
	 * @param  group
	 * @param  user name
	 * @return GUProfileRecord
	 */
	public GUProfileRecord getRecord(String group,String userName);
	
	/**
	 * get group names by user name
	 * @param user name
	 * @return group names
	 */
	public Vector getGroupNamesByUser(String userName);
	/**
	 * get group count under the user 
	 * @param userName
	 * @return group count
	 */
	public int getGroupsCount(final String userName);
	/**
	 * get user count under the group 
	 * @param group
	 * @return user count
	 */
	public int getUsersCount(final String groupName);

	
	/**
	 * delete by user name
	 * @param userName
	 * @return true if success, else false
	 */
	public boolean deleteRecordByUserName(String userName);		
}
