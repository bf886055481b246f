/*
 * Holds a role principal: its name, its source, an admin flag and string lists of member users,
 * parent roles, sub roles and groups, each kept in a named JetVector property created in the
 * constructor. List edits, membership checks and counts all go through AclTools, and several pairs
 * of getters return the same list. The numeric source code is cached in a field beside the
 * SourceName string property: setSourceType updates both, and afterInit recomputes the code from
 * the stored name. clone builds a new role by passing each value through the public setters, and
 * equalsTo compares roles field by field.
 */
package jet.acl;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.BaseRole;

public class JetRole extends JetPrincipal implements BaseRole, Cloneable {
    private JetString roleName;
    private JetString sourceName;
    private JetVector users;
    private JetVector parentRoles;
    private JetVector subRoles;
    private JetVector groups;
    private JetBoolean reportAdmin;
    /**
     * Cached numeric source code, kept beside sourceName; it stays -1 until it is set or derived
     * by afterInit.
     */
    private int sourceType;

    public JetRole() {
        super();
        this.roleName = new JetString(this, "RoleName");
        this.sourceName = new JetString(this, "SourceName");
        this.users = new JetVector(this, "Users");
        this.parentRoles = new JetVector(this, "ParentRoles");
        this.subRoles = new JetVector(this, "SubRoles");
        this.groups = new JetVector(this, "Groups");
        this.reportAdmin = new JetBoolean(this, "IsReportAdminRole");
        this.sourceType = -1;
    }

    public void addSubRole(String role) {
        AclTools.addString(this.subRoles, role);
    }

    public String getInstancePrefix() {
        return "Role";
    }

    public String getName() {
        return this.roleName.get();
    }

    public boolean isHaveParentRole(String role) {
        return AclTools.isHaveString(this.parentRoles, role);
    }

    public void addParentRole(String role) {
        AclTools.addString(this.parentRoles, role);
    }

    public Vector getParentRoleNames() {
        return this.parentRoles.get();
    }

    public Vector getSubRoleNames() {
        return this.subRoles.get();
    }

    public void removeParentRole(String role) {
        AclTools.removeString(this.parentRoles, role);
    }

    public void addGroup(String group) {
        AclTools.addString(this.groups, group);
    }

    /**
     * Checks membership in the groups list, the same list that addGroup and removeGroup edit.
     */
    public boolean isHaveSubGroup(String group) {
        return AclTools.isHaveString(this.groups, group);
    }

    public int getParentRolesCount() {
        return AclTools.getLength(this.parentRoles);
    }

    public void setParentRoles(Vector roles) {
        AclTools.setStrings(this.parentRoles, roles);
    }

    /**
     * Returns the same list as getParentRoleNames. getSubRoles and getSubRoleNames pair up the
     * same way, as do getGroups and getGroupNames.
     */
    public Vector getParentRoles() {
        return this.parentRoles.get();
    }

    public void removeSubUser(String user) {
        AclTools.removeString(this.users, user);
    }

    public boolean isHaveSubUser(String user) {
        return AclTools.isHaveString(this.users, user);
    }

    public int getSubRolesCount() {
        return AclTools.getLength(this.subRoles);
    }

    public void setSubRoles(Vector roles) {
        AclTools.setStrings(this.subRoles, roles);
    }

    public void removeSubRole(String role) {
        AclTools.removeString(this.subRoles, role);
    }

    public Vector getSubRoles() {
        return this.subRoles.get();
    }

    public boolean isHaveSubRole(String name) {
        return AclTools.isHaveString(this.subRoles, name);
    }

    public void addSubUser(String user) {
        AclTools.addString(this.users, user);
    }

    public Vector getSubUserNames() {
        return this.users.get();
    }

    public void removeGroup(String group) {
        AclTools.removeString(this.groups, group);
    }

    public int getSubUsersCount() {
        return AclTools.getLength(this.users);
    }

    /**
     * These property getters expose the JetVector wrappers themselves, which equalsTo compares by
     * their text form.
     */
    public JetVector getPropertyParentRoles() {
        return this.parentRoles;
    }

    public JetVector getPropertySubRoles() {
        return this.subRoles;
    }

    public JetVector getPropertyUsers() {
        return this.users;
    }

    /**
     * After the parent's initialization, derives the numeric code again from the SourceName text,
     * so a name other than "Server" or "UserDefined" leaves the code at -1.
     */
    public void afterInit() {
        super.afterInit();
        this.sourceType = this.getSourceType(this.sourceName.get());
    }

    public int getSourceType() {
        return this.sourceType;
    }

    /**
     * Keeps the two source fields in step. An unknown code stores an empty SourceName, which
     * afterInit would map back to -1.
     */
    public void setSourceType(int value) {
        this.sourceType = value;
        this.sourceName.set(this.getSourceName(value));
    }

    public int getGroupsCount() {
        return AclTools.getLength(this.groups);
    }

    public JetVector getGroupsProperty() {
        return this.groups;
    }

    public void setGroups(Vector ts) {
        AclTools.setStrings(this.groups, ts);
    }

    public Vector getGroups() {
        return this.groups.get();
    }

    public void setUsers(Vector ts) {
        AclTools.setStrings(this.users, ts);
    }

    public Vector getUsers() {
        return this.users.get();
    }

    public boolean isAdminRole() {
        return this.reportAdmin.get();
    }

    public void setName(String s) {
        this.roleName.set(s);
    }

    public Vector getGroupNames() {
        return this.groups.get();
    }

    /**
     * Roles are equal when the admin flag, source code and name match and the text forms of the
     * users, parent roles, groups and sub roles properties are identical. The first mismatch
     * returns false.
     */
    public boolean equalsTo(JetPrincipal p) {
        if (!(p instanceof JetRole)) {
            return false;
        }
        if (this.isAdminRole() != ((JetRole) p).isAdminRole()) {
            return false;
        }
        if (this.getSourceType() != ((JetRole) p).getSourceType()) {
            return false;
        }
        if (!this.getName().equals(((JetRole) p).getName())) {
            return false;
        }
        if (!this.getPropertyUsers().toString().equals(((JetRole) p).getPropertyUsers().toString())) {
            return false;
        }
        if (!this.getPropertyParentRoles().toString().equals(((JetRole) p).getPropertyParentRoles().toString())) {
            return false;
        }
        if (!this.getGroupsProperty().toString().equals(((JetRole) p).getGroupsProperty().toString())) {
            return false;
        }
        return this.getPropertySubRoles().toString().equals(((JetRole) p).getPropertySubRoles().toString());
    }

    public void setAdminRole(boolean admin) {
        this.reportAdmin.set(admin);
    }

    /**
     * True only for source code 1, SERVER_SOURCE; -1 and 2 both give false.
     */
    public boolean isFromServer() {
        int type = this.getSourceType();
        if (type != 1) {
            return false;
        }
        return true;
    }

    public JetRole copy() {
        return (JetRole) this.clone();
    }

    /**
     * Builds the copy through the setters, so setting the source code also writes the copy's
     * SourceName. List values go through AclTools.setStrings rather than being assigned directly.
     */
    public Object clone() {
        JetRole ret = new JetRole();
        ret.setName(this.getName());
        ret.setSourceType(this.getSourceType());
        ret.setUsers(this.getUsers());
        ret.setParentRoles(this.getParentRoles());
        ret.setSubRoles(this.getSubRoles());
        ret.setAdminRole(this.isAdminRole());
        ret.setGroups(this.getGroups());
        return ret;
    }
}
