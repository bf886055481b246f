package jet.server.db.security2;

import java.util.Hashtable;
import java.util.Vector;

/**
 * GroupProfileTable public interface
 */
public interface GroupProfileTable {

	/**
	 * Get parent groups name
	 * @param subGroup
	 * 			the subgroup name
	 * @return 
	 * 			the parent groups name
	 */
	public abstract Vector getParentGroupsName(String subGroup);

	/**
	 * close the table
	 */
	public abstract void close();

	/**
	 * return all records
	 * @return
	 * 		a hastable array:
	 * 		[0] : contains all records that the primary key is group name,
	 * 			the element in the vector is a subgroup name under the primary key.
	 * 		[1] : contains all records that the primary key is subgroup name,
	 * 			the element in the vector is a group name under the primary key.
	 */
	public abstract Hashtable[] getAllRecords();

	/**
	 * get parent group count 
	 * @param subGroupName
	 * 		the subgroup name
	 * @return
	 * 		the parent group count
	 */
	public abstract int getParentGroupsCount(final String subGroupName);

	/**
	 * get subgroup count 
	 * @param groupName
	 * 		the group name
	 * @return
	 * 		the subgroup count
	 */
	public abstract int getSubGroupsCount(final String groupName);

	/**
	 * add a record
	 * @param      groupName 
	 * @param subGroupName   the sub group name
	 * @return the group record          
	 */
	public abstract GroupProfileRecord addRecord(String groupName,
			String subGroupName);

	/**
	 * get sub groups
	 * @param groupName
	 * 	group name
	 * @return
	 * 		sub group names
	 */
	public abstract Vector getSubGroups(String groupName);

	/**
	 * delete by subgroup name
	 * @param subGroupName
	 * @return
	 * 		true if success, else false
	 */
	public abstract boolean deleteRecordBySubGroupName(String subGroupName);

	/**
	 * delete record
	 * @param  groupName
	 * @param  subGroupName
	 * @return true if success, else false
	 */
	public abstract boolean deleteRecord(String groupName,String subGroupName);

	/**
	 * delete record by group
	 * @param  groupName
	 * @return true if success, else false
	 */
	public abstract boolean deleteRecordByGroupName(String groupName);
	
	/**
	 * get record by group and subgroup name
	 * @param groupName      group name
	 * @param subGroupName   subgroup name
	 * @return  a group profile record
	 */
	public abstract GroupProfileRecord getRecord(String groupName, String subGroupName);

}
