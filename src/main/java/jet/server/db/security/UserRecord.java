/*
 * Holds one user's account settings in memory: name, full name, description and email, the
 * password, creation and last-change dates, password rules, expiry settings, a disabled flag,
 * audit flags and two integer type codes. It has no logic beyond storing values. The full
 * constructor sets every field in one call, with the same parameter order as UserTable.addRecord.
 * The empty constructor leaves booleans false, ints 0 and references null for the setters to fill.
 */
package jet.server.db.security;

import java.util.Date;

public class UserRecord
{

    private String name;

    private String fullName;

    private String description;

    private String email;

    private Date createTime;

    private String password;

    private boolean builtin;

    private boolean enableNullPS; // default false

    private Date lastModifyTime;

    private boolean neverExpire;

    /**
     * Stored as given; nothing in this class relates it to neverExpire.
     */
    private int expireTime;

    /**
     * No range check; zero or negative values are kept as set.
     */
    private int minPSLength;

    private boolean accountDisable; // default false

    private boolean accessedEventSuc; // default false

    private boolean accessedEventFail; // false

    private boolean managementEventSuc; // false

    private boolean managementEventFail; // false

    private boolean noAudit;

    private int authType; 

    private int ldapType;

    public int getExpireTime()
    {
        return expireTime;
    }

    public boolean isBuiltin()
    {
        return builtin;
    }

    public boolean isNoAudit()
    {
        return noAudit;
    }

    public boolean isEnableNullPS()
    {
        return enableNullPS;
    }

    public void setManagementEventSuc(boolean manageSuc)
    {
        managementEventSuc = manageSuc;
    }

    public boolean isNeverExpire()
    {
        return neverExpire;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getLdapType()
    {
        return ldapType;
    }

    public void setLdapType(int ldapType)
    {
        this.ldapType = ldapType;
    }

    public Date getLastModifyTime()
    {
        return lastModifyTime;
    }

    /**
     * Wraps a millisecond count in a new Date, while the Date overload below stores the object it
     * is given.
     */
    public void setLastModifyTime(long lastModifyTime)
    {
        this.lastModifyTime = new Date(lastModifyTime);
    }

    public void setLastModifyTime(Date lastModifyTime)
    {
        this.lastModifyTime = lastModifyTime;
    }

    public void setNoAudit(boolean noAudit)
    {
        this.noAudit = noAudit;
    }

    public int getMinPSLength()
    {
        return minPSLength;
    }

    public void setMinPSLength(int minPSLength)
    {
        this.minPSLength = minPSLength;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public boolean isAccessedEventFail()
    {
        return accessedEventFail;
    }

    public boolean isAccountDisable()
    {
        return accountDisable;
    }

    public void setEnableNullPS(boolean enableNullPS)
    {
        this.enableNullPS = enableNullPS;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public boolean isAccessedEventSuc()
    {
        return accessedEventSuc;
    }

    public UserRecord()
    {

    }

    /**
     * Each argument goes to the field of the same name. minPSLength comes right after enableNullPS
     * and before lastModifyTime, which is not the field order, so positional calls must follow
     * this list.
     */
    public UserRecord(String name, String fullName, String description,
            String email, Date createTime, String password, boolean builtin,
            boolean enableNullPS, int minPSLength, Date lastModifyTime,
            boolean neverExpire, int expireTime, boolean accountDisable,
            boolean accessedEventSuc, boolean accessedEventFail,
            boolean managementEventSuc, boolean managementEventFail,
            boolean noAudit, int authType, int ldapType)
    {
        this.name = name;
        this.fullName=fullName;
        this.description = description;
        this.email = email;
        this.createTime = createTime;
        this.password = password;
        this.builtin = builtin;
        this.enableNullPS = enableNullPS;
        this.minPSLength = minPSLength;
        this.lastModifyTime = lastModifyTime;
        this.neverExpire = neverExpire;
        this.expireTime = expireTime;
        this.accountDisable = accountDisable;

        this.accessedEventSuc = accessedEventSuc;
        this.accessedEventFail = accessedEventFail;
        this.managementEventSuc = managementEventSuc;
        this.managementEventFail = managementEventFail;
        this.noAudit = noAudit;

        this.authType = authType;
        this.ldapType= ldapType;
    }

    public int getAuthType()
    {
        return authType;
    }

    /**
     * Returns the string exactly as it was stored; this class does not transform it.
     */
    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setAuthType(int authType)
    {
        this.authType = authType;
    }

    public void setNeverExpire(boolean neverExpire)
    {
        this.neverExpire = neverExpire;
    }

    public Date getCreateTime()
    {
        return createTime;
    }

    /**
     * Same as the long form of setLastModifyTime, applied to the creation time.
     */
    public void setCreateTime(long createTime)
    {
        this.createTime = new Date(createTime);
    }

    public String getFullName()
    {
        return fullName;
    }

    public void setFullName(String fullName)
    {
        this.fullName = fullName;
    }

    public void setCreateTime(Date createTime)
    {
        this.createTime = createTime;
    }

    public void setManagementEventFail(boolean manageFail)
    {

        managementEventFail = manageFail;

    }

    public void setAccessedEventSuc(boolean success)
    {
        accessedEventSuc = success;
    }

    public boolean isManagementEventSuc()
    {

        return managementEventSuc;
    }

    public void setBuiltin(boolean builtin)
    {
        this.builtin = builtin;
    }

    public void setAccessedEventFail(boolean fail)
    {
        accessedEventFail = fail;
    }

    public boolean isManagementEventFail()
    {
        return managementEventFail;
    }

    public void setAccountDisable(boolean disable)
    {
        accountDisable = disable;
    }

    public void setExpireTime(int expireTime)
    {
        this.expireTime = expireTime;
    }

}
