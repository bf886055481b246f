package jet.server.jrc.security;

import java.security.Principal;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAcl;
import jet.cs.jacl.JAclEntry;
import jet.cs.jacl.JAclEntryImpl;
import jet.cs.jacl.JAclImpl;
import jet.cs.jacl.JPrivilege;
import jet.server.db.security2.AclEntryRecord;
import jet.server.db.security2.AclEntryTable;
import jet.server.db.security2.AclRecord;
import jet.server.db.security2.AclTable;
import jet.server.db.security2.ExtendAclEntryRecord;
import jet.server.db.security2.ExtendAclEntryTable;
import jet.server.db.security2.GUProfileTable;
import jet.server.db.security2.GroupProfileTable;
import jet.server.db.security2.GroupRecord;
import jet.server.db.security2.GroupTable;
import jet.server.db.security2.RGProfileTable;
import jet.server.db.security2.RoleProfileTable;
import jet.server.db.security2.RoleRecord;
import jet.server.db.security2.RoleTable;
import jet.server.db.security2.UserProfileTable;
import jet.server.db.security2.UserRecord;
import jet.server.db.security2.UserTable;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.UserFolderListener;
import jet.server.jrc.JRDataService;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;

/**
 * The security data of a realm kept by the server itself: the users, groups, roles and ACLs of
 * the system tables, read once into memory and shared by the user, group, role and ACL managers,
 * which keep tables and memory in step. A realm whose tables hold no users yet gets the built-in
 * ones: roles "administrators" and "everyone", users "admin" (administrators) and "guest", both
 * with a blank password until one is set, and a default ACL that lets everyone see, read and run.
 */
public class SecurityDataImpl implements ExSecurityData
{
	/** Name of the ACL that applies to nodes without an ACL of their own. */
	public static final String DEFAULT_ACL_NAME = "default";
	/** Name of the ACL that holds the server-wide privileges. */
	public static final String EXTEND_ACL_NAME = "extend";

	private JRDataService dataService;
	private Hashtable users = new Hashtable();
	private Hashtable groups = new Hashtable();
	private Hashtable roles = new Hashtable();
	private Hashtable acls = new Hashtable();
	private JAcl extendAcl;
	private Vector userFolderListeners = new Vector();

	/** ID of the default ACL, -1 when there is none. */
	public int defaultAclID = -1;

	public SecurityDataImpl(JRDataService dataService)
	{
		this.dataService = dataService;
		// Order matters. The built-ins must be in the tables before loading. Roles load before
		// users because loadUsers links each user into roles already in the map. ACLs load last
		// because their entries look up loaded users, roles and groups.
		ensureBuiltins();
		loadRoles();
		loadGroups();
		loadUsers();
		loadAcls();
		extendAcl = initExtendAcl();
	}

	public UserTable getUserTable() { return dataService.getUserTable(); }
	public UserProfileTable getUserProfileTable() { return dataService.getUserProfileTable(); }
	public GUProfileTable getGUProfileTable() { return dataService.getGUProfileTable(); }
	public RoleTable getRoleTable() { return dataService.getRoleTable(); }
	public RoleProfileTable getRoleProfileTable() { return dataService.getRoleProfileTable(); }
	public RGProfileTable getRGProfileTable() { return dataService.getRGProfileTable(); }
	public GroupTable getGroupTable() { return dataService.getGroupTable(); }
	public GroupProfileTable getGroupProfileTable() { return dataService.getGroupProfileTable(); }
	public AclTable getAclTable() { return dataService.getAclTable(); }
	public AclEntryTable getAclEntryTable() { return dataService.getAclEntryTable(); }
	public ExtendAclEntryTable getExtendAclEntryTable() { return dataService.getExtendAclEntryTable(); }

	/** The users by name; shared with the managers. */
	public Hashtable getUsersHT() { return users; }
	public Hashtable getGroupsHT() { return groups; }
	public Hashtable getRolesHT() { return roles; }
	/** The ACLs by ID as decimal string. */
	public Hashtable getAclsHT() { return acls; }

	public JAcl getExtendAcl() { return extendAcl; }

	/**
	 * Writes the built-in roles, users and default ACL into tables that have none.
	 */
	private void ensureBuiltins()
	{
		RoleTable roleTable = getRoleTable();
		// The two built-in roles are added one by one when missing. The users below are added only
		// when the user table is completely empty.
		if (roleTable.getRole(UserDataToolkit.adminGroup) == null)
			roleTable.addRecord(UserDataToolkit.adminGroup, true, "Administrators", 0);
		if (roleTable.getRole(UserDataToolkit.worldGroup) == null)
			roleTable.addRecord(UserDataToolkit.worldGroup, true, "Everyone", 0);
		UserTable userTable = getUserTable();
		// A table with any user at all is left as it is, even if it lacks admin or guest.
		if (userTable.getAllUsersName().isEmpty())
		{
			Date now = new Date();
			// Both built-in users get the encoded empty string as their password.
			String blank = ServerUtil.encode("");
			userTable.addRecord(UserDataToolkit.admin, "Administrator", "", "", now, blank, true, true, 0, now,
					true, 0, false, false, false, false, false, false, 0, 0);
			userTable.addRecord(UserDataToolkit.guest, "Guest", "", "", now, blank, true, true, 0, now,
					true, 0, false, false, false, false, false, false, 0, 0);
			UserProfileTable profile = getUserProfileTable();
			profile.addRecord(UserDataToolkit.admin, UserDataToolkit.adminGroup);
			// This checks for the pair first, so a leftover admin/everyone row does not get a
			// second copy.
			if (profile.getRecord(UserDataToolkit.admin, UserDataToolkit.worldGroup) == null)
				profile.addRecord(UserDataToolkit.admin, UserDataToolkit.worldGroup);
			profile.addRecord(UserDataToolkit.guest, UserDataToolkit.worldGroup);
		}
		AclTable aclTable = getAclTable();
		if (aclTable.getRecordByName(DEFAULT_ACL_NAME) == null)
		{
			AclRecord record = aclTable.addRecord(DEFAULT_ACL_NAME, UserDataToolkit.admin, new Date(), false);
			// If the ACL row could not be written, no entry is added and the ACL is created again
			// on the next start.
			if (record != null)
			{
				int code = 0;
				code = PermissionUtil.addPermissionToCode(code, JPrivilege.VISIBLE);
				code = PermissionUtil.addPermissionToCode(code, JPrivilege.READ);
				code = PermissionUtil.addPermissionToCode(code, JPrivilege.EXECUTE);
				// Type 2 names a role (see principal), so everyone gets visible, read and execute
				// through the everyone role.
				getAclEntryTable().addRecord(record.getID(), (byte) 2, UserDataToolkit.worldGroup, true, code);
			}
		}
	}

	/**
	 * A missing table or key yields an empty Vector, so callers can loop without null checks. When
	 * the key exists, the Vector held in the table is returned, not a copy.
	 */
	private static Vector names(Hashtable h, String key)
	{
		Vector v = h == null ? null : (Vector) h.get(key);
		return v == null ? new Vector() : v;
	}

	private void loadRoles()
	{
		Vector all = getRoleTable().getAllRoles();
		for (int i = 0; i < all.size(); i++)
		{
			RoleRecord r = (RoleRecord) all.elementAt(i);
			roles.put(r.getName(), new RoleImpl(r.getName(), r.isBuiltin(), r.getDescription(), r.getType()));
		}
		// Each getAllRecords result holds two lookups. Here [0] maps a role to its sub roles and
		// [1] maps a role to its parent roles. In rg, [0] maps a role to its groups and [1] maps a
		// group to its roles. A null array counts as no links.
		Hashtable[] sub = getRoleProfileTable().getAllRecords();
		Hashtable[] rg = getRGProfileTable().getAllRecords();
		for (Enumeration e = roles.keys(); e.hasMoreElements();)
		{
			String name = (String) e.nextElement();
			RoleImpl role = (RoleImpl) roles.get(name);
			Vector v = names(sub == null ? null : sub[0], name);
			for (int i = 0; i < v.size(); i++)
				role.addSubRole((String) v.elementAt(i));
			v = names(sub == null ? null : sub[1], name);
			for (int i = 0; i < v.size(); i++)
				role.addParentRole((String) v.elementAt(i));
			v = names(rg == null ? null : rg[0], name);
			for (int i = 0; i < v.size(); i++)
				role.addGroup((String) v.elementAt(i));
		}
	}

	private void loadGroups()
	{
		Vector all = getGroupTable().getAllGroups();
		for (int i = 0; i < all.size(); i++)
		{
			GroupRecord g = (GroupRecord) all.elementAt(i);
			groups.put(g.getName(), new GroupImpl(g.getName(), g.isBuiltin(), g.getDescription(), g.getType()));
		}
		Hashtable[] sub = getGroupProfileTable().getAllRecords();
		Hashtable[] rg = getRGProfileTable().getAllRecords();
		Hashtable[] gu = getGUProfileTable().getAllRecords();
		for (Enumeration e = groups.keys(); e.hasMoreElements();)
		{
			String name = (String) e.nextElement();
			GroupImpl group = (GroupImpl) groups.get(name);
			Vector v = names(sub == null ? null : sub[0], name);
			for (int i = 0; i < v.size(); i++)
				group.addSubGroup((String) v.elementAt(i));
			v = names(sub == null ? null : sub[1], name);
			for (int i = 0; i < v.size(); i++)
				group.addParentGroup((String) v.elementAt(i));
			v = names(rg == null ? null : rg[1], name);
			for (int i = 0; i < v.size(); i++)
				group.addRole((String) v.elementAt(i));
			// In gu, [0] maps a group to its users and [1] maps a user to its groups. Each side
			// fills its own lists, so nothing is added across here.
			v = names(gu == null ? null : gu[0], name);
			for (int i = 0; i < v.size(); i++)
				group.addUser((String) v.elementAt(i));
		}
	}

	private void loadUsers()
	{
		Vector all = getUserTable().getAllUsers();
		Hashtable[] ur = getUserProfileTable().getAllRecords();
		Hashtable[] gu = getGUProfileTable().getAllRecords();
		for (int i = 0; i < all.size(); i++)
		{
			UserRecord r = (UserRecord) all.elementAt(i);
			UserImpl user = new UserImpl(r.getName(), r.getFullName(), r.getDescription(), r.getEmail(), r.getCreateTime(),
					r.getPassword(), r.isBuiltin(), r.isEnableNullPS(), r.getMinPSLength(), r.getLastModifyTime(),
					r.isNeverExpire(), r.getExpireTime(), r.isAccountDisable(), r.isAccessedEventSuc(),
					r.isAccessedEventFail(), r.isManagementEventSuc(), r.isManagementEventFail(), r.isNoAudit(),
					r.getAuthType(), r.getLdapType());
			// The user keeps every role name found, but only roles that are loaded also get the
			// user as a sub user.
			Vector v = names(ur == null ? null : ur[0], r.getName());
			for (int j = 0; j < v.size(); j++)
			{
				String roleName = (String) v.elementAt(j);
				user.addParentRole(roleName);
				RoleImpl role = (RoleImpl) roles.get(roleName);
				if (role != null && !role.isHaveSubUser(r.getName()))
					role.addSubUser(r.getName());
			}
			v = names(gu == null ? null : gu[1], r.getName());
			for (int j = 0; j < v.size(); j++)
				user.addGroup((String) v.elementAt(j));
			users.put(r.getName(), user);
		}
	}

	/**
	 * The principal an ACL entry names: 1 user, 2 role, 3 group.
	 */
	private Principal principal(String name, byte type)
	{
		if (type == 1)
			return (Principal) users.get(name);
		if (type == 2)
			return (Principal) roles.get(name);
		// Any type other than 1 or 2 is looked up as a group.
		return (Principal) groups.get(name);
	}

	private void loadAcls()
	{
		AclTable aclTable = getAclTable();
		AclEntryTable entryTable = getAclEntryTable();
		Vector ids = aclTable.getAllAclID();
		for (int i = 0; i < ids.size(); i++)
		{
			// Going through the string form accepts any ID element whose text is a decimal number.
			int id = Integer.parseInt(String.valueOf(ids.elementAt(i)));
			AclRecord record = aclTable.getRecordByID(id);
			// An ID without a record is skipped and gets no entry in acls.
			if (record == null)
				continue;
			JAclImpl acl = new JAclImpl(record.getName(), this);
			Vector entries = entryTable.getAclEntryRecords(id);
			for (int j = 0; entries != null && j < entries.size(); j++)
			{
				AclEntryRecord er = (AclEntryRecord) entries.elementAt(j);
				Principal p = principal(er.getPrincipalName(), er.getPrincipalType());
				// An entry whose principal is not loaded is left out of memory but stays in the
				// table.
				if (p == null)
					continue;
				JAclEntryImpl entry = new JAclEntryImpl(er.getPrincipalName(), this);
				entry.setPrincipal(p);
				if (!er.isPositive())
					entry.setNegativePermissions();
				PermissionUtil.addPermissionToAclEntry(entry, er.getPermissions());
				try
				{
					// An entry the ACL refuses is dropped, and the rest still load.
					acl.addEntry(null, entry);
				}
				catch (java.security.acl.NotOwnerException e)
				{
				}
			}
			// The key is the decimal string of the ID, as getAclsHT promises.
			acls.put(String.valueOf(id), acl);
			// If several records are named "default", the last one read sets defaultAclID.
			if (DEFAULT_ACL_NAME.equals(record.getName()))
				defaultAclID = id;
		}
	}

	/**
	 * A new ACL of the server-wide privileges, read from the extend ACL entries.
	 */
	public JAcl initExtendAcl()
	{
		JAclImpl acl = new JAclImpl(EXTEND_ACL_NAME, this);
		Vector records = getExtendAclEntryTable().getExtendAclEntryRecords();
		for (int i = 0; records != null && i < records.size(); i++)
		{
			ExtendAclEntryRecord r = (ExtendAclEntryRecord) records.elementAt(i);
			Principal p = principal(r.getPrincipalName(), r.getPrincipalType());
			if (p == null)
				continue;
			JAclEntry entry = new JAclEntryImpl(r.getPrincipalName(), this);
			entry.setPrincipal(p);
			PermissionUtil.addPrivilegeToAclEntry(entry, r.getPermissions());
			try
			{
				acl.addEntry(null, entry);
			}
			catch (java.security.acl.NotOwnerException e)
			{
			}
		}
		return acl;
	}

	public void addUserFolderListener(UserFolderListener l)
	{
		// A listener already present (by equals) is not added twice.
		if (!userFolderListeners.contains(l))
			userFolderListeners.addElement(l);
	}

	/** Tells the listeners that a user got a folder. */
	public void fireUserFolderAdded(String name, String path)
	{
		// Listeners run in the order they were added, and an exception from one stops the rest.
		for (int i = 0; i < userFolderListeners.size(); i++)
			((UserFolderListener) userFolderListeners.elementAt(i)).addUserFolder(name, path);
	}

	/** Tells the listeners that a user's folder went away. */
	public void fireUserFolderRemoved(String name, String path)
	{
		for (int i = 0; i < userFolderListeners.size(); i++)
			((UserFolderListener) userFolderListeners.elementAt(i)).removeUserFolder(name, path);
	}

	public BaseUser getUser(String name)
	{
		return name == null ? null : (BaseUser) users.get(name);
	}

	public BaseRole getRole(String name)
	{
		return name == null ? null : (BaseRole) roles.get(name);
	}

	public BaseGroup getGroup(String name)
	{
		return name == null ? null : (BaseGroup) groups.get(name);
	}

	/**
	 * The type argument is ignored. The Vector is new, but the user objects in it are the shared
	 * ones.
	 */
	public Vector getAllUsers(String type)
	{
		return new Vector(users.values());
	}

	public Vector getAllRoles(String type)
	{
		return new Vector(roles.values());
	}

	public Vector getAllGroups(String type)
	{
		return new Vector(groups.values());
	}
}
