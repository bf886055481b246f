/*
 * Holds a user principal: name, email, title, source, admin flag and string lists of the user's
 * roles and groups, each kept as a named property created in the constructor. The roles list
 * serves as the user's parent roles, so every parent-role method reads or edits it. As in the role
 * class, the numeric source code is cached beside the SourceName property, kept in step by
 * setSourceType and recomputed by afterInit. clone copies through the public setters, and equalsTo
 * compares users field by field.
 */
package jet.acl;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.BaseUser;

public class JetUser extends JetPrincipal implements BaseUser {
    private JetString userName;
    private JetString email;
    private JetString title;
    private JetString sourceName;
    private JetVector roles;
    private JetVector groups;
    private JetBoolean reportAdmin;
    /**
     * Cached source code; it stays -1 until it is set or derived by afterInit.
     */
    private int sourceType;

    public JetUser() {
        super();
        this.userName = new JetString(this, "UserName");
        this.email = new JetString(this, "Email");
        this.title = new JetString(this, "Title");
        this.sourceName = new JetString(this, "SourceName");
        this.roles = new JetVector(this, "Roles");
        this.groups = new JetVector(this, "Groups");
        this.reportAdmin = new JetBoolean(this, "IsReportAdmin");
        this.sourceType = -1;
    }

    /**
     * Counts the roles list directly and returns 0 when its value is null, instead of going
     * through AclTools as getGroupsCount does.
     */
    public int getParentRolesCount() {
        Vector v = this.roles.get();
        if (v == null) {
            return 0;
        }
        return v.size();
    }

    public String getTitle() {
        return this.title.get();
    }

    public void setTitle(String t) {
        this.title.set(t);
    }

    public JetVector getPropertyRoles() {
        return this.roles;
    }

    public Vector getRoles() {
        return this.roles.get();
    }

    public JetVector getGroupsProperty() {
        return this.groups;
    }

    public void setRoles(Vector s) {
        AclTools.setStrings(this.roles, s);
    }

    public boolean isAdmin() {
        return this.reportAdmin.get();
    }

    /**
     * After the parent's initialization, recomputes the code from the stored SourceName text;
     * unrecognized text gives -1.
     */
    public void afterInit() {
        super.afterInit();
        this.sourceType = this.getSourceType(this.sourceName.get());
    }

    public void addGroup(String group) {
        AclTools.addString(this.groups, group);
    }

    public void setName(String n) {
        this.userName.set(n);
    }

    public Vector getGroupNames() {
        return this.groups.get();
    }

    /**
     * Checks the admin flag, name, email, source code and title, then compares the roles and
     * groups properties by their text form. The first mismatch returns false.
     */
    public boolean equalsTo(JetPrincipal p) {
        if (!(p instanceof JetUser)) {
            return false;
        }
        if (this.isAdmin() != ((JetUser) p).isAdmin()) {
            return false;
        }
        if (!this.getName().equals(((JetUser) p).getName())) {
            return false;
        }
        if (!this.getEmail().equals(((JetUser) p).getEmail())) {
            return false;
        }
        if (this.getSourceType() != ((JetUser) p).getSourceType()) {
            return false;
        }
        if (!this.getTitle().equals(((JetUser) p).getTitle())) {
            return false;
        }
        if (!this.roles.toString().equals(((JetUser) p).getPropertyRoles().toString())) {
            return false;
        }
        return this.getGroupsProperty().toString().equals(((JetUser) p).getGroupsProperty().toString());
    }

    public void setAdmin(boolean admin) {
        this.reportAdmin.set(admin);
    }

    public void setEmail(String e) {
        this.email.set(e);
    }

    public boolean isHaveParentRole(String role) {
        return AclTools.isHaveString(this.roles, role);
    }

    /**
     * True only for code 1, SERVER_SOURCE.
     */
    public boolean isFromServer() {
        int type = this.getSourceType();
        if (type != 1) {
            return false;
        }
        return true;
    }

    public int getGroupsCount() {
        return AclTools.getLength(this.groups);
    }

    public void removeGroup(String group) {
        AclTools.removeString(this.groups, group);
    }

    public void setGroups(Vector v) {
        AclTools.setStrings(this.groups, v);
    }

    public Vector getGroups() {
        return this.groups.get();
    }

    public boolean isHaveGroup(String group) {
        return AclTools.isHaveString(this.groups, group);
    }

    public String getInstancePrefix() {
        return "User";
    }

    public String getName() {
        return this.userName.get();
    }

    public void addParentRole(String role) {
        AclTools.addString(this.roles, role);
    }

    public int getSourceType() {
        return this.sourceType;
    }

    /**
     * Writes the code and its name together; codes other than 1 and 2 store an empty SourceName.
     */
    public void setSourceType(int value) {
        this.sourceType = value;
        this.sourceName.set(this.getSourceName(value));
    }

    public String getEmail() {
        return this.email.get();
    }

    public void removeParentRole(String role) {
        AclTools.removeString(this.roles, role);
    }

    public JetUser copy() {
        return (JetUser) this.clone();
    }

    public Vector getParentRoleNames() {
        return this.roles.get();
    }

    /**
     * Copies each field through the setters into a new user, so setSourceType also fills in the
     * copy's SourceName. Lists are passed through AclTools.setStrings.
     */
    public Object clone() {
        JetUser ret = new JetUser();
        ret.setName(this.getName());
        ret.setEmail(this.getEmail());
        ret.setTitle(this.getTitle());
        ret.setSourceType(this.getSourceType());
        ret.setAdmin(this.isAdmin());
        ret.setRoles(this.getRoles());
        ret.setGroups(this.getGroups());
        return ret;
    }
}
