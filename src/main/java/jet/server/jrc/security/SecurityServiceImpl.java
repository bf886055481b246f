/*
 * Implements the server's security service: user, role and group membership, ACL-based resource
 * permissions, privilege checks, password changes, account expiry and import of LDAP users and
 * groups. The constructor builds one SecurityDataImpl, wraps it in per-kind data managers and
 * hands those to user, role, group and ACL managers, then injects the ACL manager into the other
 * three; most public methods delegate to one of these managers. Path-based permission checks
 * resolve a Node through the ResourceTreeManager, which must be set with setResourceTreeManager
 * first, and then climb the tree to the nearest ACL. Admin status comes from collecting every role
 * a user reaches through parent roles, groups and parent groups, and looking for "administrators".
 */
package jet.server.jrc.security;

import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

import jet.JSvrResource;
import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAcl;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationLDAP;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.http.HttpUtil;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.ResourceTreeManager;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.Group;
import jet.server.intf.security.Role;
import jet.server.intf.security.SecurityProvider;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.intf.security.UserFolderListener;
import jet.server.jrc.JRDataService;
import jet.server.jrc.security.ldap.LDAPData;
import jet.server.jrc.security.ldap.intf.LDAPGroup;
import jet.server.jrc.security.ldap.intf.LDAPUser;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;
import jet.util.MiscTools;

/**
 * Methods that return a String follow the convention seen in addNewUser and addLDAPUser: null
 * means success, and any other value is a localized error message the caller must check.
 */
public class SecurityServiceImpl implements SecurityService, SecurityProvider
{
    /**
     * Created in the constructor; all four managers work over the same securityData store.
     */
    UserManager userManager = null;
    RoleManager roleManager = null;
    AclManager aclManager = null;
    GroupManagerImpl groupManager = null;
    SecurityDataImpl securityData = null;
    /**
     * Static, so it is shared by every instance of the service; removeKey is the only method here
     * that touches it.
     */
    private static Hashtable keyTable = new Hashtable();

    /**
     * Null until setResourceTreeManager is called, and checkPermission(String, int, String,
     * Permission) dereferences it.
     */
    private ResourceTreeManager resourceTreeManager = null;

    /**
     * Removes a set of privileged principals from the acl's list of
     * those principals.
     *
     * @param owner     the acl's owner.
     * @param principals  the set of principals to be removed from the
     *		list of principals which have permissions in the acl.
     * @param type     the set of type.
     * @return String the error message if error occurs.
     */
    public String removePrivilegedPrincipals(String owner, Vector principals, byte type)
    {
        // Principal type codes: 1 selects users, 2 roles and 3 groups; addPrivilegedPrincipal and
        // getPrivilegedPrincipals use the same mapping.
        if (type == 1) {
            return aclManager.removePrivilegedUsers(owner, principals);
        } else if (type == 2) {
            return aclManager.removePrivilegedRoles(owner, principals);
        } else if (type == 3) {
            return aclManager.removePrivilegedGroups(owner, principals);
        } else {
            return "No Such Principal Type!";
        }
    }

    /**
     * Checks whether a requested permission is to be granted.
     *
     * @param path        the specified resource path
     * @param versionNumber     the specified version number
     * @param userName     the user name
     * @param permission     the permission
     * @return boolean true if the permission is granted.
     */
    public boolean checkPermission(String path, int versionNumber, String userName, Permission permission)
    {
        Node node = null;
        boolean ret = false;
        try {
            // A positive versionNumber selects that stored version of the resource; zero or a
            // negative number means the current node at the path.
            if (versionNumber > 0) {
                node = resourceTreeManager.getVersion(path, versionNumber, userName);
            } else {
                node = resourceTreeManager.getNodeByPath(path, userName);
            }
        } catch (Exception e) {
            //in case we want to set server free to all resource which has no Acl.
            if (ServerEnv.isUndefinedResourceFree())
                ret = true;
            else
            {
                if(ServiceLogger.isLoggable(2, 3))
                    ServiceLogger.logError(e, 3);
            }

        }
        // If the lookup threw, node stays null and ret keeps the value set in the catch block, so
        // an unresolved path is granted only when undefined resources are configured as free; a
        // lookup that returns null without throwing leaves ret false.
        if (node != null) {
            ret = checkPermission(node, userName, permission);
        }
        if (ServiceLogger.isLoggable(4, 3))
            ServiceLogger.logDebug("SecurityService.checkPermission, path="
                    + path + ", versionNumber=" + versionNumber + ", userName=" + userName
                    + ", permission=" + permission + ", ret: " + ret, 3);
        return ret;
    }
    /**
     * Checks whether a requested permission is to be granted.
     *
     * @param node        the specified Node
     * @param userName     the user name
     * @param permission     the permission
     * @return boolean true if the permission is granted.
     */
    public boolean checkPermission(Node node, String userName, Permission permission)
    {
        // Grant order: with security off, for an admin user, or for the node's owner or creator,
        // access is granted at once; otherwise the nearest ACL up the tree decides.
        boolean ret = false;

        // do basic check for admin user
        if (!ServerEnv.needSecurity() || isAdminUser(userName)
                || (node != null && node.isOwnerOrCreator(userName))) {
            ret = true;
        }

        // A null node overrides the earlier grant: even an admin gets false unless undefined
        // resources are free. Example: needSecurity() false, node null and
        // isUndefinedResourceFree() false gives false.
        if (node == null) {
            //in case we want to set server free to all resource which has no Acl.
            if (ServerEnv.isUndefinedResourceFree())
                ret = true;
            else
                ret = false;
        } else if (!ret) {// as it is not admin user, we should verify the ACL
            // findAcl climbs toward the root until an ACL id resolves, so a node without its own
            // ACL inherits its nearest ancestor's, or the default ACL at the root.
            Acl acl = findAcl(node);
            if (acl == null) {
                // When no ACL is found anywhere, including the default ACL, access is denied.
                return false;
            }

            // getUser maps the fixed system-user name to a built-in user before the ACL sees it;
            // an unknown user is logged and leaves ret false.
            try {
                // note: admin has all permissions even if the administrators role is not in Acl
                ret = acl.checkPermission(getUser(userName), permission);
            } catch (NoSuchUserException e) {
                if(ServiceLogger.isLoggable(2, 3))
                    ServiceLogger.logError(e, 3);
            }
        }
        if (ServiceLogger.isLoggable(4, 3))
            ServiceLogger.logDebug("SecurityService.checkPermission, path="
                    + ((node == null)?"" : node.getAbsolutePath()) + ", userName=" + userName
                    + ", permission=" + permission + ", ret: " + ret, 3);

        return ret;
    }

    /**
     * Counts only direct members: sub-roles, users and groups attached to this role itself, not
     * members reached through nested roles or groups. An unknown role throws NoSuchRoleException.
     */
    public int getRoleSubMembersCount(String roleName) throws NoSuchRoleException
    {
        BaseRole role = getRole(roleName);
        int count = 0;
        count += role.getSubRoleNames().size();
        count += role.getSubUserNames().size();
        count += role.getGroupNames().size();
        return count;
    }
    public Vector getAllRoles() {
        Vector vec = new Vector();
        Enumeration enm = roleManager.getAllRoles();
        while (enm.hasMoreElements()) {
            vec.add((Role)enm.nextElement());
        }
        // Sorted with RoleComparator; getAllRolesName, by contrast, keeps the manager's
        // enumeration order.
        Sorter.sort(vec, new RoleComparator());
        return vec;
    }

    public Group getGroup(String name) throws NoSuchGroupException {
        return groupManager.getGroup(name);
    }

    public Hashtable[] getPermissions(Node node) throws NoSuchAclException, NotOwnerException
    {
        // Reads the permission tables of the node's own ACL id, without the parent fallback that
        // checkPermission uses.
        return aclManager.getAclPermssions(node.getAclID());
    }

    public int setPermissions(Node node, String owner, Hashtable perms[])
            throws NoSuchAclException, NotOwnerException, AclExistException
    {
        // -1 marks a node with no ACL of its own; a null node is treated the same way.
        int aclID = -1;
        if (node != null) {
            aclID = node.getAclID();
        }
        if (aclID == -1) {
            // With no ACL yet, a null perms leaves the node without one and returns -1; otherwise
            // a new ACL is created for owner and its id is returned for the caller to store on the
            // node.
            if (perms != null){
                aclID = aclManager.addAcl(owner, perms);
            }
        } else {
            // perms needs at least two slots; when both of the first two are null the permissions
            // count as empty, so the ACL is removed and -1 returned, letting the node fall back to
            // its ancestors. Example: perms {null, null} on a node with ACL 7 removes ACL 7 and
            // returns -1.
            if (perms != null && (perms[0] != null || perms[1] != null)) {
                try {
                    // A missing ACL is only logged here, and the node's old id is still returned.
                    aclManager.setPermissions(aclID, perms);
                } catch (NoSuchAclException ex) {
                    if(ServiceLogger.isLoggable(2, 2))
                        ServiceLogger.logError(ex, 2);
                }
            } else {
                aclManager.removeAcl(node.getAclID());
                aclID = -1;
            }
        }

        return aclID;
    }

    /**
     * isRole picks whether the LDAP group is imported as a role or as a group; both paths create
     * the principal with type 1, which getImportedLDAPRoles and getImportedLDAPGroups later use to
     * pick out imported entries.
     */
    public String addLDAPGroup(LDAPGroup group, boolean isRole) {
        if (isRole) {
            String roleName = group.getName();
            if (roleName == null || roleName.length() == 0)
                return JSvrResource.getMessage("SVR_99");
            String adminGroup = LDAPData.getProperty("groupAdminGroup");
            // The built-in role names are refused so an import cannot take them over.
            if (roleName.equals("administrators")||roleName.equals("everyone")) {
                return JSvrResource.getMessage("SECURITY_ERR_35_IMPORTED_BUILDED_ROLE", new String[]{"admin", "guest"});
            }
            group.getProperty("description");
            String DN = group.getProperty("group_dn");
            String result = null;
            boolean roleExists = false;
            // An existing role with this name is not an error: it is logged, the admin-group link
            // below is still applied, and its privileges are left as they were.
            try {
                result = roleManager.addNewRole(roleName, DN, 1);
            } catch (RoleExistsException e) {
                roleExists = true;
                ServiceLogger.logDebug(JSvrResource.getMessage("SECURITY_ERR_37_LDAP_ROLE_EXSIT", (Object) roleName));
            }
            // A non-null result from addNewRole is an error message and ends the import.
            if (result != null) {
                return result;
            } else if (adminGroup != null && adminGroup.length() != 0) {
                // When the role's name equals the configured groupAdminGroup property, it becomes
                // a sub-role of administrators, so its members pass isAdminUser.
                if (roleName.equals(adminGroup)) {
                    try {
                        roleManager.addRoleToParentRole(roleName, "administrators");
                    } catch (NoSuchRoleException e) {
                        return JSvrResource.getMessage("SECURITY_ERR_36_NO_LDAP_ROLE", (Object) roleName);
                    }
                }
            }
            Vector privileges = new Vector();
            Object pds = null;
            Role role = null;
            // The role is read back so the privilege call below gets the stored principal.
            try {
                role = getRole(roleName);
            } catch (NoSuchRoleException e) {
                return e.getMessage();
            }
            // Only a role created by this call gets an empty privilege set; a pre-existing one
            // keeps what it had.
            if (!roleExists) {
                setPrincipalPrivileges(role, privileges);
            }
            return null;
        } else {
            // The group path mirrors the role path, except that a matching admin group is attached
            // to the administrators role with addGroupIntoRole instead of becoming a sub-role.
            String groupName = group.getName();
            if (groupName == null || groupName.length() == 0) {
                return JSvrResource.getMessage("SECURITY_ERR_73_GROUP_NAME_NULL");
            }
            String adminGroup = LDAPData.getProperty("groupAdminGroup");
            group.getProperty("description");
            String DN = group.getProperty("group_dn");
            String result = null;
            boolean groupExists = false;
            try {
                result = groupManager.addNewGroup(groupName, DN, 1);
            } catch (GroupExistsException e) {
                groupExists = true;
                ServiceLogger.logDebug(JSvrResource.getMessage("SECURITY_ERR_95_LDAP_GROUP_EXSIT", (Object) groupName));
            }
            if (result != null) {
                return result;
            } else if (adminGroup != null && adminGroup.length() != 0) {
                if (groupName.equals(adminGroup)) {
                    try {
                        roleManager.addGroupIntoRole(groupName, "administrators");
                    } catch (NoSuchRoleException e) {
                        return JSvrResource.getMessage("SECURITY_ERR_36_NO_LDAP_ROLE", (Object) groupName);
                    } catch (NoSuchGroupException e) {
                        return JSvrResource.getMessage("SEUCRITY_ERR_63_GROUP_NOT_EXIST", (Object) groupName);
                    }
                }
            }
            Group grp = null;
            try {
                grp = getGroup(groupName);
            } catch (NoSuchGroupException e) {
                return e.getMessage();
            }
            // Only a group created by this call gets an empty privilege set.
            if (!groupExists) {
                setPrincipalPrivileges(grp, new Vector());
            }
            return null;
        }
    }

    public String addSubGroupToGroup(String groupName, String parentGroupName) throws NoSuchGroupException {
        return groupManager.addGroupIntoParentGroup(groupName, parentGroupName);
    }

    /**
     * Sorted with UserComparator; getAllUsersName returns names in the manager's order.
     */
    public Vector getAllUsers() {
        Vector vec = new Vector();
        Enumeration enm = userManager.getAllUsers();
        while (enm.hasMoreElements()) {
            vec.add((User)enm.nextElement());
        }
        Sorter.sort(vec, new UserComparator());
        return vec;
    }

    /**
     * Each member name is resolved to a User; names that no longer resolve are logged and skipped,
     * so the result can be shorter than the group's name list.
     */
    public Vector getUsersByGroup(String groupName) throws NoSuchGroupException {
        BaseGroup group = groupManager.getGroup(groupName);
        Vector userVec = new Vector();
        Vector nameVec = group.getUserNames();
        String name;
        int size = nameVec.size();
        for (int i = 0; i < size; i++) {
            name = (String)nameVec.elementAt(i);
            User user = null;
            try {
                user = getUser(name);
            } catch (NoSuchUserException e) {
                ServiceLogger.logError(e);
                continue;
            }
            userVec.add(user);
        }
        return userVec;
    }

    public String addSubRoleToRole(String oRoleName, String pRoleName) throws NoSuchRoleException {
        return roleManager.addRoleToParentRole(oRoleName, pRoleName);
    }

    public String removeUserFromParentRole(String userName, String roleName)
            throws NoSuchRoleException, NoSuchUserException
    {
        return userManager.removeUserFromParentRole(userName, roleName);
    }

    public Vector getSubUsersNameByRole(String roleName) throws NoSuchRoleException {
        return roleManager.getSubUserNames(roleName);
    }

    public Vector getRolesNameByUser(String userName) throws NoSuchUserException {
        return userManager.getParentRoleNames(userName);
    }

    public String addNewUser(String creator, String name, String fullName, String descript,
                             String email, Date date, String ldapDN, boolean neverExpire,
                             int expireTime, Date lastModifyTime, boolean allowNullPS,
                             int minPSLength, boolean accountDisable)
            throws UserExistException {
        String res = userManager.addNewUser(name, fullName, descript, email, date, ldapDN, allowNullPS,
                                        minPSLength, lastModifyTime, neverExpire, expireTime, accountDisable, false);
        // Each successfully created user joins the everyone role. A missing everyone role returns
        // an error although the user already exists, while a missing user is only logged and res
        // stays null.
        if (res == null) {
            try {
                res = userManager.addUserToParentRole(name, "everyone");
            } catch (NoSuchUserException e) {
                ServiceLogger.logError(e);
            } catch (NoSuchRoleException e) {
                ServiceLogger.logError(e);
                return JSvrResource.getMessage("SECURITY_ERR_29_ADD_EVERYONE_FAILED", (Object) name);
            }
        }
        return res;
    }

    /**
     * Resolves direct parent role names only; names with no matching role are skipped without
     * logging.
     */
    public Vector getParentRolesByUser(String userName) throws NoSuchUserException {
        Vector vec = new Vector();
        Vector nameVec = userManager.getParentRoleNames(userName);
        Enumeration enm = nameVec.elements();
        while (enm.hasMoreElements()) {
            String name = (String)enm.nextElement();

            Role role = null;
            try {
                role = roleManager.getRole(name);
            } catch (NoSuchRoleException e) {
                continue;
            }
            vec.add(role);
        }
        return vec;
    }

    public Vector getUsersNameByGroup(String groupName) throws NoSuchGroupException {
        BaseGroup group = getGroup(groupName);
        return group.getUserNames();
    }

    public String removeGroup(String groupName) throws InUseException, NoSuchGroupException {
        return groupManager.removeGroup(groupName);
    }

    public String removeUserFromGroup(String userName, String groupName) throws NoSuchGroupException, NoSuchUserException {
        return userManager.removeUserFromGroup(userName, groupName);
    }

    public Vector getSubGroupsByGroup(String groupName) throws NoSuchGroupException {
        Vector vec = new Vector();
        // Unlike the other resolvers here, a missing sub-group is not skipped: getGroup throws
        // NoSuchGroupException out of this method.
        Vector cVec = getGroup(groupName).getSubGroupNames();
        Enumeration enm = cVec.elements();
        while (enm.hasMoreElements()) {
            String name = (String)enm.nextElement();
            Group group = getGroup(name);
            vec.add(group);
        }
        return vec;
    }

    /**
     * eventType 0 selects access events and 1 management events; any other type returns true. A
     * user flagged no-audit returns false for every event. Example: eventType 1 with isSuccess
     * false returns isManagementEventFail().
     */
    public boolean getAuditState(String userName, int eventType, boolean isSuccess)
            throws NoSuchUserException {
        User user = getUser(userName);
        int eventBase = 0;
        int eventM = 1;
        boolean state = true;
        if (user.isNoAudit()) {
            return false;
        }
        if (eventType == eventBase) {
            state = isSuccess ? user.isAccessEventSuc() : user.isAccessEventFail();
        } else if (eventType == eventM) {
            state = isSuccess ? user.isManagementEventSuc() : user.isManagementEventFail();
        }
        return state;
    }

    /**
     * The user lookup only makes an unknown name throw NoSuchUserException; the result is every
     * group name, sorted, whatever groups the user is in.
     */
    public Vector getReferGroups(String userName) throws NoSuchUserException {
        User user = userManager.getUser(userName);
        Vector groupVec = null;
        groupVec = new Vector();
        NameComparator comparator = new NameComparator();
        Enumeration it = getAllGroupsName().elements();
        while (it.hasMoreElements()) {
            String name = (String)it.nextElement();
            groupVec.add(name);
        }
        Sorter.sort(groupVec, comparator);
        return groupVec;
    }

    public Vector getImportedLDAPGroups() {
        Enumeration gs = groupManager.getAllGroups();
        Vector vec = new Vector();
        Group group = null;
        while (gs.hasMoreElements()) {
            group = (Group)gs.nextElement();
            // Type 1 marks groups created through addLDAPGroup; addNewGroup creates type 0.
            if (group.getType() == 1) {
                vec.add(group);
            }
        }
        return vec;
    }

    public void addUserFolderListener(UserFolderListener l) {
        securityData.addUserFolderListener(l);
    }

    public Vector getAllUsersName() {
        Vector vec = new Vector();
        Enumeration enm = userManager.getAllUserNames();
        while (enm.hasMoreElements()) {
            vec.add(enm.nextElement());
        }
        return vec;
    }

    /**
     * Sorted with NameComparator, so getReferGroups receives an already ordered list.
     */
    public Vector getAllGroupsName() {
        Vector vec = new Vector();
        Enumeration enm = groupManager.getAllGroupNames();
        while (enm.hasMoreElements()) {
            vec.add(enm.nextElement());
        }
        NameComparator comp = new NameComparator();
        Sorter.sort(vec, comp);
        return vec;
    }

    /**
     * Failures are logged and reported as -1, the same value setPermissions uses for a node
     * without an ACL.
     */
    public int addAcl(String owner, Hashtable permissions[]) {
        try {
            return aclManager.addAcl(owner, permissions);
        } catch (NotOwnerException e) {
            ServiceLogger.logError(e);
            return -1;
        } catch (AclExistException e) {
            ServiceLogger.logError(e);
            return -1;
        }
    }

    public JAcl getExtendAcl() throws NoSuchAclException {
        return aclManager.getExtendAcl();
    }

    /**
     * Synchronized on this service instance. Detaches the role from every user, group, sub-role
     * and parent role; returns false only when the role does not exist, and skips individual links
     * that have already gone.
     */
    public synchronized boolean removeRoleInherRelation(String roleName) {
        BaseRole role = null;
        try {
            role = getRole(roleName);
        } catch (NoSuchRoleException e) {
            return false;
        }
        // The lists are cloned because the removal calls below may change the role's live lists;
        // iterating the copies keeps each index valid.
        Vector subVec = (Vector)role.getSubUserNames().clone();
        Vector groupVec = (Vector)role.getGroupNames().clone();
        Vector subRoleVec = (Vector)role.getSubRoleNames().clone();
        Vector parentVec = (Vector)role.getParentRoleNames().clone();

        Object o = null;
        for (int i = 0; i < subVec.size(); i++) {
            o = subVec.elementAt(i);
            String name = (String)o;
            try {
                removeUserFromParentRole(name, roleName);
            } catch (NoSuchUserException e) {
                continue;
            } catch (NoSuchRoleException e) {
                continue;
            }
        }

        for (int i = 0; i < groupVec.size(); i++) {
            o = groupVec.elementAt(i);
            String name = (String)o;
            try {
                removeGroupFromRole(name, roleName);
            } catch (NoSuchGroupException e) {
                continue;
            } catch (NoSuchRoleException e) {
                continue;
            }
        }

        for (int i = 0; i < subRoleVec.size(); i++) {
            o = subRoleVec.elementAt(i);
            String name = (String)o;
            try {
                removeRoleFromParentRole(name, roleName);
            } catch (NoSuchRoleException e) {
                continue;
            }
        }

        // Parent links are removed with this role as the child, the reverse argument order from
        // the sub-role loop above.
        for (int i = 0; i < parentVec.size(); i++) {
            o = parentVec.elementAt(i);
            String name = (String)o;
            try {
                removeRoleFromParentRole(roleName, name);
            } catch (NoSuchRoleException e) {
                continue;
            }
        }
        return true;
    }

    /**
     * Counts direct parent roles only, not inherited ones.
     */
    public int getUserParentRolesCount(String userName) throws NoSuchUserException {
        BaseUser user = getUser(userName);
        return user.getParentRoleNames().size();
    }

    /**
     * Unknown type codes are ignored without any result, whereas removePrivilegedPrincipals
     * returns an error text.
     */
    public void addPrivilegedPrincipal(String owner, Vector principals, byte type) {
        if (type == 1) {
            aclManager.addPrivilegedUsers(owner, principals);
        } else if (type == 2) {
            aclManager.addPrivilegedRoles(owner, principals);
        } else if (type == 3) {
            aclManager.addPrivilegedGroups(owner, principals);
        }
    }

    public String addGroupToRole(String groupName, String roleName)
            throws NoSuchGroupException, NoSuchRoleException
    {
        return roleManager.addGroupIntoRole(groupName, roleName);
    }

    public Vector getSubRolesByRole(String roleName) throws NoSuchRoleException {
        Vector vec = new Vector();
        Vector cVec = roleManager.getSubRoleNames(roleName);
        Enumeration enm = cVec.elements();
        while (enm.hasMoreElements()) {
            String name = (String)enm.nextElement();
            Role role = getRole(name);
            vec.add(role);
        }
        return vec;
    }

    public String addNewRole(String name, String ldapRoleDN)
            throws RoleExistsException
    {
        // Type 0 marks a locally created role; addLDAPGroup passes 1.
        return roleManager.addNewRole(name, ldapRoleDN, 0);
    }

    public Vector getImportedLDAPUserNames() {
        Enumeration us = userManager.getAllUsers();
        Vector vec = new Vector();
        User user = null;
        while (us.hasMoreElements()) {
            user = (User)us.nextElement();
            // Auth type 1 marks LDAP users; isValidUser checks them against LDAP and checkExpired
            // never expires them.
            if (user.getAuthType() == 1) {
                vec.add(user.getName());
            }
        }
        return vec;
    }

    public int getDefaultAclID() {
        return aclManager.getDefaultAclID();
    }

    public Vector getImportedLDAPGroupNames() {
        Enumeration gs = groupManager.getAllGroups();
        Vector vec = new Vector();
        Group group = null;
        while (gs.hasMoreElements()) {
            group = (Group)gs.nextElement();
            if (group.getType() == 1) {
                vec.add(group.getName());
            }
        }
        return vec;
    }

    /**
     * Depth-first walk up the parent-role graph that appends every ancestor name to res; a role
     * reached by two paths is appended twice, and an unknown name just ends that branch.
     */
    private void collectParentRoles(String roleName, Vector res){
        BaseRole role = null;
        try {
            role = getRole(roleName);
        } catch (NoSuchRoleException e) {
            return;
        }
        Vector pRoles = role.getParentRoleNames();
        String pRoleName = null;
        Enumeration enm = pRoles.elements();
        while(enm.hasMoreElements()){
            pRoleName = (String)enm.nextElement();
            res.add(pRoleName);
            collectParentRoles(pRoleName, res);
        }
    }
    public Role getRole(String name) throws NoSuchRoleException {
        return roleManager.getRole(name);
    }

    public String addUserToParentRole(String userName, String roleName)
            throws NoSuchRoleException, NoSuchUserException
    {
        return userManager.addUserToParentRole(userName, roleName);
    }

    /**
     * Admin status comes from role membership alone, direct or inherited through parent roles and
     * groups; an unknown user is not an admin.
     */
    public boolean isAdminUser(String userName) {
        Vector vec = null;
        try {
            vec = collectUserMemberships(userName);
        } catch (NoSuchUserException e) {
            return false;
        }

        return vec.contains("administrators");
    }

    public User getUser(String name) throws NoSuchUserException {
        // A fixed system-user name is answered by the built-in UserImpl.systemUser without asking
        // the user manager; name must not be null.
        if (name.equals("JReport_System_User")) {
            return UserImpl.systemUser;
        }
        return userManager.getUser(name);
    }
    public String addSubUserToRole(String userName, String roleName)
            throws NoSuchRoleException, NoSuchUserException
    {
        return userManager.addUserToParentRole(userName, roleName);
    }

    public String removeRoleFromParentRole(String roleName, String parentRoleName)
            throws NoSuchRoleException
    {
        return roleManager.removeRoleFromParentRole(roleName, parentRoleName);
    }

    public RoleManager getRoleManager() {
        return roleManager;
    }

    /**
     * coverIt decides whether an existing local user of the same name is replaced by the LDAP
     * user; an existing LDAP user makes the call a no-op that returns null.
     */
    public String addLDAPUser(LDAPUser ldapU, boolean coverIt) {
        String name = ldapU.getName();
        if (name == null) {
            return JSvrResource.getMessage("SECURITY_ERR_30_LDAP_NULL_NAME");
        }
        // The built-in admin and guest accounts can never be replaced by an import.
        if (name.equals("admin") || name.equals("guest")) {
            return JSvrResource.getMessage("SECURITY_ERR_31_IMPORTED_BUILDED_USER", new String[]{"admin", "guest"});
        }
        User oldUser = null;
        try {
            oldUser = getUser(name);
            if (oldUser.getAuthType() == 1) {
                return null;
            } else if (!coverIt) {
                return JSvrResource.getMessage("SECURITY_ERR_32_LDAP_USER_EXIST");
            } else {
                // Removing the local user may throw InUseException, which aborts the import with
                // the cannot-cover message.
                userManager.removeUser(name);
            }
        } catch (InUseException e) {
            ServiceLogger.logDebug(JSvrResource.getMessage("SECURITY_ERR_33_CAN_NOT_COVER", (Object) name));
            return JSvrResource.getMessage("SECURITY_ERR_33_CAN_NOT_COVER", (Object) name);
        } catch (NoSuchUserException ex) {
        }
        // Reaching here means no user existed or the local one was removed; missing LDAP
        // attributes default to empty strings.
        String fullName = ldapU.getProperty("full_name");
        if (fullName == null) {
            fullName = "";
        }
        String descript = ldapU.getProperty("description");
        if (descript == null) {
            descript = "";
        }
        String email = ldapU.getProperty("email");
        if (email == null) {
            email = "";
        }
        Date createTime = new Date(System.currentTimeMillis());
        String dn = ldapU.getProperty("ldapuser_dn");
        if (dn == null || dn.trim().length() == 0) {
            dn = "";
        }
        // Imported accounts are created enabled and never expiring, with fixed password rules.
        boolean neverExpired = true;
        int expireTime = 0;
        Date lastModifyTime = new Date(System.currentTimeMillis());
        boolean allowNull = true;
        int minLength = 30;
        boolean accountDisabled = false;
        String res = null;
        try {
            res = userManager.addNewUser(name, fullName, descript, email, createTime, dn, neverExpired, expireTime, lastModifyTime, allowNull, minLength, accountDisabled, true);
        } catch (UserExistException e1) {
            res = JSvrResource.getMessage("SECURITY_ERR_32_LDAP_USER_EXIST");
        }
        User bu = null;
        // The new user is read back so it can receive an empty privilege set; if it cannot be
        // found, the lookup's message is returned.
        try {
            bu = getUser(name);
        } catch (NoSuchUserException e) {
            return e.getMessage();
        }
        // res is null only when addNewUser succeeded.
        if (res == null) {
            ServiceLogger.logDebug(JSvrResource.getMessage("SECURITY_MSG_1_COVERED_LOCAL_USER", (Object) name));
            setPrincipalPrivileges(bu, new Vector());
        } else {
            ServiceLogger.logDebug(res);
            ServiceLogger.logDebug(JSvrResource.getMessage("SECURITY_ERR_34_LDAP_USER_ADD_FAILED"));
            return JSvrResource.getMessage("SECURITY_ERR_34_LDAP_USER_ADD_FAILED");
        }
        return null;
    }

    /**
     * Delegates to the ACL manager with the principal itself, so users, roles and groups share
     * this one entry point.
     */
    public void setPrincipalPrivileges(Principal p, Vector privileges) {
        aclManager.setPrivileges(p, privileges);
    }

    public Vector getPrincipalPrivileges(Principal p) {
        return aclManager.getPrivileges(p);
    }

    public ExSecurityData getSecurityData()
    {
        return securityData;
    }

    /**
     * Group names on the user that no longer resolve are logged and skipped.
     */
    public Vector getGroupsByUser(String userName) throws NoSuchUserException {
        Vector vec = new Vector();
        User user = getUser(userName);
        Vector nameVec = user.getGroupNames();
        String name;
        int size = nameVec.size();
        for (int i = 0; i < size; i++) {
            name = (String)nameVec.elementAt(i);
            Group group = null;
            try {
                group = getGroup(name);
            } catch (NoSuchGroupException e) {
                ServiceLogger.logError(e);
                continue;
            }
            vec.add(group);
        }
        return vec;
    }

    public String removeSubGroupFromGroup(String groupName, String parentGroup)
            throws NoSuchGroupException
    {
        return groupManager.removeGroupFromParentGroup(groupName, parentGroup);
    }

    /**
     * Role names on the group that no longer resolve are logged and skipped.
     */
    public Vector getRolesByGroup(String groupName) throws NoSuchGroupException {
        Vector vec = new Vector();
        Group group = getGroup(groupName);
        Vector nameVec = group.getRoleNames();
        String name;
        int size = nameVec.size();
        for (int i = 0; i < size; i++) {
            name = (String)nameVec.elementAt(i);
            Role role = null;
            try {
                role = getRole(name);
            } catch (NoSuchRoleException e) {
                ServiceLogger.logError(e);
                continue;
            }
            vec.add(role);
        }
        return vec;
    }

    /**
     * Group names on the role that no longer resolve are logged and skipped.
     */
    public Vector getGroupsByRole(String roleName) throws NoSuchRoleException {
        Vector vec = new Vector();
        Role role = getRole(roleName);
        Vector nameVec = role.getGroupNames();
        String name;
        int size = nameVec.size();
        for (int i = 0; i < size; i++) {
            name = (String)nameVec.elementAt(i);
            Group group = null;
            try {
                group = getGroup(name);
            } catch (NoSuchGroupException e) {
                ServiceLogger.logError(e);
                continue;
            }
            vec.add(group);
        }
        return vec;
    }
    /**
     *  Collect the roles the user will have.
     */
    private Vector collectUserMemberships(String userName) throws NoSuchUserException
    {
        // Builds the user's full role set: each direct parent role with its ancestors, then the
        // roles of each group the user is in, including roles of enclosing groups. The vector may
        // hold duplicates; isAdminUser only tests it with contains.
        Vector vec = new Vector();
        BaseUser user = getUser(userName);
        Vector parentRoles = user.getParentRoleNames();
        Enumeration enm = parentRoles.elements();
        while (enm.hasMoreElements()) {
            String roleName = (String)enm.nextElement();
            vec.add(roleName);
            collectParentRoles(roleName, vec);
        }

        Vector groups = user.getGroupNames();
        for (int i = 0; i < groups.size(); i++) {
            String pGroup = (String)groups.elementAt(i);
            collectGroupRoles(pGroup, vec);
        }
        return vec;
    }

    /**
     * Recursion follows getParentGroupNames, so a user in a sub-group inherits the roles of every
     * enclosing group; an unknown group ends that branch.
     */
    private void collectGroupRoles(String group, Vector vec) {
        BaseGroup pGroup = null;
        try {
            pGroup = getGroup(group);
        } catch (NoSuchGroupException e) {
            return;
        }

        Vector roles = pGroup.getRoleNames();
        Enumeration enm = roles.elements();
        while (enm.hasMoreElements()) {
            String rn = (String)enm.nextElement();
            vec.add(rn);
            collectParentRoles(rn, vec);
        }

        Vector pGroups = pGroup.getParentGroupNames();
        for (int j = 0; j < pGroups.size(); j++) {
            String parent = (String)pGroups.elementAt(j);
            collectGroupRoles(parent, vec);
        }
    }
    /**
     * Authentication order: an unknown user may be auto-imported from LDAP; disabled or expired
     * accounts fail; then auth type 0 compares the decoded stored password and auth type 1 asks
     * LDAP, but only while LDAP support is enabled.
     */
    public boolean isValidUser(String name, String password) {
        // Resolved through HttpUtil before any check, so this method needs the HTTP report server
        // and its admin service to be available.
        ConfigurationLDAP confLDAP = HttpUtil.getHttpRptServer().getAdminService().getConfigService().getConfigurationLDAP();
        boolean enableLDAP = false;
        // Both LDAP flags are read as strings and count only when exactly "true".
        String enabled = LDAPData.getProperty("enableLDAPSupport");
        if ((enabled != null && enabled.equals("true")))  {
            enableLDAP = true;
        }
        boolean ldapAuto = false;
        String autoImported = LDAPData.getProperty("enableAutoImportLDAPUser");
        if (autoImported != null && autoImported.equals("true"))  {
            ldapAuto = true;
        }
        User user = null;
        try {
            user = getUser(name);
            int authType = user.getAuthType();
            if (user.isAccountDisable()) {
                return false;
            }
            if (checkExpired(user)) {
                return false;
            }
            // Auth type 0 is a local account: the stored password is decoded, and a fixed marker
            // value stands for an empty password, so an empty password string then matches.
            if (authType == 0) {
                String pw = ServerUtil.decode(user.getPassword());
                if (pw.equals("NullPassword.example")) {
                    pw = "";
                }
                return pw.equals(password);
            } else if (authType == 1 && enableLDAP) {
                ServiceLogger.logDebug("Check LDAP User: userName" +name);
                String dn = user.getPassword();
                if (dn == null || dn.length() == 0)
                    return confLDAP.isValidLDAPUser(name, password);
                else
                    return confLDAP.isValidLDAPUserByDN(name, dn, password);
            }
        } catch (NoSuchUserException ex) {
            // An unknown name succeeds only if LDAP is enabled, auto-import is on, and importing
            // with these credentials returns no error message.
            if (enableLDAP && ldapAuto) {
                String errMessage = confLDAP.autoImportLDAPUser(name, password);
                if (errMessage != null) {
                    ServiceLogger.logDebug(errMessage);
                    return false;
                } else {
                    return true;
                }
            }
        }
        // Reached for an LDAP user while LDAP support is off, for any other auth type, and for an
        // unknown user without auto-import.
        return false;
    }
    public Vector getGroupsNameByUser(String userName) throws NoSuchUserException {
        User user = getUser(userName);
        return user.getGroupNames();
    }

    public String removeUser(String name, String password)
            throws NoSuchUserException, InUseException
    {
        return userManager.removeUser(name);
    }

    public AclManager getAclManager() {
        return aclManager;
    }

    public boolean checkPrivilege(String userName, String privilege) {
        // an admin user holds every privilege, as checkPermission grants him every resource
        if (isAdminUser(userName))
            return true;
        Acl extendAcl = null;
        try {
            extendAcl = getExtendAcl();
        } catch (NoSuchAclException e) {
            if(ServiceLogger.isLoggable(2, 3))
                ServiceLogger.logError(e, 3);
            // Without an extended ACL, no non-admin user holds any privilege.
            return false;
        }

        // The privilege string is split into Permission objects by JSPermissionImpl.parseCmds, and
        // each one is checked against the extended ACL for this user; a string that parses to
        // nothing leaves ret false.
        Vector privis = JSPermissionImpl.parseCmds(privilege);
        boolean ret = false;
        for (int i = 0; i < privis.size(); i++) {
            Permission perm = (Permission)privis.elementAt(i);
            try {
                ret = extendAcl.checkPermission(getUser(userName), perm);
            } catch (NoSuchUserException e) {
                ret = false;
                if (ServiceLogger.isLoggable(4, 3)) {
                ServiceLogger.logDebug("SecurityService.isPrivilegeOk @ , user " + userName +
                            ", privilege " + privilege + " does not exist! return false", 3);
                }
            }
        }
        return ret;
    }

    public JAcl getDefaultAcl() throws NoSuchAclException
    {
        return aclManager.getDefaultAcl();
    }

    public String updateAttributes(String name, String fullName, String description, String email,
                                   boolean neverExpire, int expireTime, Date lastModifyTime,
                                   boolean allowNullPS, int psMinLength, boolean disable)
            throws NoSuchUserException
    {
        return userManager.updataAttributes(name, fullName, description, email, neverExpire,
                                           expireTime, lastModifyTime, allowNullPS, psMinLength, disable);

    }

    /**
     * Precondition: node is non-null and its parent chain reaches a root. Any failure to load the
     * node's ACL, not just a missing id, moves the search to the parent. Example: a leaf without
     * an ACL under a folder with ACL 12 gets ACL 12; if no ancestor has one, the root yields the
     * default ACL.
     */
    private Acl findAcl(Node node) {
        try {
            return getAclByID(node.getAclID());
        } catch (Exception e) {
            if (node.isRoot()) {
                try {
                    return getDefaultAcl();
                } catch (NoSuchAclException e2) {
                    ServiceLogger.logError(e2, 3);
                    return null;
                }
            }
            return findAcl(node.getParent());
        }
    }

    /**
     * Unknown type codes yield an empty vector, never null.
     */
    public Vector getPrivilegedPrincipals(byte type, String owner) {
        if (type == 1) {
            return aclManager.getPrivilegedUsers(owner);
        } else if (type == 2) {
            return aclManager.getPrivilegedRoles(owner);
        } else if (type == 3) {
            return aclManager.getPrivilegedGroups(owner);
        }
        return new Vector();
    }

    public JAcl getAclByID(int id) throws NoSuchAclException, NotOwnerException {
        return aclManager.getAcl(id);
    }

    /**
     * Synchronized on this service instance. Detaches the user from all parent roles and groups,
     * working on cloned lists; a NoSuchUserException during role removal returns false early and
     * leaves the group links in place.
     */
    public synchronized boolean removeUserInherRelation(String userName) {
        BaseUser user = null;
        try {
            user = getUser(userName);
        } catch (NoSuchUserException e) {
            return false;
        }
        Vector parentRoles = (Vector)user.getParentRoleNames().clone();
        Vector groupVec = (Vector)user.getGroupNames().clone();
        Object parent;
        for (int i = 0; i < parentRoles.size(); i++) {
            parent = parentRoles.elementAt(i);
            String name = (String)parent;
            try {
                removeUserFromParentRole(userName, name);
            } catch (NoSuchRoleException e) {
                continue;
            } catch (NoSuchUserException e) {
                return false;
            }
        }
        for (int i = 0; i < groupVec.size(); i++) {
            parent = groupVec.elementAt(i);
            String name = (String)parent;
            try {
                removeUserFromGroup(userName, name);
            } catch (NoSuchGroupException e) {
                continue;
            } catch (NoSuchUserException e) {
                continue;
            }
        }
        return true;
    }

    /**
     * Clears the group's users, sub-groups, parent groups and role links, iterating cloned lists
     * because the removals may change the live ones; returns false only for an unknown group.
     */
    public boolean removeGroupInherRelation(String groupName) {
        BaseGroup group = null;
        try {
            group = getGroup(groupName);
        } catch (NoSuchGroupException e) {
            return false;
        }
        Vector userVec = (Vector)group.getUserNames().clone();
        Vector subVec = (Vector)group.getSubGroupNames().clone();
        Vector pgVec = (Vector)group.getParentGroupNames().clone();
        Vector roleVec = (Vector)group.getRoleNames().clone();
        Object parent;
        for (int i = 0; i < userVec.size(); i++) {
            parent = userVec.elementAt(i);
            String name = (String)parent;
            try {
                removeUserFromGroup(name, groupName);
            } catch (NoSuchGroupException e) {
                continue;
            } catch (NoSuchUserException e) {
                continue;
            }
        }

        for (int i = 0; i < subVec.size(); i++) {
            parent = subVec.elementAt(i);
            String name = (String)parent;
            try {
                removeSubGroupFromGroup(name, groupName);
            } catch (NoSuchGroupException e) {
                continue;
            }
        }

        for (int i = 0; i < pgVec.size(); i++) {
            parent = pgVec.elementAt(i);
            String name = (String)parent;
            try {
                // Here the group is the child: it is detached from each of its parent groups.
                removeSubGroupFromGroup(groupName, name);
            } catch (NoSuchGroupException e) {
                continue;
            }
        }

        for (int i = 0; i < roleVec.size(); i++) {
            parent = roleVec.elementAt(i);
            String name = (String)parent;
            try {
                removeGroupFromRole(groupName, name);
            } catch (NoSuchGroupException e) {
                continue;
            } catch (NoSuchRoleException e) {
                continue;
            }
        }
        return true;
    }

    public String updataEvent(String userName, boolean isSuc, boolean isFail, boolean isMSuc,
                              boolean isMFail, boolean isNoA) throws NoSuchUserException
    {
        return userManager.updataEvent(userName, isSuc, isFail, isMSuc, isMFail, isNoA);
    }

    /**
     * Construction order matters: the data managers need securityData, and the ACL manager must
     * exist before it is injected into the user, role and group managers.
     */
    public SecurityServiceImpl(JRDataService jrds)
    {
        securityData = new SecurityDataImpl(jrds);

        UserDataManager uDM = new UserDataManager(securityData);
        RoleDataManager rDM = new RoleDataManager(securityData);
        AclDataManager aDM = new AclDataManager(securityData);
        GroupDataManager gdm = new GroupDataManager(securityData);

        groupManager = new GroupManagerImpl(gdm);
        userManager = new UserManager(uDM);
        roleManager = new RoleManager(rDM);
        aclManager = new AclManager(aDM, securityData);

        userManager.setAclManager(aclManager);
        roleManager.setAclManager(aclManager);
        groupManager.setAclManager(aclManager);
    }

    /**
     * When isTrusted is false the caller must authenticate, guest may never change a password, and
     * changing another user's password needs admin rights; when it is true the caller must still
     * pass isValidUser and be an admin.
     */
    public String changePassword(boolean isTrusted, String userName, String password,
                                 String targetUserName, String newPassword) throws NoSuchUserException {
        String errMess = null;
        if (!isTrusted) {
            if (userName.equals("guest")) {
                return JSvrResource.getMessage("SECURITY_ERR_26_GUEST_NO_POWER_CHANGE_PS");
            }
            if (!isValidUser(userName, password)) {
                return JSvrResource.getMessage("SECURITY_ERR_27_USER_NO_POWER_CHANGE_PS");
            } else if (!userName.equals(targetUserName) && !isAdminUser(userName)) {
                return JSvrResource.getMessage("SECURITY_ERR_27_USER_NO_POWER_CHANGE_PS");
            }
        } else if (!isValidUser(userName, password) || !isAdminUser(userName)) {
            return JSvrResource.getMessage("SECURITY_ERR_28_NOT_ADMIN");
        }

        User targetUser = null;
        try {
            // The target is looked up directly in the user manager, and so is the caller below;
            // either missing name returns SVR_93 with that name.
            targetUser = userManager.getUser(targetUserName);
        } catch (NoSuchUserException e) {
            return JSvrResource.getMessage("SVR_93", (Object) targetUserName);
        }
        User user = null;
        try {
            user = userManager.getUser(userName);
        } catch (NoSuchUserException e) {
            return JSvrResource.getMessage("SVR_93", (Object) userName);
        }
        // Spaces and colons are rejected before any other password rule.
        if (MiscTools.containChar(newPassword, " :")) {
            return JSvrResource.getMessage("SVR_26", (Object) "space and ':'");
        }
        // Emptiness and length rules apply only when the target account disallows empty passwords.
        // Example: with a minimum length of 6, "abc" gives SVR_32 with "6" and "   " gives SVR_27.
        if (!targetUser.isEnableNullPS()) {
            if (newPassword == null || newPassword.trim().length() == 0) {
                errMess = JSvrResource.getMessage("SVR_27");
            } else {
                int length = targetUser.getMinPSLength();
                if (newPassword.length() < length) {
                    errMess = JSvrResource.getMessage("SVR_32", (Object) ("" + length));
                }
            }
        }
        if (errMess == null) {
            errMess = userManager.changePassword(targetUserName, newPassword);
        }

        // Only a successful change is logged, as a management event in the active realm.
        if (errMess == null) {
            ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), targetUserName,
                    "user:" + targetUserName + " change password.");
        }
        return errMess;
    }

    public String getPassword(String userName) throws NoSuchUserException {
        return userManager.getPassword(userName);
    }

    /**
     * Every role name except administrators, sorted; the user lookup only makes an unknown name
     * throw.
     */
    public Vector getReferRoles(String userName) throws NoSuchUserException {
        User user = userManager.getUser(userName);
        Vector roleVec = null;
        String name;
        roleVec = new Vector();
        NameComparator comparator = new NameComparator();
        Enumeration it = getAllRolesName().elements();
        while (it.hasMoreElements()) {
            name = (String)it.nextElement();
            if (name.equals("administrators")) {
                continue;
            }
            roleVec.add(name);
        }
        Sorter.sort(roleVec, comparator);
        return roleVec;
    }

    public Vector getImportedLDAPRoles() {
        Enumeration it = roleManager.getAllRoles();
        Vector roleVec = new Vector();
        while (it.hasMoreElements()) {
            Role role = (Role)it.nextElement();
            if (role.getType() == 1) {
                roleVec.add(role);
            }
        }
        return roleVec;
    }

    /**
     * Admins get every user name except "admin" and their own; other users get the deduplicated
     * members of their own groups, minus themselves. Example: caller u1 in groups g1 {u1, u2} and
     * g2 {u2, u3} gets [u2, u3].
     */
    public Vector getReferUsers(String userName) throws NoSuchUserException {
        Vector vec = new Vector();
        NameComparator comparator = new NameComparator();
        if (isAdminUser(userName)) {
            Enumeration it = getAllUsersName().elements();
            while (it.hasMoreElements()) {
                vec.addElement(it.nextElement());
            }

            vec.remove("admin");
            vec.remove(userName);

            Sorter.sort(vec, comparator);
            return vec;
        }
        // Cloned so the loop walks a snapshot of the caller's group names.
        Vector groups = (Vector)getUser(userName).getGroupNames().clone();

        Enumeration it = groups.elements();
        BaseGroup group;
        String name;
        while (it.hasMoreElements()) {
            name = (String)it.nextElement();
            try {
                group = groupManager.getGroup(name);
            } catch (NoSuchGroupException e) {
                // A group name that no longer resolves is logged and skipped, so its members are
                // not included.
                ServiceLogger.logDebug("The group " + name + " does not exist when get referred users!");
                continue;
            }
            Enumeration it2 = group.getUserNames().elements();
            while (it2.hasMoreElements()) {
                name = (String)it2.nextElement();
                if (vec.contains(name) || name.equals(userName)) {
                    continue;
                }
                vec.add(name);
            }
        }
        Sorter.sort(vec, comparator);
        return vec;
    }

    /**
     * Auth type 1 selects users created by addLDAPUser-style imports, returned as User objects in
     * manager order.
     */
    public Vector getImportedLDAPUsers() {
        Enumeration us = userManager.getAllUsers();
        Vector vec = new Vector();
        User user = null;
        while (us.hasMoreElements()) {
            user = (User)us.nextElement();
            if (user.getAuthType() == 1) {
                vec.add(user);
            }
        }
        return vec;
    }

    /**
     * Direct member users only, returned as names.
     */
    public Vector getUsersNameByRole(String roleName) throws NoSuchRoleException {
        return roleManager.getSubUserNames(roleName);
    }

    /**
     * Names without a matching user are skipped without logging.
     */
    public Vector getSubUsersByRole(String roleName) throws NoSuchRoleException {
        Vector vec = new Vector();
        Vector cVec = roleManager.getSubUserNames(roleName);
        Enumeration enm = cVec.elements();
        while (enm.hasMoreElements()) {
            String name = (String)enm.nextElement();
            User subUser = null;
            try {
                subUser = getUser(name);
            } catch (NoSuchUserException e) {
                continue;
            }
            vec.add(subUser);
        }
        return vec;
    }

    public String removeRole(String name) throws NoSuchRoleException, InUseException {
        return roleManager.removeRole(name);
    }

    public String removeGroupFromRole(String groupName, String roleName)
            throws NoSuchGroupException, NoSuchRoleException
    {
        return roleManager.removeGroupFromRole(groupName, roleName);
    }

    /**
     * Removes the node's own ACL; afterwards the node inherits through findAcl.
     */
    public void clearPermissions(Node node) {
        aclManager.removeAcl(node.getAclID());
    }

    public Vector getImportedLDAPRoleNames() {
        Enumeration it = roleManager.getAllRoles();
        Vector roleVec = new Vector();
        while (it.hasMoreElements()) {
            Role role = (Role)it.nextElement();
            if (role.getType() == 1) {
                roleVec.add(role.getName());
            }
        }
        return roleVec;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    /**
     * Type 0 marks locally created groups; getImportedLDAPGroups only returns type 1.
     */
    public String addNewGroup(String groupName, String ldapGroupDN)
            throws GroupExistsException
    {
        return groupManager.addNewGroup(groupName, ldapGroupDN, 0);
    }

    public String addUserToGroup(String userName, String groupName)
            throws NoSuchGroupException, NoSuchUserException
    {
        return userManager.addUserToGroup(userName, groupName);
    }

    public void setResourceTreeManager(ResourceTreeManager resourceTreeManager) {
        this.resourceTreeManager = resourceTreeManager;
    }

    public static void removeKey(String key) {
        if (keyTable.containsKey(key)) {
            keyTable.remove(key);
        }
    }

    /**
     * An unknown user counts as expired.
     */
    public boolean isExpired(String userName){
        User user = null;
        try {
            user = getUser(userName);
        } catch (NoSuchUserException e) {
            return true;
        }
        return checkExpired(user);
    }
    /**
     * Expiry is lastModifyTime plus expireTime calendar days; LDAP users and never-expire accounts
     * are never expired. Example: expireTime 30 expires the account once the current time passes
     * 30 days after the last modification; expireTime 0 expires it as soon as time moves past that
     * modification.
     */
    private boolean checkExpired(User user) {
        boolean neverExpired = user.isNeverExpire();
        long date = user.getLastModifyTime().getTime();
        int day = user.getExpireTime();
        if (user.getAuthType() == 1) {
            return false;
        }
        if (neverExpired) {
            return false;
        }
        Calendar now = new GregorianCalendar();
        now.setTime(new Date(System.currentTimeMillis()));
        Calendar date2 = new GregorianCalendar();
        date2.setTime(new Date(date));
        date2.add(Calendar.DATE, day);
        return now.after(date2);
    }

    /**
     * Sorted with GroupComparator.
     */
    public Vector getAllGroups() {
        Vector vec = new Vector();
        Enumeration enm = groupManager.getAllGroups();
        while (enm.hasMoreElements()) {
            vec.add((Group)enm.nextElement());
        }
        Sorter.sort(vec, new GroupComparator());
        return vec;
    }

    /**
     * Returned in the manager's enumeration order, unsorted, unlike getAllGroupsName;
     * getReferRoles sorts its own copy.
     */
    public Vector getAllRolesName() {
        Vector vec = new Vector();
        Enumeration enm = roleManager.getAllRoleNames();
        while (enm.hasMoreElements()) {
            vec.add(enm.nextElement());
        }
       return vec;
    }


}
