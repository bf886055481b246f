package jet.server.jrc.security;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.db.security2.GUProfileTable;
import jet.server.db.security2.UserProfileTable;
import jet.server.db.security2.UserTable;
import jet.server.intf.security.User;
import jet.server.util.ServerUtil;

/**
 * The users of a realm: their records in the user table, their roles (user profile table) and
 * groups (group-user table), with the shared in-memory objects kept in step. Each change is
 * written to the table first; memory changes only when the table took it. Methods return null on
 * success, else the reason.
 */
public class UserDataManager
{
	private UserTable userTable;
	private UserProfileTable userProfileTable;
	private GUProfileTable guProfileTable;
	private Hashtable users;
	private Hashtable roles;
	private Hashtable groups;

	public UserDataManager(SecurityDataImpl data)
	{
		this.userTable = data.getUserTable();
		this.userProfileTable = data.getUserProfileTable();
		this.guProfileTable = data.getGUProfileTable();
		this.users = data.getUsersHT();
		this.roles = data.getRolesHT();
		this.groups = data.getGroupsHT();
	}

	public User getUser(String userName) throws NoSuchUserException
	{
		// A null name counts as a missing user.
		User user = userName == null ? null : (User) users.get(userName);
		if (user == null)
			throw new NoSuchUserException("User " + userName + " does not exist!");
		return user;
	}

	private RoleImpl getRole(String roleName) throws NoSuchRoleException
	{
		RoleImpl role = roleName == null ? null : (RoleImpl) roles.get(roleName);
		if (role == null)
			throw new NoSuchRoleException("Role " + roleName + " does not exist!");
		return role;
	}

	private GroupImpl getGroup(String groupName) throws NoSuchGroupException
	{
		GroupImpl group = groupName == null ? null : (GroupImpl) groups.get(groupName);
		if (group == null)
			throw new NoSuchGroupException("Group " + groupName + " does not exist!");
		return group;
	}

	public Enumeration getAllUserNames()
	{
		return users.keys();
	}

	public Enumeration getAllUsers()
	{
		return users.elements();
	}

	/**
	 * A new user, stored with its password encoded.
	 */
	public synchronized String addNewUser(String name, String fullName, String description, String email,
			Date createTime, String password, boolean enableNullPS, int minPSLength, Date lastModifyTime,
			boolean neverExpire, int expireTime, boolean accountDisable, boolean noAudit) throws UserExistException
	{
		// Existence is checked in memory only. A duplicate throws instead of returning a reason.
		if (users.get(name) != null)
			throw new UserExistException("User " + name + " already exists!");
		// A null password is stored as the encoded empty string, like the built-in users.
		String encoded = ServerUtil.encode(password == null ? "" : password);
		// A new user is never built-in, starts with all audit flags off and has auth and LDAP type
		// 0. The in-memory object below gets the same values.
		if (userTable.addRecord(name, fullName, description, email, createTime, encoded, false, enableNullPS,
				minPSLength, lastModifyTime, neverExpire, expireTime, accountDisable, false, false, false, false,
				noAudit, 0, 0) == null)
			return "Failed to add user " + name + " to the database!";
		UserImpl user = new UserImpl(name, fullName, description, email, createTime, encoded, false, enableNullPS,
				minPSLength, lastModifyTime, neverExpire, expireTime, accountDisable, false, false, false, false,
				noAudit, 0, 0);
		users.put(name, user);
		return null;
	}

	public synchronized String removeUser(String userName) throws NoSuchUserException
	{
		// This throws for an unknown user before any table is touched.
		getUser(userName);
		if (!userTable.deleteRecord(userName))
			return "Failed to remove user " + userName + " from the database!";
		// Once the user row is gone, role and group links are removed from the tables and from
		// memory whatever these deletes return.
		userProfileTable.deleteRecord(userName);
		guProfileTable.deleteRecordByUserName(userName);
		users.remove(userName);
		for (Enumeration e = roles.elements(); e.hasMoreElements();)
		{
			RoleImpl role = (RoleImpl) e.nextElement();
			if (role.isHaveSubUser(userName))
				role.removeSubUser(userName);
		}
		for (Enumeration e = groups.elements(); e.hasMoreElements();)
		{
			GroupImpl group = (GroupImpl) e.nextElement();
			if (group.isHaveUser(userName))
				group.removeUser(userName);
		}
		return null;
	}

	public synchronized String addUserToParentRole(String userName, String roleName)
			throws NoSuchUserException, NoSuchRoleException
	{
		UserImpl user = (UserImpl) getUser(userName);
		RoleImpl role = getRole(roleName);
		// The membership check is in memory. An existing link returns a reason rather than
		// throwing.
		if (user.isHaveParentRole(roleName))
			return "User " + userName + " is already in role " + roleName + "!";
		// A row may already be in the table while memory lacks it. Then only memory is updated and
		// no second row is written.
		if (userProfileTable.getRecord(userName, roleName) == null
				&& userProfileTable.addRecord(userName, roleName) == null)
			return "Failed to add user " + userName + " to role " + roleName + " in the database!";
		user.addParentRole(roleName);
		if (!role.isHaveSubUser(userName))
			role.addSubUser(userName);
		return null;
	}

	public synchronized String removeUserFromParentRole(String userName, String roleName)
			throws NoSuchUserException, NoSuchRoleException
	{
		UserImpl user = (UserImpl) getUser(userName);
		RoleImpl role = getRole(roleName);
		if (!user.isHaveParentRole(roleName))
			return "User " + userName + " is not in role " + roleName + "!";
		if (!userProfileTable.deleteRecord(userName, roleName))
			return "Failed to remove user " + userName + " from role " + roleName + " in the database!";
		user.removeParentRole(roleName);
		if (role.isHaveSubUser(userName))
			role.removeSubUser(userName);
		return null;
	}

	public synchronized String addUserToGroup(String userName, String groupName)
			throws NoSuchUserException, NoSuchGroupException
	{
		UserImpl user = (UserImpl) getUser(userName);
		GroupImpl group = getGroup(groupName);
		if (user.isHaveGroup(groupName))
			return "User " + userName + " is already in group " + groupName + "!";
		if (guProfileTable.getRecord(groupName, userName) == null
				&& guProfileTable.addRecord(groupName, userName) == null)
			return "Failed to add user " + userName + " to group " + groupName + " in the database!";
		user.addGroup(groupName);
		if (!group.isHaveUser(userName))
			group.addUser(userName);
		return null;
	}

	/**
	 * The group comes first here, unlike addUserToGroup. The table key order is also (group,
	 * user).
	 */
	public synchronized String removeUserFromGroup(String groupName, String userName)
			throws NoSuchUserException, NoSuchGroupException
	{
		UserImpl user = (UserImpl) getUser(userName);
		GroupImpl group = getGroup(groupName);
		if (!user.isHaveGroup(groupName))
			return "User " + userName + " is not in group " + groupName + "!";
		if (!guProfileTable.deleteRecord(groupName, userName))
			return "Failed to remove user " + userName + " from group " + groupName + " in the database!";
		user.removeGroup(groupName);
		if (group.isHaveUser(userName))
			group.removeUser(userName);
		return null;
	}

	public synchronized String updataEvent(String userName, boolean accessEventSuc, boolean accessEventFail,
			boolean managementEventSuc, boolean managementEventFail, boolean noAudit) throws NoSuchUserException
	{
		UserImpl user = (UserImpl) getUser(userName);
		if (!userTable.updataEvent(userName, accessEventSuc, accessEventFail, managementEventSuc, managementEventFail, noAudit))
			return "Failed to update the audit settings of user " + userName + "!";
		user.setAccessEventSuc(accessEventSuc);
		user.setAccessEventFail(accessEventFail);
		user.setManagementEventSuc(managementEventSuc);
		user.setManagementEventFail(managementEventFail);
		user.setNoAudit(noAudit);
		return null;
	}

	/**
	 * Stores the new password encoded.
	 */
	public synchronized String changePassword(String userName, String newPassword) throws NoSuchUserException
	{
		UserImpl user = (UserImpl) getUser(userName);
		// A null password is stored as the encoded empty string.
		String encoded = ServerUtil.encode(newPassword == null ? "" : newPassword);
		if (!userTable.updatePassword(userName, encoded))
			return "Failed to change the password of user " + userName + "!";
		user.setPassword(encoded);
		// The modify time is set only on the in-memory user here. The table call gets just the
		// password.
		user.setLastModifyTime(new Date());
		return null;
	}

	/**
	 * The stored (encoded) password.
	 */
	public String getPassword(String userName) throws NoSuchUserException
	{
		// The value is the encoded form, so it must be compared with an encoded password.
		return getUser(userName).getPassword();
	}

	public int getParentRolesCount(String userName) throws NoSuchUserException
	{
		return ((UserImpl) getUser(userName)).getParentRolesCount();
	}

	public synchronized String updataAttributes(String userName, String fullName, String description, String email,
			boolean enableNullPS, int minPSLength, Date lastModifyTime, boolean neverExpire, int expireTime,
			boolean accountDisable) throws NoSuchUserException
	{
		UserImpl user = (UserImpl) getUser(userName);
		// The auth and LDAP types are passed from memory, so this update keeps them as they are.
		if (!userTable.updateAttibutes(userName, fullName, description, email, enableNullPS, minPSLength,
				lastModifyTime, neverExpire, expireTime, accountDisable, user.getAuthType(), user.getLdapType()))
			return "Failed to update user " + userName + "!";
		user.setFullName(fullName);
		user.setDescription(description);
		user.setEmail(email);
		user.setEnableNullPS(enableNullPS);
		user.setMinPSLength(minPSLength);
		user.setLastModifyTime(lastModifyTime);
		user.setNeverExpire(neverExpire);
		user.setExpireTime(expireTime);
		user.setAccountDisable(accountDisable);
		return null;
	}
}
