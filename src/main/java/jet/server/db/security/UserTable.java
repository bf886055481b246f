/*
 * Operations on the user account table: adding, deleting, listing and looking up UserRecord data,
 * and updating passwords, event flags and other attributes.
 */
package jet.server.db.security;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public interface UserTable
{
    void close();

    /**
     * Changes five boolean settings of the named user in one call.
     */
    boolean updataEvent(String userName, boolean accessSu,
            boolean accessFail, boolean manageSu, boolean manageFail,
            boolean noAudit);

    /**
     * Takes the same parameters, in the same order, as the full UserRecord constructor.
     */
    UserRecord addRecord(String name, String fullName, String description,
            String email, Date createTime, String password, boolean builtin,
            boolean enableNullPS, int minPSLength, Date lastModifyTime,
            boolean neverExpire, int expireTime, boolean accountDisable,
            boolean accessedEventSuc, boolean accessedEventFail,
            boolean managementEventSuc, boolean managementEventFail,
            boolean noAudit, int authType, int ldapType);

    boolean deleteRecord(String userName);

    public Hashtable getUserNameAndUser();

    public Vector getAllUsersName();

    public boolean updateAttibutes(String userName, String fullName,
            String email, String description, boolean neverExpire,
            int expireTime, Date createTime, boolean accountDisable,
            int minPSLength, boolean emptyPS, int authType, int ldapType);

    public UserRecord getUserRecordbyUN(String userName);

    public Vector getAllUsers();
    
    public Vector getAllSecurityUsers();
    
    public boolean updatePassword(String userName,String newPassword);


    /** The users' names and their passwords. */
    public Hashtable getUserNameAndPassword();

    public boolean deleteAll();
}
