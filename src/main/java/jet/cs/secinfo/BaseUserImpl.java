/*
 * Holds a user's name and email, plus the names of the roles and groups the user belongs to. Add
 * methods skip names already listed and remove methods ignore absent ones, so each list stays free
 * of duplicates as long as callers change it only through them and not through the Vectors the
 * getters return.
 */
package jet.cs.secinfo;

import java.io.Serializable;
import java.util.Vector;

import jet.cs.jacl.BaseUser;

public class BaseUserImpl implements BaseUser, Serializable {

    String userName = "";
    String email = "";
    private Vector parentRoleNames = new Vector();
    private Vector groupNames = new Vector();

    public BaseUserImpl() {
    }

    public void removeParentRole(String name) {
        if (parentRoleNames.contains(name)) {
            parentRoleNames.remove(name);
        }
    }

    public void removeGroup(String name) {
        if (groupNames.contains(name)) {
            groupNames.remove(name);
        }
    }

    public boolean isHaveGroup(String name) {
        return groupNames.contains(name);
    }

    public void addGroup(String name) {
        if (!groupNames.contains(name)) {
            groupNames.add(name);
        }
    }

    public int getParentRolesCount() {
        return parentRoleNames.size();
    }

    public Vector getParentRoleNames() {
        return parentRoleNames;
    }

    public String getName() {
        return this.userName;
    }

    public void setName(String name) {
        this.userName = name;
    }

    public Vector getGroupNames() {
        return groupNames;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String mail) {
        this.email = mail;
    }

    /**
     * Gives the same result as a plain contains check on the parent role list.
     */
    public boolean isHaveParentRole(String name) {
        if (!parentRoleNames.contains(name)) {
            return false;
        }
        return true;
    }

    /**
     * Only this user's list changes; no role object is told of the link.
     */
    public void addParentRole(String name) {
        if (!parentRoleNames.contains(name)) {
            parentRoleNames.add(name);
        }
    }
}
