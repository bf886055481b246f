/*
 * Plain holder pairing one user name with one role name, which is one row of the user-to-role
 * table; UserProfileTableImpl fills it through the setters or the two-argument constructor.
 */
package jet.server.db.security;

public class UserProfileRecord
{
    private String roleName;

    private String userName;

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public UserProfileRecord()
    {

    }

    public UserProfileRecord(String userName, String roleName)
    {

        this.userName = userName;
        this.roleName = roleName;
    }

    public String getRoleName()
    {

        return roleName;
    }

    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }

    public String getUserName()
    {
        return userName;
    }
}
