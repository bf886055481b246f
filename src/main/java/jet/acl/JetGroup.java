/*
 * Group principal whose name, source name, admin flag and four string lists (users, roles, parent
 * groups, sub groups) are bound properties of the object. The numeric source type lives in a plain
 * field and is kept in step with the stored source name: setSourceType writes both, and afterInit
 * rebuilds the number from the loaded name. List edits and counts go through AclTools helpers, and
 * the get...Names methods return the same vectors as the matching getters. equalsTo compares the
 * admin flag, source type, name and the text form of each list, and clone builds a new group from
 * the same values.
 */
package jet.acl;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.BaseGroup;

/**
 * Plugin for one group in Jet, which is one Jcs groups twin.
 *
 *
 */

public class JetGroup extends JetPrincipal implements BaseGroup {
  /**
   * Bound properties, registered with this group as owner under the given names.
   */
  private JetString groupName = new JetString(this, "GroupName");
  private JetString sourceName = new JetString(this, "SourceName");
  private JetVector users = new JetVector(this, "Users");
  private JetVector roles = new JetVector(this, "Roles");
  private JetVector parentGroups = new JetVector(this, "ParentGroups");
  private JetVector subGroups = new JetVector(this, "SubGroups");
  private JetBoolean reportAdminGroup = new JetBoolean(this, "IsReportAdminGroup");
  /**
   * Stays -1 until setSourceType or afterInit sets it; isFromServer is true only when it is 1.
   */
  private int sourceType = -1;

  public String getGroupName() {
    return groupName.get();
  }

  public boolean isFromServer() {
    // Only the source type 1 counts as from the server; -1 and any other number return false.
    if (getSourceType() != 1) {
      return false;
    }
    return true;
  }

  /**
   * getParentGroupNames
   *
   * @return Vector
   */
  public Vector getParentGroupNames() {
    // Same vector as getParentGroups.
    return getParentGroups();
  }

  /**
   * getSubGroupNames
   *
   * @return Vector
   */
  public Vector getSubGroupNames() {
    return getSubGroups();
  }

  /**
   * getRoles
   *
   * @return Vector
   */
  public Vector getRoles() {
    return roles.get();
  }

  public void setRoles(Vector sRoles) {
    // AclTools.setStrings fills the bound list from the given vector.
    AclTools.setStrings(roles, sRoles);
  }

  public void afterInit() {
    super.afterInit();
    // Loading fills only the bound properties, so the number is derived again from the stored
    // source name here; without this the source type would stay -1 after a load.
    sourceType = getSourceType(sourceName.get());
  }

  /**
   * getUsers
   *
   * @return Vector
   */
  public Vector getUsers() {
    return users.get();
  }

  public void setUsers(Vector sUsers) {
    AclTools.setStrings(users, sUsers);
  }

  /**
   * getRoleNames
   *
   * @return Vector
   */
  public Vector getRoleNames() {
    return getRoles();
  }

  /**
   * isHaveParentGroup
   *
   * @param name String
   * @return boolean
   */
  public boolean isHaveParentGroup(String name) {
    // Checks the bound parent list for the name through AclTools.
    return AclTools.isHaveString(parentGroups, name);
  }

  public void removeParentGroup(String name) {
    // Removes the name from the bound parent list through AclTools.
    AclTools.removeString(parentGroups, name);
  }

  /**
   * removeSubGroup
   *
   * @param name String
   */
  public void removeSubGroup(String name) {
    AclTools.removeString(subGroups, name);
  }

  /**
   * isHaveSubGroup
   *
   * @param name String
   * @return boolean
   */
  public boolean isHaveSubGroup(String name) {
    return AclTools.isHaveString(subGroups, name);
  }

  /**
   * removeUser
   *
   * @param name String
   */
  public void removeUser(String name) {
    AclTools.removeString(users, name);
  }

  /**
   * isHaveUser
   *
   * @param name String
   * @return boolean
   */
  public boolean isHaveUser(String name) {
    return AclTools.isHaveString(users, name);
  }

  /**
   * getName
   *
   * @return String
   */
  public String getName() {
    // The group name doubles as the principal name, and setName writes the same property.
    return getGroupName();
  }

  public void setName(String name) {
    setGroupName(name);
  }

  /**
   * getUserNames
   *
   * @return Vector
   */
  public Vector getUserNames() {
    return getUsers();
  }

  /**
   * isAdminGroup
   *
   * @return boolean
   */
  public boolean isAdminGroup() {
    return reportAdminGroup.get();
  }

  /**
   * Checks the cheap fields first (admin flag, source type, name) and returns false at the first
   * difference.
   */
  public boolean equalsTo(JetPrincipal principal) {
    if (!(principal instanceof JetGroup)) {
      return false;
    }
    JetGroup group = (JetGroup) principal;

    if (this.isAdminGroup() != group.isAdminGroup()) {
      return false;
    }

    if (this.getSourceType() != group.getSourceType()) {
      return false;
    }
    if (!this.getGroupName().equals(group.getGroupName())) {
      return false;
    }

    // Lists are compared by their toString text, so order matters: [a, b] and [b, a] count as
    // different groups.
    if (!this.getUsers().toString().equals(group.getUsers().toString())) {
      return false;
    }

    if (!this.getRoles().toString().equals(group.getRoles().toString())) {
      return false;
    }

    // Parent and sub group lists follow the same text comparison as users and roles.
    if (!this.getParentGroups().toString().equals(group.getParentGroups().toString())) {
      return false;
    }

    if (!this.getSubGroups().toString().equals(group.getSubGroups().toString())) {
      return false;
    }

    return true;
  }

  /**
   * Clone
   *
   * @return Object
   */
  public Object clone() {
    // Every value used by equalsTo is copied into a new group with no parent.
    JetGroup group = new JetGroup();
    group.setGroupName(this.getGroupName());
    group.setAdminGroup(this.isAdminGroup());
    // setSourceType also writes the source name, so the copy keeps both in step.
    group.setSourceType(this.getSourceType());

    // Lists are filled through the set... methods, which go through AclTools.setStrings.
    group.setUsers(this.getUsers());
    group.setRoles(this.getRoles());
    group.setParentGroups(this.getParentGroups());
    group.setSubGroups(this.getSubGroups());
    return group;
  }

  /**
   * addRole
   *
   * @param name String
   */
  public void addRole(String name) {
    // Adds to the bound role list through AclTools.
    AclTools.addString(roles, name);
  }

  /**
   * getParentGroupsCount
   *
   * @return int
   */
  public int getParentGroupsCount() {
    // Counts come from AclTools.getLength on the bound list.
    return AclTools.getLength(parentGroups);
  }

  /**
   * getSubGroupsCount
   *
   * @return int
   */
  public int getSubGroupsCount() {
    return AclTools.getLength(subGroups);
  }

  /**
   * getRolesCount
   *
   * @return int
   */
  public int getRolesCount() {
    return AclTools.getLength(roles);
  }

  public String getInstancePrefix() {
    return "Group";
  }

  public Vector getParentGroups() {
    return parentGroups.get();
  }

  public void setParentGroups(Vector sParentGroups) {
    AclTools.setStrings(parentGroups, sParentGroups);
  }

  public Vector getSubGroups() {
    return subGroups.get();
  }

  public void setSubGroups(Vector sSubGroups) {
    AclTools.setStrings(subGroups, sSubGroups);
  }

  public int getSourceType() {
    return sourceType;
  }

  public void setSourceType(int sourceType) {
    // Sets the number and the stored name together so the name survives a save and afterInit can
    // rebuild the number.
    this.sourceType = sourceType;
    sourceName.set(getSourceName(sourceType));
  }

  public JetGroup copy() {
    // Typed wrapper over clone, used by JetAclEntry.clone.
    return (JetGroup) clone();
  }

  /**
   * isHaveRole
   *
   * @param name String
   * @return boolean
   */
  public boolean isHaveRole(String name) {
    return AclTools.isHaveString(roles, name);
  }

  /**
   * removeRole
   *
   * @param name String
   */
  public void removeRole(String name) {
    AclTools.removeString(roles, name);
  }

  /**
   * addUser
   *
   * @param name String
   */
  public void addUser(String name) {
    // Adds to the bound user list through AclTools.
    AclTools.addString(users, name);
  }

  /**
   * setAdminGroup
   *
   * @param isAdmin boolean
   */
  public void setAdminGroup(boolean isAdmin) {
    reportAdminGroup.set(isAdmin);
  }

  /**
   * addParentGroup
   *
   * @param name String
   */
  public void addParentGroup(String name) {
    // Parent and sub group names are kept as plain strings, not group objects.
    AclTools.addString(parentGroups, name);
  }

  /**
   * addSubGroup
   *
   * @param name String
   */
  public void addSubGroup(String name) {
    AclTools.addString(subGroups, name);
  }

  /**
   * getUsersCount
   *
   * @return int
   */
  public int getUsersCount() {
    return AclTools.getLength(users);
  }

  /**
   * setGroupName
   *
   * @param name String
   */
  public void setGroupName(String name) {
    // Also what getName and setName read and write.
    groupName.set(name);
  }
}
