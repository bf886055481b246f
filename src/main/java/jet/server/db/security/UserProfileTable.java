/*
 * Operations on the table that links users to roles, where a user may hold several roles and a
 * role may have several users; UserProfileTableImpl implements them over a DataTable.
 */
package jet.server.db.security;

import java.util.Hashtable;
import java.util.Vector;

public interface UserProfileTable
{
    public void close();

    public Hashtable[] getAllRecords();

    public int getSubUsersCount(String roleName);

    public UserProfileRecord addRecord(String userName, String roleName);

    public boolean deleteRecord(String userName);

    public boolean deleteRecord(String userName, String roleName);

    public boolean deleteRecordByRoleName(String roleName);

    public Vector getParentRolesName(String userName);

    public int getParentRolesCount(String userName);

    public Vector getSubUsers(String roleName);

    public UserProfileRecord getRecord(String userName, String roleName);
}
