/*
 * Holds one user name and role name pair as read from or written to the user profile table; with
 * the no-argument constructor both start null until set.
 */
package jet.server.db.security2;

public class UserProfileRecord {


    private String userName;

    private String roleName;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public UserProfileRecord() {
    }

    public UserProfileRecord(String userName, String roleName) {
        this.userName = userName;
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getUserName() {
        return userName;
    }

}
