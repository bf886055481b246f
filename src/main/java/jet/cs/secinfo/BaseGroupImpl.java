package jet.cs.secinfo;

import java.util.Vector;

import jet.cs.jacl.BaseGroup;

/**
 * Keeps a group's links as name strings in four Vectors. Each add method checks contains first, so
 * a name appears at most once in each list.
 */
public class BaseGroupImpl implements BaseGroup {

  String groupName = "";
  private Vector parentGroupNames = new Vector();
  private Vector subGroupNames = new Vector();
  private Vector userNames = new Vector();
  private Vector roleNames = new Vector();

  /**
   * Returns the live Vector, not a copy. Adding through it skips the duplicate check that the add
   * methods keep.
   */
  public Vector getParentGroupNames() {
    return parentGroupNames;
  }

  public Vector getSubGroupNames() {
    return subGroupNames;
  }

  public Vector getRoleNames() {
    return roleNames;
  }

  /**
   * Vector.remove drops only the first match, which is enough because adds never store a name
   * twice. Removing a name that is absent does nothing.
   */
  public void removeParentGroup(String name) {
    if (parentGroupNames.contains(name)) {
      parentGroupNames.remove(name);
    }
  }


  /**
   * Returns true if the passed Name is the name of a child group.
   * @param name String The name of the group you want.
   * @return boolean
   */
  public boolean isHaveSubGroup(String name) {
    return subGroupNames.contains(name);
  }


  /**
   * Removes a group from this groups vector of children.
   * @param name String The name of the group you want to remove.
   */
  public void removeSubGroup(String name) {
    if (subGroupNames.contains(name)) {
      subGroupNames.remove(name);
    }
  }

  /**
   * Counts users, subgroups and parent groups but not roles. For example, 2 users, 1 subgroup and
   * 1 parent give 4.
   */
  public int getMembersCount() {

    return userNames.size() + subGroupNames.size() + parentGroupNames.size();
  }

  public boolean isHaveParentGroup(String name) {
    return parentGroupNames.contains(name);
  }

  public void removeRole(String name) {
    if (roleNames.contains(name)) {
      roleNames.remove(name);
    }
  }

  public boolean isHaveRole(String name) {
    return roleNames.contains(name);
  }

  public boolean isHaveUser(String name) {
    return userNames.contains(name);
  }

  public void removeUser(String name) {
    if (userNames.contains(name)) {
      userNames.remove(name);
    }
  }

  public String getName() {
    return groupName;
  }

  public void setName(String name) {
    this.groupName = name;
  }

  public void addUser(String name) {
    if (!userNames.contains(name)) {
      userNames.add(name);
    }
  }

  public void addParentGroup(String name) {
    if (!parentGroupNames.contains(name)) {
      parentGroupNames.add(name);
    }
  }

  public Vector getUserNames() {
    return userNames;
  }

  public void addSubGroup(String name) {
    if (!subGroupNames.contains(name)) {
      subGroupNames.add(name);
    }
  }

  public void addRole(String name) {
    if (!roleNames.contains(name)) {
      roleNames.add(name);
    }
  }
}
