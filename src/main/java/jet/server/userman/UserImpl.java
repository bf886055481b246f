/*
 * Keeps one user's account in memory (name, full name, description, email, administrator and
 * disabled flags, creation time, group names, password and audit info) and maps it to and from an
 * account.properties file. load reads that file from a home directory and remembers the directory,
 * and save writes getProperties' output back there, so load or setHomePath must come before save.
 * UserDataToolkit.saveUserProperties also writes getProperties' output, under the realm path with
 * the user name in lower case. The constructors stamp the creation time, keep the given auth info
 * as the password info's name and put the user in the world group.
 */
package jet.server.userman;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.IOException;
import java.security.acl.Group;
import java.util.Vector;

import jet.cs.EncodeExProperties;
import jet.cs.ExProperties;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.log.ServiceLogger;

public class UserImpl implements User{
    private String name = "";
    private String fullname = "";
    private String description = "";
    private String email = "";

    boolean disabled = false;

    /**
     * Set to the current time in milliseconds by the constructor; load replaces it with the stored
     * "creation" value, or 0 when that key is absent.
     */
    long creationTime;
    public PasswordInfo passwordInfo = new PasswordInfo();
    public AuditInfo auditInfo = new AuditInfo();

    /**
     * Group names as strings, not Group objects; insertIntoGroup and removeFromGroup match on the
     * name alone.
     */
    private Vector groups = new Vector();
    private String realmName;

    private String homePath = "";

    private boolean administrator = false;

    /**
     * When set, UserDataToolkit.saveUserProperties returns at once, so neither the file nor the
     * security service gets this user's changes.
     */
    private boolean ldapFlag = false;   //ldap user flag

    /**
     * setFullname may store null, for example a full name taken from the security service, so the
     * getters turn null into "".
     */
    public synchronized String getFullname() {
        if (fullname == null)
            return "";
        return fullname;
    }

    public synchronized boolean load(String path)
    {
        // Set before the existence check, so a failed load still decides where a later save
        // writes.
        homePath = path;
        String filename = path + File.separator + "account.properties";
        File f = new File(filename);
        if (!f.exists())
            return false;
        try
        {
            EncodeExProperties eps = new EncodeExProperties();
            eps.load(f);
            name = eps.getProperty("name", "");
            fullname = eps.getProperty("fullname", "");
            description = eps.getProperty("description", "");
            email = eps.getProperty("email", "");
            // Absent keys fall back to false, false and 0.
            administrator = eps.getProperty("administrator", false);
            disabled = eps.getProperty("disabled", false);
            creationTime = eps.getProperty("creation", 0L);
            String groupName;
            // Groups are stored as "group.count" plus "group.0".."group.N-1"; empty entries are
            // skipped. Loaded names are appended to the current list, which the constructor
            // already seeded with the world group; names already in the list are not added again.
            int count = eps.getProperty("group.count", 0);
            for (int i = 0; i < count; i ++)
            {
                groupName = eps.getProperty("group." + i, "");
                if (groupName.length() > 0 && !groups.contains(groupName))
                    groups.addElement(groupName);
            }
            // The "password." prefix and the empty audit prefix must match those used in
            // getProperties, or values written there are not read back.
            passwordInfo.load(eps, "password.");
            auditInfo.load(eps, "");
        }
        catch (IOException ioe)
        {
            return false;
        }
        return true;
    }

    public void setAdministrator()
    {
        administrator = true;
    }

    public synchronized String getHomePath()
    {
        return homePath;
    }

    public synchronized void setHomePath(String hp)
    {
        homePath = hp;
    }

    /**
     * Directories are created as needed; an IOException is logged, not thrown, so callers cannot
     * tell that the save failed.
     */
    public synchronized void save()
    {
        try
        {
            ExProperties eps = getProperties();
            File f = new File(homePath);
            if (!f.exists())
                f.mkdirs();
            eps.save(homePath + File.separator + "account.properties", "");
        }
        catch (IOException ioe)
        {
            ServiceLogger.logError(ioe);
        }
    }

    public synchronized String getName()
    {
        return name;
    }

    public synchronized void setName(String _name)
    {
        name = _name;
    }

    // Disassociates this user from this group.
    public synchronized void removeFromGroup(Group group)
    {
        // A name that is not in the list leaves it unchanged.
        if (!(groups.contains(group.getName())))
            return;
        groups.removeElement(group.getName());
    }

    public synchronized String getEmail()
    {
        if (email == null)
            return "";
        return email;
    }

    public synchronized void setEmail(String eml)
    {
        email = eml;
    }

    public synchronized String getDescription()
    {
        if (description == null)
            return "";
        return description;
    }

    public synchronized void setDescription(String des) {
        description = des;
    }

    // Associates this user with this group.
    public synchronized void insertIntoGroup(Group str) {
        // Names already present are skipped, so each group name is kept once.
        if (groups.contains(str.getName()))
            return;
        groups.addElement(str.getName());
    }

    // Returns the specified attribute.
    public synchronized Object getAttribute(String name) {
        return null;
    }

    // Sets the specified attribute.
    public synchronized void setAttributes(String attrNames[], Object values[]) {
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("UserImpl@").append(hashCode()).append(" ").append(name);
        return buffer.toString();
    }

    public UserImpl() {
        this("");
    }

    public UserImpl(String _name) {
        this(_name, "");
    }

    /**
     * A BadRealmException from setAuthInfo is ignored. For example, new UserImpl("guest", ""), as
     * UserDataToolkit.initRealm makes it, has the password name "" and the groups ["everyone"].
     */
    public UserImpl(String _name, String authInfo) {
        creationTime = System.currentTimeMillis();
        name = _name;
        try {
            setAuthInfo(authInfo);
        } catch (BadRealmException bre) {
        }
        if (!groups.contains(UserDataToolkit.worldGroup))
            groups.addElement(UserDataToolkit.worldGroup);
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean getLdapFlag() {
        return ldapFlag;
    }

    public void setLdapFlag(boolean ldapsgn)
    {
        ldapFlag = ldapsgn;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller change this user's groups
     * and what getProperties writes.
     */
    public synchronized Vector getParentGroups() {
        return groups;
    }

    public synchronized Object[] getAttributes(String attrNames [])
    {
        return null;
    }

    public synchronized void setRealmName(String name)
    {
        realmName = name;
    }

    public synchronized String getRealmName()
    {
        return realmName;
    }

    /**
     * Gives null when Realm.get throws, for instance when no realm of that name is registered.
     */
    public synchronized Realm getRealm()
    {
        try
        {
            return Realm.get(realmName);
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void setRealm(Realm realm)
    {
        realmName = realm.getName();
    }

    public void dump()
    {
        JDebug.INFO(this + "\n"
            + "  Realm:" + realmName + "\n"
            + "  Groups:" + groups);
    }

    /**
     * Groups are written as a count plus indexed keys. With the groups [everyone, administrators]
     * this gives group.count=2, group.0=everyone and group.1=administrators, which load reads back
     * in the same order.
     */
    public synchronized EncodeExProperties getProperties() throws IOException
    {
        EncodeExProperties eps = new EncodeExProperties();
        eps.setProperty("name", getName());
        eps.setProperty("fullname", getFullname());
        eps.setProperty("description", getDescription());
        eps.setProperty("email", getEmail());
        eps.setProperty("administrator", isAdministrator());
        eps.setProperty("disabled", disabled);
        eps.setProperty("creation", creationTime);
        eps.setProperty("group.count", groups.size());
        for (int i = 0; i < groups.size(); i ++)
            eps.setProperty("group." + i, (String) groups.elementAt(i));
        passwordInfo.write(eps, "password.");
        auditInfo.write(eps, "");
        return (eps);
    }

    public boolean isAdministrator()
    {
        return administrator;
    }

    /**
     * The password is held as the password info's name; UserDataToolkit.saveUserToService compares
     * it with the service's decoded password to decide whether to change it.
     */
    public synchronized Object getAuthInfo() throws NoSuchUserException
    {
        return passwordInfo.getName();
    }

    public synchronized void setAuthInfo(Object sessMgr) throws BadRealmException
    {
        passwordInfo.setName((String) sessMgr);
    }

    public synchronized void setFullname(String string)
    {
        fullname = string;
    }
}
