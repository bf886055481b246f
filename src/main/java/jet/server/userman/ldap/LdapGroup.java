/*
 * Reports the name, description and members of one LDAP group entry. All its state is static:
 * setAttributes stores the entry's attributes, and each constructor call reloads the attribute
 * names from LdapEnvironments, so every instance sees the same entry and names. setAttributes must
 * come before the methods that read the attributes. getMembers walks the member attribute, sorts
 * each DN into users or groups by which base DN it contains, and resolves each one over the shared
 * LDAP context to a user id or group common name; isMember and getMemberNames build on that
 * result.
 */
package jet.server.userman.ldap;

import java.security.Principal;
import java.security.acl.Group;
import java.util.Enumeration;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

import jet.server.intf.security.Role;
import jet.server.log.ServiceLogger;
import jet.server.userman.User;
import jet.server.userman.UserImpl;

public class LdapGroup
{
    /**
     * Static, so setAttributes on any instance changes the entry that all instances read.
     */
    private static Attributes attributes;
    public static String groupCN;
    public static String groupMemberType;
    public static String groupDN;
    public static String groupFilter;
    
    public String getDescription() {
        String desced = "";
        try {
            // A missing Description attribute leaves the result as "".
            if (LdapGroup.attributes.get("Description") != null) {
                desced = (String)LdapGroup.attributes.get("Description").get();
            }
        }
        catch (NamingException e) {
            ServiceLogger.logError(e);
        }
        return desced;
    }
    
    public boolean hasMembers() {
        try {
            final Attribute attrMembers = LdapGroup.attributes.get(LdapGroup.groupMemberType);
            if (attrMembers != null) {
                final Enumeration enums = attrMembers.getAll();
            }
            return true;
        }
        catch (NamingException ex) {
            return false;
        }
    }
    
    /**
     * Refreshes the static attribute names from the current shared settings; the group DN is
     * stored relative to the realm root.
     */
    public LdapGroup() {
        LdapGroup.groupCN = LdapEnvironments.getProperty("ldaprealm.scheme.group.common_name");
        LdapGroup.groupMemberType = LdapEnvironments.getProperty("ldaprealm.scheme.group.member_type");
        LdapGroup.groupDN = this.getDN();
        LdapGroup.groupFilter = LdapEnvironments.getProperty("ldaprealm.scheme.group.search_filter");
    }
    
    /**
     * Roles are matched against resolved group names, other principals against user ids, using
     * exact, case-sensitive equals. Each call resolves every member again over LDAP.
     */
    public boolean isMember(final Principal member) {
        final Vector[] members = this.getMembers();
        if (!(member instanceof Role)) {
            for (Enumeration enums = members[0].elements(); enums.hasMoreElements(); ) {
                if (((String)enums.nextElement()).equals(member.getName())) {
                    return true;
                }
            }
        }
        else {
            for (Enumeration enums = members[1].elements(); enums.hasMoreElements(); ) {
                if (((String)enums.nextElement()).equals(member.getName())) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public void setAttributes(final Attributes attr) {
        LdapGroup.attributes = attr;
    }
    
    /**
     * Builds an absolute name "url:port/" plus the member DN, reads that entry and returns the
     * first value of the user id or group common-name attribute. Any failure, such as a missing
     * entry or attribute, gives null, which getMembers skips.
     */
    private String resolveMember(final String resolvDN, final boolean isGroup) {
        LdapToolkit.getConnection();
        final DirContext dirContext = LdapConnection.getLdapContext();
        LdapToolkit.getEnvironments();
        String baseName = String.valueOf(LdapEnvironments.getProperty("ldaprealm.url")) + ":" + LdapEnvironments.getProperty("ldaprealm.port") + "/";
        String resolveName = String.valueOf(baseName) + resolvDN;
        try {
            final Attributes attributes = dirContext.getAttributes(resolveName);
            String userID = "";
            if (!isGroup) {
                userID = (String)attributes.get(LdapUser.userID).get(0);
            }
            else {
                userID = (String)attributes.get(LdapGroup.groupCN).get(0);
            }
            return userID.trim();
        }
        catch (Exception e) {
            return null;
        }
    }
    
    public String getDN() {
        final String ldapRoot = LdapEnvironments.getProperty("ldaprealm.root");
        return LdapEnvironments.relativeDN(LdapEnvironments.getProperty("ldaprealm.scheme.group.distinguish_name"), ldapRoot);
    }
    
    /**
     * Lists users first, then groups. Each element getMembers returns is a String, so each one
     * goes through String.valueOf and trim.
     */
    public Enumeration getMemberNames() {
        final Vector users = new Vector();
        final Vector[] members = this.getMembers();
        final Vector all = new Vector(members[0]);
        all.addAll(members[1]);
        for (Enumeration enums = all.elements(); enums.hasMoreElements(); ) {
            final Object member = enums.nextElement();
            if (member instanceof UserImpl) {
                users.addElement(((User)member).getName().trim());
            }
            else if (member instanceof Group) {
                users.addElement(((Group)member).getName().trim());
            }
            else {
                users.addElement(String.valueOf(member).trim());
            }
        }
        return users.elements();
    }
    
    public String getName() {
        String groupName = "";
        try {
            // Takes the first value of the group common-name attribute; after a NamingException
            // the result stays "".
            groupName = (String)LdapGroup.attributes.get(LdapGroup.groupCN).get();
        }
        catch (NamingException e) {
            ServiceLogger.logError(e);
        }
        return groupName.trim();
    }
    
    /**
     * Counts every value of the member attribute, including DNs that getMembers skips because they
     * match no base DN or fail to resolve.
     */
    public int getMemberCount() {
        final Attribute attrMembers = LdapGroup.attributes.get(LdapGroup.groupMemberType);
        return attrMembers.size();
    }
    
    public Vector[] getMembers() {
        final Vector users = new Vector();
        final Vector groups = new Vector();
        final LdapUser user = new LdapUser();
        String userDN = "";
        String groupDN = "";
        try {
            final Attribute attrMembers = LdapGroup.attributes.get(LdapGroup.groupMemberType);
            if (attrMembers != null) {
                for (Enumeration enums = attrMembers.getAll(); enums.hasMoreElements(); ) {
                    final String memberDN = (String)enums.nextElement();
                    // A case-insensitive containment test, so the base "ou=people" matches
                    // "uid=jo,ou=People,dc=x". The user test runs first, so a DN containing both
                    // base DNs counts as a user. A DN containing neither is skipped.
                    if (memberDN.toUpperCase().indexOf(LdapUser.userDN.toUpperCase()) != -1) {
                        final String userName = this.resolveMember(memberDN, false);
                        if (userName == null) {
                            continue;
                        }
                        users.addElement(userName.trim());
                    }
                    else {
                        if (memberDN.toUpperCase().indexOf(LdapGroup.groupDN.toUpperCase()) == -1) {
                            continue;
                        }
                        final String groupName = this.resolveMember(memberDN, true);
                        if (groupName == null) {
                            continue;
                        }
                        groups.addElement(groupName.trim());
                    }
                }
            }
        }
        catch (NamingException e) {
            ServiceLogger.logError(e);
        }
        // Index 0 holds user ids and index 1 group names. Both are empty when the member attribute
        // is absent; a NamingException keeps the entries found before it.
        final Vector[] members = new Vector[2];
        members[0] = users;
        members[1] = groups;
        return members;
    }
    
    static {
        LdapGroup.attributes = null;
        LdapGroup.groupCN = "";
        LdapGroup.groupMemberType = "";
        LdapGroup.groupDN = "";
        LdapGroup.groupFilter = "";
    }
}
