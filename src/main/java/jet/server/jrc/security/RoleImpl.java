/*
 * Holds one role's data: a name, a description, a numeric type and a built-in mark, plus four name
 * lists for parent roles, sub roles, sub users and groups. Every add method skips a name that is
 * already present, and every remove method acts only on a name that is present. Both kinds of
 * change XOR the name's hashCode into that list's flag field, so each flag follows the list's
 * current contents whatever order the changes come in. The list getters return the stored Vectors
 * themselves, so changes made through them do not touch the flags.
 */
package jet.server.jrc.security;

import java.io.Serializable;
import java.util.Vector;

import jet.server.intf.security.Role;

/**
 * Role Implements<p>
 * A role may include sub roles, sub users and groups; their member names are stored in vectors.
 */
public class RoleImpl implements Role, Serializable{
  private String name;
  private boolean builtin;
  private String description;
  //the type of this role
  private int type;
  /**
   * Names of roles this role has been placed under; getMembersCount counts them together with sub
   * users and sub roles.
   */
  private Vector parentRoleMembers = new Vector();
   //the roles that it may include
  private Vector subRoleMembers = new Vector();
  //the users which are allowed to enter this role
  private Vector subUserMembers = new Vector();
  //the user groups which are allowed to enter this role
  private Vector groupMembers = new Vector();  
  /**
   * XOR digests of the matching lists, 0 while a list is empty. Example: adding "a" (hashCode 97)
   * gives 97, then adding "b" (98) gives 97^98 = 3, then removing "a" gives 3^97 = 98, the same as
   * adding "b" alone. Different lists can still share one value.
   */
  private int parentRolesFlag = 0;
  private int subRolesFlag = 0;
  private int subUsersFlag =0;
  private int groupsFlag = 0;


  /**
   * The contains check keeps names unique, which lets a later remove undo the XOR exactly; the
   * name must be non-null because its hashCode is taken.
   */
  @Override
public void addSubRole(String subrole) {
    if(!subRoleMembers.contains(subrole)){
      subRoleMembers.add(subrole);
      int tmp = subrole.hashCode();
      subRolesFlag ^= tmp;
    }
  }
  @Override
public Vector getSubUserNames() {
      return subUserMembers;
  }
  @Override
public boolean isBuiltin() {
  return builtin;
  }
  @Override
public void addGroup(String grp) {
    if(!groupMembers.contains(grp)){
      groupMembers.add(grp);
      int tmp = grp.hashCode();
      groupsFlag ^= tmp;
    }
  }
  /**
   * Sums sub users, sub roles and parent roles; group names are left out of this count.
   */
  @Override
public int getMembersCount() {
    int count = subUserMembers.size();
    count += subRoleMembers.size();
    count += parentRoleMembers.size();
    return count;
  }
  @Override
public int getParentRolesCount() {
    return parentRoleMembers.size();
  }
  @Override
public int getSubRolesCount() {
    return subRoleMembers.size();
  }
  public int getSubUsersFlag() {
    return subUsersFlag;
  }
  @Override
public int getType() {
  return type;
  }
  @Override
public void setType(int type) {
    this.type = type;
  }
  @Override
public void setName(String name) {
    this.name = name;
  }
  @Override
public String getName() {
    return this.name;
  }
  @Override
public Vector getGroupNames() {
    return groupMembers;
  }
  @Override
public boolean isHaveParentRole(String name) {
    return parentRoleMembers.contains(name);
  }
  @Override
public boolean isHaveSubRole(String subrole) {
    return subRoleMembers.contains(subrole);
  }
  /**
   * Vector.remove drops only the first match, which is the only one because the add methods refuse
   * duplicates; the flag is XORed only after an actual removal.
   */
  @Override
public void removeParentRole(String name) {
    if(parentRoleMembers.contains(name)){
      parentRoleMembers.remove(name);
      int tmp = name.hashCode();
      parentRolesFlag ^= tmp;
    }
  }
  @Override
public void addSubUser(String name) {
    if(!subUserMembers.contains(name)){
      subUserMembers.add(name);
      int tmp = name.hashCode();
      subUsersFlag ^= tmp;
    }
  }
  @Override
public void removeSubRole(String name) {
    if(subRoleMembers.contains(name)){
      subRoleMembers.remove(name);
      int tmp = name.hashCode();
      subRolesFlag ^= tmp;
    }
  }
  @Override
public String getDescription() {
    return description;
  }
  @Override
public void setDescription(String description) {
    this.description = description;
  }
  @Override
public void removeGroup(String name) {
    if(groupMembers.contains(name)){
      groupMembers.remove(name);
      int tmp = name.hashCode();
      groupsFlag ^= tmp;
    }
  }
  @Override
public boolean isHaveGroup(String group) {
    return groupMembers.contains(group);
  }
  @Override
public int getSubUsersCount() {
    return subUserMembers.size();
  }
  public RoleImpl() {
  }
  public int getSubRolesFlag() {
    return subRolesFlag;
  }
  public int getParentRolesFlag() {
    return parentRolesFlag;
  }
  public RoleImpl(String name) {
    this.name = name;
  }
  @Override
public int getGroupsFlag() {
    return groupsFlag;
  }
  @Override
public Vector getParentRoleNames() {
    return parentRoleMembers;
  }
  @Override
public void removeSubUser(String name) {
    if(subUserMembers.contains(name)){
      subUserMembers.remove(name);
      int tmp = name.hashCode();
      subUsersFlag ^= tmp;
    }
  }
  @Override
public Vector getSubRoleNames() {
    return subRoleMembers;
  }
  @Override
public boolean isHaveSubUser(String name) {
    return subUserMembers.contains(name);
  }
  @Override
public void setBuiltin(boolean mode) {
    this.builtin = mode;
  }
  @Override
public void addParentRole(String name) {
    if(!parentRoleMembers.contains(name)){
      parentRoleMembers.add(name);
      int tmp = name.hashCode();
      parentRolesFlag ^= tmp;
    }
  }
  /**
   * Leaves all four lists empty and their flags at 0.
   */
  public RoleImpl(String name,boolean builtin,String description,int type){
    this.name = name;
    this.builtin = builtin;
    this.description = description;
    this.type = type;
  }
}
