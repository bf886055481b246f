package jet.acl;

import java.security.Principal;
import java.security.acl.NotOwnerException;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAclImpl;
import jet.cs.jacl.SecurityData;
import jet.server.api.SecurityContext;

/**
 * An access control list: one JetAclEntry per user, role or group, each holding the
 * permissions (with their record level and column level policies) of its principal. It is the
 * root of its own object tree and also serves as the security data of its principals.
 */
public class JetAcl extends JetObject implements JetContainable, JetRootable, SecurityData
{
    public static final int RLS_TYPE = 1;
    public static final int CLS_TYPE = 2;

    private Vector children = new Vector();
    /**
     * Both switches start on, but isValidRLS and isValidCLS still need a matching policy.
     */
    private JetBoolean rlsEnabled = new JetBoolean(this, "RLSEnabled", true);
    private JetBoolean clsEnabled = new JetBoolean(this, "CLSEnabled", true);

    /**
     * refCount rises on refer and falls on free; only callers keep the two calls paired.
     */
    private int refCount;
    private int version;
    private boolean cached;
    private Hashtable namingCount = new Hashtable();
    private Hashtable namingTable = new Hashtable();

    public JetAcl() {
        super();
    }

    public String getInstancePrefix() {
        return "ACL";
    }

    // ----- JetContainable

    public Vector getChildren() {
        return children;
    }

    public JetObject add(JetObject obj) {
        if (obj != null) {
            JetContainable old = obj.getParent();
            // Re-adding a child returns it without storing it a second time.
            if (old == this)
                return obj;
            // The object is first taken from its old parent, so it belongs to one container only.
            if (old != null)
                old.remove(obj);
            children.addElement(obj);
            obj.setParent(this);
        }
        return obj;
    }

    public JetObject remove(JetObject obj) {
        // obj must not be null. Its parent is cleared even when it was not a child.
        children.removeElement(obj);
        obj.setParent(null);
        return obj;
    }

    public void broadcast(JetObject obj, int code) {
        for (int i = 0; i < children.size(); i++) {
            Object o = children.elementAt(i);
            // The sender itself is skipped; every other containable child gets the code.
            if (o != obj && o instanceof JetContainable)
                ((JetContainable) o).broadcast(obj, code);
        }
    }

    // ----- entries and principals

    /**
     * The entries (JetAclEntry) of the list.
     */
    public Vector getEntries() {
        // A new Vector on each call: changing it leaves the children unchanged.
        Vector v = new Vector();
        for (int i = 0; i < children.size(); i++)
            if (children.elementAt(i) instanceof JetAclEntry)
                v.addElement(children.elementAt(i));
        return v;
    }

    private JetPrincipal findPrincipal(Class type, String name) {
        // A null name finds nothing. When several entries share a type and name, the first one
        // wins.
        if (name == null)
            return null;
        for (int i = 0; i < children.size(); i++) {
            Object o = children.elementAt(i);
            if (o instanceof JetAclEntry) {
                JetPrincipal p = ((JetAclEntry) o).getPrincipal();
                if (type.isInstance(p) && name.equals(((Principal) p).getName()))
                    return p;
            }
        }
        return null;
    }

    /**
     * Adds an entry for the user.
     */
    public JetAclEntry addUser(JetUser user) {
        JetAclEntry entry = new JetAclEntry(user);
        add(entry);
        return entry;
    }

    /**
     * Adds an entry for the role.
     */
    public JetAclEntry addRole(JetRole role) {
        JetAclEntry entry = new JetAclEntry(role);
        add(entry);
        return entry;
    }

    public BaseUser getUser(String name) {
        return (BaseUser) findPrincipal(JetUser.class, name);
    }

    public BaseRole getRole(String name) {
        return (BaseRole) findPrincipal(JetRole.class, name);
    }

    public BaseGroup getGroup(String name) {
        return (BaseGroup) findPrincipal(JetGroup.class, name);
    }

    // ----- policies

    private boolean hasPolicy(int type) {
        Vector entries = getEntries();
        for (int i = 0; i < entries.size(); i++) {
            Vector perms = ((JetAclEntry) entries.elementAt(i)).getPermissions();
            // Entries whose permissions are null are skipped. The scan stops at the first matching
            // policy.
            for (int j = 0; perms != null && j < perms.size(); j++) {
                JetPermission p = (JetPermission) perms.elementAt(j);
                if (p.getType() == type && p.isHavePolicy())
                    return true;
            }
        }
        return false;
    }

    /**
     * Whether record level security applies: it is on and some entry has a record level policy.
     */
    public boolean isValidRLS() {
        // The switch is tested first, so the entries are not scanned while it is off.
        return rlsEnabled.get() && hasPolicy(RLS_TYPE);
    }

    public void setRLSEnabled(boolean b) {
        rlsEnabled.set(b);
    }

    /**
     * Whether column level security applies: it is on and some entry has a column level policy.
     */
    public boolean isValidCLS() {
        return clsEnabled.get() && hasPolicy(CLS_TYPE);
    }

    public void setCLSEnabled(boolean b) {
        clsEnabled.set(b);
    }

    /**
     * Builds the working access control list for a user: the entries of this list, with the
     * users, roles and groups looked up in data. With condCheck 1 only the entries of the user
     * and of the roles and groups data knows for the user are taken; otherwise all entries.
     */
    public JAclImpl createAclImpl(BaseUser user, SecurityData data, int condCheck)
            throws NotOwnerException {
        // A null instance name gives the working list the empty name.
        JAclImpl impl = new JAclImpl(getInstName() == null ? "" : getInstName(), data);
        Vector entries = getEntries();
        for (int i = 0; i < entries.size(); i++) {
            JetAclEntry entry = (JetAclEntry) entries.elementAt(i);
            JetPrincipal p = entry.getPrincipal();
            // Entries without a principal are left out.
            if (p == null)
                continue;
            if (condCheck == 1 && !concerns(user, (Principal) p, data))
                continue;
            impl.addEntry(null, entry.createAclEntryImpl((Principal) p, data));
        }
        return impl;
    }

    private static boolean concerns(BaseUser user, Principal p, SecurityData data) {
        // With condCheck 1 and no user, no entry is taken.
        if (user == null)
            return false;
        String name = p.getName();
        // Users match by exact, case-sensitive name.
        if (p instanceof JetUser)
            return name.equals(user.getName());
        if (p instanceof JetRole)
            return user.getParentRoleNames() != null && user.getParentRoleNames().contains(name);
        if (p instanceof JetGroup)
            return user.getGroupNames() != null && user.getGroupNames().contains(name);
        // A principal of any other type is always taken.
        return true;
    }

    // ----- administrators

    /**
     * Whether the named user of this list is a report administrator, directly or through one
     * of its roles.
     */
    public boolean isAdminUser(String userName) {
        // The list serves as its own security data here.
        return isAdminUser(userName, this);
    }

    /**
     * Like isAdminUser(String), with the user's roles taken from data.
     */
    public boolean isAdminUser(String userName, SecurityData data) {
        JetUser u = (JetUser) getUser(userName);
        // A user flagged admin in this list wins without any look at roles.
        if (u != null && u.isAdmin())
            return true;
        BaseUser bu = data == null ? null : data.getUser(userName);
        // The roles of the user in data come first. Only when data has no such user are the roles
        // of this list's user used.
        Vector roles = bu != null ? bu.getParentRoleNames() : (u != null ? u.getRoles() : null);
        return hasAdminRole(roles);
    }

    /**
     * Whether the user of the context is a report administrator in this list.
     */
    public boolean isAdmin(SecurityContext context) {
        if (context == null)
            return false;
        JetUser u = (JetUser) getUser(context.getUserName());
        if (u != null && u.isAdmin())
            return true;
        return hasAdminRole(context.getRoles());
    }

    private boolean hasAdminRole(Vector roleNames) {
        for (int i = 0; roleNames != null && i < roleNames.size(); i++) {
            // Role names must name roles of this list to count; unknown names are skipped.
            JetRole r = (JetRole) getRole((String) roleNames.elementAt(i));
            if (r != null && r.isAdminRole())
                return true;
        }
        return false;
    }

    // ----- JetRootable

    public int getRefCount() {
        return refCount;
    }

    public void refer() {
        refCount++;
    }

    public void free() {
        refCount--;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public void setNamingCount(Hashtable namingCount) {
        // The table is kept by reference, not copied.
        this.namingCount = namingCount;
    }

    public Hashtable getNamingCount() {
        return namingCount;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public boolean isCached() {
        return cached;
    }

    /**
     * Only the children are dropped; refCount, version and the naming tables stay.
     */
    public void clearMem() {
        children.removeAllElements();
    }

    public void setNamingTable(Hashtable namingTable) {
        this.namingTable = namingTable;
    }

    public Hashtable getNamingTable() {
        return namingTable;
    }
}
