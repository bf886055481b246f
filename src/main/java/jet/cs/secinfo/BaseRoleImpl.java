/*
 * Keeps a role's name and four lists of names: parent roles, sub-roles, member users and groups.
 * Each add method checks contains first, so a name appears at most once per list, and each remove
 * method ignores names that are not present. The getters hand back the live Vectors, so changes
 * made through them skip that duplicate check.
 */
package jet.cs.secinfo;

import java.io.Serializable;
import java.util.Vector;

import jet.cs.jacl.BaseRole;

public class BaseRoleImpl implements BaseRole, Serializable {

  String roleName = "";
  private Vector parentRoleMembers = new Vector();
  private Vector subRoleMembers = new Vector();
  private Vector subUserMembers = new Vector();
  private Vector groupMembers = new Vector();

  public void addSubRole(String name) {
    if (!subRoleMembers.contains(name)) {
      subRoleMembers.add(name);
    }
  }
  public boolean isHaveSubRole(String name) {
    return subRoleMembers.contains(name);
  }
  public void addSubUser(String name) {
    if (!subUserMembers.contains(name)) {
      subUserMembers.add(name);
    }
  }

  public Vector getSubUserNames() {
    return subUserMembers;
  }
  public void removeSubRole(String name) {
    if (subRoleMembers.contains(name)) {
      subRoleMembers.remove(name);
    }
  }

  public boolean isHaveParentRole(String name) {
    return parentRoleMembers.contains(name);
  }

  public void removeGroup(String name) {
    if (groupMembers.contains(name)) {
      groupMembers.remove(name);
    }
  }

  public int getSubUsersCount() {
    return subUserMembers.size();
  }

  public void addGroup(String name) {
    if (!groupMembers.contains(name)) {
      groupMembers.add(name);
    }
  }

  /**
   * Checks the group list that addGroup fills; there is no separate parent-group list.
   */
  public boolean isHaveParentGroup(String name) {
    return groupMembers.contains(name);
  }

  public int getParentRolesCount() {
    return parentRoleMembers.size();
  }

  /**
   * Counts users, sub-roles and parent roles but not groups; for example, 2 users, 1 sub-role and
   * 3 parent roles give 6, however many groups addGroup has stored.
   */
  public int getMembersCount() {
    return subUserMembers.size() + subRoleMembers.size() +
        parentRoleMembers.size();
  }

  public int getSubRolesCount() {
    return subRoleMembers.size();
  }
  public Vector getParentRoleNames() {
    return parentRoleMembers;
  }

  public Vector getSubRoleNames() {
    return subRoleMembers;
  }

  public String getName() {
    return roleName;
  }

  public void setName(String name) {
    this.roleName = name;
  }

  public boolean isHaveSubUser(String name) {
    return subUserMembers.contains(name);
  }

  public Vector getGroupNames() {
    return groupMembers;
  }

  public void removeSubUser(String name) {
    if (subUserMembers.contains(name)) {
      subUserMembers.remove(name);
    }
  }
  public void removeParentRole(String name) {
    if (parentRoleMembers.contains(name)) {
      parentRoleMembers.remove(name);
    }
  }

  /**
   * Records the parent link on this role only; the named parent's sub-role list is not updated
   * here.
   */
  public void addParentRole(String name) {
    if (!parentRoleMembers.contains(name)) {
      parentRoleMembers.add(name);
    }
  }


}
