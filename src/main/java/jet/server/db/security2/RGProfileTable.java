/*
 * Operations on role-to-group links: add, fetch and delete links, find groups by role and roles by
 * group, count either side, and read all links as an array of Hashtables.
 */
package jet.server.db.security2;

import java.util.Hashtable;
import java.util.Vector;

public interface RGProfileTable {
	public void close();

	public Hashtable[] getAllRecords();

	public int getGroupsCount(String roleName);

	public RGProfileRecord addRecord(String userId, String groupId);

	public boolean deleteRecord(String nodeId, String groupId);

	public boolean deleteRecordByRoleName(String roleName);

	public Vector getGroupNamesByRole(String userId);

	public RGProfileRecord getRecord(String nodeId, String groupId);

	public Vector getRoleNamesByGroup(String nodeId);

	public int getRolesCount(String groupName);

	public boolean deleteRecordByGroupName(String groupName);
}
