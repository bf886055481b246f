/*
 * Operations on the table linking user names to role names: adding, looking up, counting and
 * deleting pairs by user, by role or by both, plus reading every pair as two maps.
 */
package jet.server.db.security2;

import java.util.Hashtable;
import java.util.Vector;

public interface UserProfileTable {

    void close();

    public Hashtable[] getAllRecords();

    public int getSubUsersCount(String userName);

    public UserProfileRecord addRecord(String userName, String roleName);

    public boolean deleteRecord(String userName);

    public boolean deleteRecord(String userName, String roleName);

    public boolean deleteRecordByRoleName(String roleName);

    public Vector getParentRolesName(String userName);

    public int getParentRolesCount(String userName);

    public Vector getSubUsers(String roleName);

    public UserProfileRecord getRecord(String userName, String roleName);
}
