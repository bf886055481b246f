package jet.server.jrc.security;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.JSvrResource;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.db.security2.GroupProfileTable;
import jet.server.db.security2.GroupTable;
import jet.server.intf.security.Group;
import jet.server.intf.security.GroupManager;

/**
 * This class is the core class of the group management module.
 * It keeps the runtime group data in memory and writes every change
 * to the database before updating the runtime data.
 * Modifying operations are synchronized.
 */

public class GroupDataManager implements GroupManager{
    /**
     * Persistence for group records; every change goes through it before the cache is touched.
     */
    private GroupTable groupTable = null;
    private GroupProfileTable groupProfileTable = null;
    /**
     * Group name to Group cache shared with the security core object; its keys are case sensitive.
     */
    private Hashtable groups = null;

    /**
     * @param obj The object which contains all
     * the system security core data.
     */
    public GroupDataManager(SecurityDataImpl obj) {
        // All three references come from the shared core object, so other managers built from it
        // see the same cache.
        this.groupTable = obj.getGroupTable();
        this.groupProfileTable = obj.getGroupProfileTable();
        this.groups = obj.getGroupsHT();
    }

    /**
     * Get all existing groups.
     * @return Enumeration All groups.
     */
    public Enumeration getAllGroups() {
        // Hashtable enumerations are not fail-fast, so a concurrent add or remove does not throw
        // here; order is unspecified.
        return groups.elements();
    }

    /**
     * Get all existing group names.
     * @return Enumeration All group names list:String.
     */
    public Enumeration getAllGroupNames() {
        return groups.keys();
    }

    /**
     * Get a specific group by its name.
     * @param groupName Name of the group to lookup
     * @return Group The group with that name.
     * @throws NoSuchGroupException if the group does not exist.
     */
    public Group getGroup(String groupName) throws NoSuchGroupException {

        Group group = (Group) groups.get(groupName);

        if (group != null) {
            return group;
        } else {
            throw new NoSuchGroupException(JSvrResource.getMessage
                    ("SEUCRITY_ERR_63_GROUP_NOT_EXIST", groupName));
        }

    }

    /**
     * Add group according to group name,group type,group description.
     * @param groupName Name of the new group
     * @param groupDescription Description of the new group
     * @param type Type of the new group
     * @return null if success or reason string
     * on failed.
     * @throws GroupExistsException if a group with that name exists.
     */
    public synchronized String addNewGroup(String groupName,
            String groupDescription, int type) throws GroupExistsException {

        // If the group already exists, throw group exception.
        String errorMsg = null;

        // getGroup is used as an existence test: NoSuchGroupException is the expected path and is
        // swallowed so creation can go on.
        try {
            getGroup(groupName);

            // Reaching this line means the lookup found the group, so a duplicate name is rejected
            // before anything is written to the database.
            throw new GroupExistsException(JSvrResource.getMessage
                    ("SECURITY_ERR_65_GROUP_EXIST", groupName));
        } catch (NoSuchGroupException e) {
        }

        // If group write db failed, return error code.
        if (groupTable.addRecord(groupName, false,
                                 groupDescription, type) == null) {
            // The database write failed, so the cache is left untouched and memory never holds a
            // group the table does not.
            return JSvrResource.getMessage
                    ("SECURITY_ERR_64_GROUP_ADD_DB_FAILED", groupName);
        }

        // New groups created here are never builtin; they start with empty parent, sub group, user
        // and role lists.
        Group group = new GroupImpl(groupName, false, groupDescription, type);

        // Update groups cache.
        groups.put(groupName, group);

        errorMsg = null;

        return errorMsg;
    }

    /**
     * Remove group from cache and database.
     * @param groupName Name of the group to remove.
     * @return null if success or reason string on failure.
     * @throws NoSuchGroupException if the group does not exist.
     */
    public synchronized String removeGroup(String groupName) throws
            NoSuchGroupException {

        String errorMsg = null;

        // Looked up first so a missing group throws NoSuchGroupException before the database is
        // touched.
        Group group = getGroup(groupName);

        // On remove failed return reason.
        if (!groupTable.deleteGroup(groupName)) {
            // The delete was refused by the database, so the cached group stays as it was.
            return JSvrResource.getMessage
                    ("SECURITY_ERR_66_GROUP_REMOVE_DB_FAILED", groupName);
        }

        // Remove group from groups cache.
        groups.remove(groupName);
        // Return null on success.
        errorMsg = null;

        return errorMsg;
    }

    /**
     * Removes a sub group from its parent group.
     * @param subGroupName Name of the sub group.
     * @param parentGroupName Name of the parent group.
     * @return null if success or reason string on failure.
     */
    public synchronized String removeGroupFromParentGroup(String
            subGroupName,
            String
            parentGroupName) throws
            NoSuchGroupException {

        String errorMsg = null;

        Group subGroup = getGroup(subGroupName);
        Group parentGroup = getGroup(parentGroupName);

        // Both sides of the relation are checked separately because the runtime lists are kept in
        // two places and each must hold the link.
        if (!subGroup.isHaveParentGroup(parentGroupName)) {

            return JSvrResource.getMessage
                    ("SECURITY_ERR_67_HAVE_NOT_PARENTGROUP", new String[] {
                     subGroupName, parentGroupName});
        }

        if (!parentGroup.isHaveSubGroup(subGroupName)) {
            return JSvrResource.getMessage
                    ("SECURITY_ERR_68_HAVE_NOT_SUBGROUP", new String[] {
                     parentGroupName, subGroupName});
        }

        // On remove failed return reason.
        if (!groupProfileTable.deleteRecord(parentGroupName, subGroupName)) {
            // Only after the profile row is deleted are the in-memory links dropped, keeping cache
            // and table consistent.
            return JSvrResource.getMessage
                    ("SECURITY_ERR_69_SUBGROUP_REMOVED_FAILED", new String[] {
                     subGroupName, parentGroupName});
        }

        // Both directions are removed together; dropping only one would leave the two groups
        // disagreeing about the link.
        subGroup.removeParentGroup(parentGroupName);
        parentGroup.removeSubGroup(subGroupName);

        // Return null on success.
        errorMsg = null;

        return errorMsg;
    }

    /**
     * Adds a sub group into a parent group.
     * @param subGroupName Name of the operating sub group.
     * @param parentGroupName Name of the operating parent group.
     * @return null if success or reason string if failed .
     */
    public synchronized String addGroupIntoParentGroup(String subGroupName,
            String parentGroupName) throws
            NoSuchGroupException {

        String errorMsg = null;

        Group subGroup = getGroup(subGroupName);
        Group parentGroup = getGroup(parentGroupName);

        // Refuses to link twice; either side already knowing the link counts as a duplicate.
        if (subGroup.isHaveParentGroup(parentGroupName)) {

            return JSvrResource.getMessage
                    ("SECURITY_ERR_70_HAVE_PARENTGROUP", new String[] {
                     subGroupName, parentGroupName});
        }
        if (parentGroup.isHaveSubGroup(subGroupName)) {
            return JSvrResource.getMessage
                    ("SECURITY_ERR_71_HAVE_SUBGROUP", new String[] {
                     parentGroupName, subGroupName});

        }

        // Writting db ,If failed  return error code.
        if (groupProfileTable.addRecord(parentGroupName, subGroupName) ==
            null) {

            // On a failed insert neither group's runtime lists change.
            return JSvrResource.getMessage
                    ("SECURITY_ERR_72_SUBGROUP_ADDED_FAILED", new String[] {
                     subGroupName, parentGroupName});
        }

        // Update the runtime relations of both groups.
        subGroup.addParentGroup(parentGroupName);
        // Both sides are updated so parent and child lists stay symmetric with the profile row.
        parentGroup.addSubGroup(subGroupName);
        // Returning success string of null.
        errorMsg = null;

        return errorMsg;
    }
}
