package jet.server.jrc.security;

import java.util.Vector;

import jet.server.intf.security.Group;

/**
 * This class is the Group object class and holds the runtime
 * properties of a group.
 */
public class GroupImpl implements Group {

    /**
     * Group name string identifier.
     */
    private String name;

    /**
     * Boolean :This property represents if the group is builtin.
     */
    private boolean builtin;

    /**
     * Group description.
     */
    private String description;

    /**
     * Group type.
     */
    private int type;

    /**
     * Names of the parent groups.
     */
    private Vector parentGroupNames = new Vector();

    /**
     * Names of the sub groups.
     */
    private Vector subGroupNames = new Vector();

    /**
     * Names of the member users.
     */
    private Vector userNames = new Vector();

    /**
     * Names of the roles.
     */
    private Vector roleNames = new Vector();


    // XOR of the hash codes of the names in the corresponding list.
    private int parentGroupsFlag=0;
    /**
     * Each flag is the XOR of the hash codes of the names currently in its list. Adding and later
     * removing the same name restores the old value, e.g. 0 ^ h ^ h = 0, so an unchanged list
     * gives an unchanged flag whatever the order of changes.
     */
    private int subGroupsFlag=0;
    private int usersFlag=0;
    private int rolesFlag=0;

    /**
     * Returns the live Vector, not a copy; callers that modify it bypass the flag and leave it out
     * of step.
     */
    public Vector getParentGroupNames()
    {
        return this.parentGroupNames;
    }
    public String getDescription()
    {
        return this.description;
    }
    public void setDescription(String description)
    {
        this.description=description;
    }
    public Vector getSubGroupNames()
    {
        return this.subGroupNames;
    }
    public boolean isBuiltin()
    {
        return this.builtin;
    }

    /**
     * Leaves name and description null, builtin false and type 0 until set.
     */
    public GroupImpl()
    {
    }
    /**
     * Initialize properties.
     * @param name identifier of the group.
     */
    public GroupImpl(String name) {
        this.name = name;
    }

    public GroupImpl(String name,boolean b,String description,int groupType)
    {
        this.name = name;
        this.builtin = b;
        this.description = description;
        this.type = groupType;
    }
    /**
     * Adds a parent group name if it is not present yet.
     * @param groupName String - name of group to be added to parent groups.
     */
    public void addParentGroup(String groupName)
    {
        // The contains check keeps names unique; without it a second add would XOR the hash in
        // again and cancel it out of the flag.
        if(!this.parentGroupNames.contains(groupName))
        {
            // The flag is updated only when the list really changes, so the flag always matches
            // the list contents.
            this.parentGroupNames.add(groupName);
            int i=groupName.hashCode();
            this.parentGroupsFlag=this.parentGroupsFlag^i;
        }
    }
    /**
     * Adds a sub group name if it is not present yet.
     * @param groupName String - name of group to be added to subgroups.
     */

    public void addSubGroup(String groupName) {

        if (!this.subGroupNames.contains(groupName)) {
            this.subGroupNames.add(groupName);
            int i=groupName.hashCode();
            this.subGroupsFlag=this.subGroupsFlag^i;

        }
    }
    public int getUsersFlag()
    {
        return this.usersFlag;
    }

    /**
     * Check if the group is owner of that sub group.
     * @param subGroupName Name of sub group object to find.
     * @return boolean True if exist in subgroups,else false.
     */
    public boolean isHaveSubGroup(String subGroupName) {

        return this.subGroupNames.contains(subGroupName);

    }

    /**
     * Checks if the group has that parent group.
     * @param parentGroup Name of the group name to find
     * @return boolean True if exist in parent groups,else false.
     */
    public boolean isHaveParentGroup(String parentGroup) {

        return this.parentGroupNames.contains(parentGroup);

    }

    /**
     * Checks if user contains in group.
     * @param userName Name of user to find.
     * @return boolean,True or False.
     */
    public boolean isHaveUser(String userName) {

        return this.userNames.contains(userName);

    }

    /**
     * Checks if role contains in group.
     * @param roleName Name of role to find.
     * @return boolean,True or False.
     */
    public boolean isHaveRole(String roleName) {

        return this.roleNames.contains(roleName);
    }


    /**
     * Adds a user name if it is not present yet.
     * @param userName Name of user to add into group.
     */
    public void addUser(String userName) {
        if (!this.userNames.contains(userName)) {
            this.userNames.add(userName);
            int i=userName.hashCode();
            this.usersFlag=i^this.usersFlag;

        }
    }

    /**
     * Adds a role name if it is not present yet.
     * @param roleName Name of the role to add
     */
    public void addRole(String roleName) {

       if (!this.roleNames.contains(roleName)) {
            this.roleNames.add(roleName);
            int i=roleName.hashCode();
            this.rolesFlag=this.rolesFlag^i;
        }
    }

    /**
     * Removes parent group in group object.
     * @param parentGroupName String name of  the group to remove.
     */
    public void removeParentGroup(String parentGroupName) {

        // Removing a name not in the list is a no-op, so the flag is not XORed with a hash that
        // was never added.
        if (this.parentGroupNames.contains(parentGroupName)) {
            this.parentGroupNames.remove(parentGroupName);
            int i=parentGroupName.hashCode();
            this.parentGroupsFlag=this.parentGroupsFlag^i;
        }

    }
    public int getType()
    {
        return this.type;
    }

    /**
     * Removes subgroup in group object.
     * @param subGroupName String name of  the group to remove.
     */
    public void removeSubGroup(String subGroupName) {

       if (this.subGroupNames.contains(subGroupName)) {
            this.subGroupNames.remove(subGroupName);
            int i=subGroupName.hashCode();
            this.subGroupsFlag=this.subGroupsFlag^i;
        }
    }
    public int getSubGroupsFlag()
    {
        return this.subGroupsFlag;
    }
    public int getParentGroupsFlag()
    {
        return this.parentGroupsFlag;
    }
    /**
     * Removes role in group object.
     * @param roleName String name of  the role to remove.
     */
    public void removeRole(String roleName) {

        if (this.roleNames.contains(roleName)) {
            this.roleNames.remove(roleName);
            int i=roleName.hashCode();
            this.rolesFlag=this.rolesFlag^i;
        }
    }
    public int getRolesFlag()
    {
        return this.rolesFlag;
    }
    /**
     * Removes user in group object.
     * @param user String name of  the user to remove.
     */
    public void removeUser(String user) {

        if (this.userNames.contains(user)) {
            this.userNames.remove(user);
            int i=user.hashCode();
            this.usersFlag=this.usersFlag^i;
        }

    }

    /**
     * Returns vector of owning users in group.
     */
    public Vector getUserNames() {
        return this.userNames;
    }

    /**
     * Returns the member count.
     * @return int Number of sub groups plus number of users.
     */
    public int getMembersCount()
    {
        // Roles and parent groups are not counted as members.
        return this.subGroupNames.size()+this.userNames.size();
    }


    /**
     * Get group name.
     * @return name of the group identifier.
     */
    public String  getName() {
        return this.name;
    }
    public Vector getRoleNames()
    {
        return this.roleNames;
    }

    /**
     * Set group name.
     * @param name The group name string identifier.
     */
    public void setName(String name) {
        // Renaming here does not re-key the cache in GroupDataManager, which still holds the group
        // under its old name.
        this.name = name;
    }

    public void setType(int type)
    {
        this.type = type;
    }



}
