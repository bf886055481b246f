/*
 * Operations on stored groups: add, fetch one or all, list names, delete and close.
 */
package jet.server.db.security2;

import java.util.Vector;

public interface GroupTable {
	public void close();

	public GroupRecord addRecord(String name, boolean builtin,
			String description, int type);

	public Vector getAllGroupsName();

	public boolean deleteGroup(String nodeId);

	public GroupRecord getGroup(String nodeId);

	public Vector getAllGroups();
}
