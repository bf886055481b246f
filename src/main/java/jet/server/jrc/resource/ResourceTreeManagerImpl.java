package jet.server.jrc.resource;

import java.io.File;
import java.security.acl.Permission;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.jacl.JPermissionImpl;
import jet.cs.util.APIConst;
import jet.server.ServerEnv;
import jet.server.api.ResultVersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.db.resource.DynamicNodeRecord;
import jet.server.db.resource.DynamicNodeTable;
import jet.server.db.resource.FolderRecord;
import jet.server.db.resource.FolderTableImpl;
import jet.server.db.resource.NodeTableImpl;
import jet.server.db.resource.ResourceNodeRecord;
import jet.server.db.resource.ResourceNodeTableImpl;
import jet.server.db.resource.VersionNodeRecord;
import jet.server.db.resource.VersionNodeTableImpl;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.ResourceTreeManager;
import jet.server.intf.resource.ResultInfo;
import jet.server.intf.resource.Version;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.jrc.JRDataService;
import jet.server.jrc.JRSchedulingService;
import jet.server.jrc.JRVersionService;
import jet.server.log.ServiceLogger;
import jet.server.util.ui.UITree;
import jet.util.IntKeyHashtable;

/**
 * The resource tree of a realm: folders, resources (catalogs, reports and the results of a
 * report) and their versions, kept in the system tables (nodes, folders, resource nodes, version
 * nodes) and in memory as FolderImpl, ResourceImpl and VersionImpl objects. The entities of the
 * versions are kept by the version service. Every change goes to the tables first; the objects
 * change only when the tables took it. Access is checked with the realm's security service.
 * Paths are "/" for the root, "/folder/report.cls" for nodes and "path:versionName" for versions.
 */
public class ResourceTreeManagerImpl implements ResourceTreeManager
{
	private JRDataService dataService;
	private JRVersionService versionService;
	private SecurityService securityService;
	private String realm;
	private JRSchedulingService schedulingService;

	private FolderImpl root = null;
	/** Nodes by ID. */
	private Hashtable nodes = new Hashtable();

	public ResourceTreeManagerImpl(JRDataService dataService, JRVersionService versionService,
			SecurityService securityService, String realm)
	{
		this.dataService = dataService;
		this.versionService = versionService;
		this.securityService = securityService;
		this.realm = realm;
	}

	private NodeTableImpl nodeTable() { return dataService.getNodeTable(); }
	private FolderTableImpl folderTable() { return dataService.getFolderTable(); }
	private ResourceNodeTableImpl resourceTable() { return dataService.getResourceNodeTable(); }
	private VersionNodeTableImpl versionTable() { return dataService.getVersionNodeTable(); }

	public SecurityService getSecurityService()
	{
		return securityService;
	}

	public JRVersionService getVersionService()
	{
		return versionService;
	}

	public void setSchedulingService(JRSchedulingService schedulingService)
	{
		this.schedulingService = schedulingService;
		// The version service gets the same scheduling service.
		versionService.setSchedulingService(schedulingService);
	}

	public Folder getRoot()
	{
		return root;
	}

	// ------------------------------------------------------------------ loading

	private static String childPath(Node parent, String name)
	{
		String p = parent.getAbsolutePath();
		// Avoids a double slash under the root: "/" with "a" gives "/a", and "/a" with "b" gives
		// "/a/b".
		return p.endsWith("/") ? p + name : p + "/" + name;
	}

	/**
	 * Reads the whole tree from the tables.
	 */
	public synchronized void initTree() throws SQLException
	{
		// Everything in memory is dropped first, so a reload never mixes old and new nodes.
		nodes.clear();
		root = null;
		Vector folders = folderTable().getAllFolders();
		for (int i = 0; i < folders.size(); i++)
		{
			FolderImpl f = new FolderImpl((FolderRecord) folders.elementAt(i));
			nodes.put(Integer.valueOf(f.getID()), f);
			if (f.isRoot())
			{
				root = f;
				f.setAbsolutePath("/");
			}
		}
		// Without a root record the tree stays empty and every path lookup throws UnknownResource.
		// The loaded folders still stay in nodes.
		if (root == null)
			return;
		// the user folder root keys its children by their exact names once it knows its path, so
		// the root's own children get their paths before any folder is hung under them
		for (int i = 0; i < folders.size(); i++)
		{
			Object f = nodes.get(Integer.valueOf(((FolderRecord) folders.elementAt(i)).getID()));
			if (f != root && ((FolderRecord) folders.elementAt(i)).getParentID() == root.getID())
				((FolderImpl) f).setAbsolutePath(childPath(root, ((FolderImpl) f).getName()));
		}
		// folders hang under their parents; paths follow once the parents are known
		for (int i = 0; i < folders.size(); i++)
		{
			FolderRecord r = (FolderRecord) folders.elementAt(i);
			Node f = (Node) nodes.get(Integer.valueOf(r.getID()));
			if (f == root)
				continue;
			Object parent = nodes.get(Integer.valueOf(r.getParentID()));
			// A folder whose parent ID names no loaded folder stays in nodes but cannot be reached
			// by path.
			if (parent instanceof FolderImpl)
			{
				((FolderImpl) f).setParent((Node) parent);
				((FolderImpl) parent).addChild(f);
			}
		}
		// Sets the paths of every folder below the root's children, recursively from the root.
		setFolderPaths(root);

		Vector resources = resourceTable().getAllResources();
		for (int i = 0; i < resources.size(); i++)
		{
			ResourceImpl r = new ResourceImpl((ResourceNodeRecord) resources.elementAt(i));
			nodes.put(Integer.valueOf(r.getID()), r);
		}
		// resources under folders first, so that result resources find their reports' paths
		for (int pass = 0; pass < 2; pass++)
		{
			for (int i = 0; i < resources.size(); i++)
			{
				ResourceNodeRecord rec = (ResourceNodeRecord) resources.elementAt(i);
				ResourceImpl r = (ResourceImpl) nodes.get(Integer.valueOf(rec.getID()));
				Object parent = nodes.get(Integer.valueOf(rec.getParentID()));
				if (pass == 0 && parent instanceof FolderImpl)
				{
					r.setParent((Node) parent);
					((FolderImpl) parent).addChild(r);
				}
				else if (pass == 1 && parent instanceof ResourceImpl)
				{
					r.setParent((Node) parent);
					((ResourceImpl) parent).setResult(r);
				}
			}
		}

		IntKeyHashtable versions = versionTable().getAllVersions();
		// over a copy: attaching a version adds it to nodes
		for (Enumeration e = new Vector(nodes.values()).elements(); e.hasMoreElements();)
		{
			Object n = e.nextElement();
			if (!(n instanceof ResourceImpl))
				continue;
			ResourceImpl r = (ResourceImpl) n;
			Vector vs = (Vector) versions.get(r.getID());
			for (int i = 0; vs != null && i < vs.size(); i++)
				attachVersion(r, (VersionNodeRecord) vs.elementAt(i));
		}
	}

	private void setFolderPaths(FolderImpl folder)
	{
		Vector children = folder.getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			Object c = children.elementAt(i);
			if (c instanceof FolderImpl)
			{
				((FolderImpl) c).setAbsolutePath(childPath(folder, ((FolderImpl) c).getName()));
				setFolderPaths((FolderImpl) c);
			}
		}
	}

	private VersionImpl attachVersion(ResourceImpl r, VersionNodeRecord rec)
	{
		VersionImpl v = new VersionImpl(rec);
		v.setParent(r);
		v.setEntity(versionService.getVersion(r.getID(), rec.getVersionNumber(), r.getResourceType()));
		r.addVersion(v);
		nodes.put(Integer.valueOf(v.getID()), v);
		// The resource's entity is that of its highest version number, whatever order the records
		// come in.
		if (r.getEntity() == null || r.getEntity().getVersionNumber() < rec.getVersionNumber())
			r.setEntity(v.getEntity());
		return v;
	}

	public synchronized void reloadTree() throws SQLException
	{
		initTree();
	}

	/**
	 * Writes the root folder (over the resource root) and the folder of the user folders into
	 * empty tables, then reads the tree.
	 */
	public synchronized void loadDefaultTree() throws SQLException, NoPrivilegeException
	{
		Date now = new Date();
		String admin = "admin";
		// The root row has parent ID -1, an empty name, the resource root as real path and the
		// realm's default ACL.
		FolderRecord r = folderTable().addRecord("", admin, now, -1, securityService.getDefaultAclID(), "",
				ServerEnv.getResourceRoot(), admin, 0, false, false, false, false);
		// When the root row fails, nothing else is written.
		if (r == null)
			throw new SQLException("Cannot create the root folder of realm " + realm);
		// The folder is named by USER_FOLDER_PATH without its first character and hangs under the
		// new root.
		folderTable().addRecord(ServerEnv.USER_FOLDER_PATH.substring(1), admin, now, r.getID(), -1, "", null, admin, 0,
				false, false, false, false);
		initTree();
	}

	public void quit()
	{
		// After this, every path lookup throws UnknownResource until the tree is read again.
		nodes.clear();
		root = null;
	}

	// ------------------------------------------------------------------ lookups and rights

	private User user(String userID) throws NoPrivilegeException
	{
		try
		{
			return securityService.getUser(userID);
		}
		catch (NoSuchUserException e)
		{
			// An unknown user is reported as missing privilege.
			throw new NoPrivilegeException(e.getMessage());
		}
	}

	public boolean checkPermission(Node node, User user, Permission permission)
	{
		// A null user is refused without asking the security service.
		return user != null && securityService.checkPermission(node, user.getName(), permission);
	}

	public boolean checkPermission(String userID, String path, Permission permission)
			throws NoSuchUserException, UnknownResource
	{
		// Called only so that an unknown user throws NoSuchUserException.
		securityService.getUser(userID);
		return securityService.checkPermission(getNodeByPath(path), userID, permission);
	}

	public boolean checkPermission(String userName, int resourceID, String abPath, Permission permission)
			throws NoSuchUserException, UnknownResource
	{
		securityService.getUser(userName);
		// A negative or unknown ID falls back to the path.
		Node node = resourceID >= 0 ? getNodeByID(resourceID) : null;
		if (node == null)
			node = getNodeByPath(abPath);
		return securityService.checkPermission(node, userName, permission);
	}

	private void require(Node node, String userID, Permission permission) throws NoPrivilegeException
	{
		if (!securityService.checkPermission(node, userID, permission))
			throw new NoPrivilegeException("User " + userID + " has no " + permission + " permission on "
					+ node.getAbsolutePath());
	}

	public Node getNodeByID(int resourceID)
	{
		return (Node) nodes.get(Integer.valueOf(resourceID));
	}

	public Node getNodeByID(int resourceID, String userID) throws NoPrivilegeException
	{
		Node node = getNodeByID(resourceID);
		if (node != null)
			require(node, userID, JPermissionImpl.VISIBLE);
		return node;
	}

	/**
	 * The node of the path; "path:name" names a version of the resource at path.
	 */
	public Node getNodeByPath(String path) throws UnknownResource
	{
		if (root == null || path == null)
			throw new UnknownResource(path);
		String versionName = null;
		// Only the last colon splits, so a colon anywhere in a folder name is read as the version
		// separator. For example, "/f/r.cls:r.cls_3" looks up version "r.cls_3" of "/f/r.cls".
		int colon = path.lastIndexOf(':');
		if (colon != -1)
		{
			versionName = path.substring(colon + 1);
			path = path.substring(0, colon);
		}
		Node node = root;
		// Backslashes count as separators, and empty segments are skipped. So "//a" equals "/a",
		// and "" or "/" gives the root.
		StringTokenizer st = new StringTokenizer(path.replace('\\', '/'), "/");
		while (st.hasMoreTokens())
		{
			String name = st.nextToken();
			Node next = null;
			// Below a resource, the only step allowed is to its result, matched by name ignoring
			// case.
			if (node instanceof Folder)
				next = ((Folder) node).getChild(name);
			else if (node instanceof Resource && ((Resource) node).getResult() != null
					&& ((Resource) node).getResult().getName().equalsIgnoreCase(name))
				next = ((Resource) node).getResult();
			if (next == null)
				throw new UnknownResource(path);
			node = next;
		}
		if (versionName != null)
		{
			if (!(node instanceof Resource))
				throw new UnknownResource(path + ":" + versionName);
			Vector vs = ((Resource) node).getVersions((User) null);
			for (int i = 0; i < vs.size(); i++)
			{
				Version v = (Version) vs.elementAt(i);
				// Version names must match exactly, case included.
				if (v.getName().equals(versionName))
					return v;
			}
			throw new UnknownResource(path + ":" + versionName);
		}
		return node;
	}

	public Node getNodeByPath(String path, String userID) throws NoPrivilegeException, UnknownResource
	{
		Node node = getNodeByPath(path);
		require(node, userID, JPermissionImpl.VISIBLE);
		return node;
	}

	private Vector visible(Vector candidates, String userID)
	{
		Vector v = new Vector();
		// a resource without versions has none (null)
		for (int i = 0; candidates != null && i < candidates.size(); i++)
		{
			Node n = (Node) candidates.elementAt(i);
			if (securityService.checkPermission(n, userID, JPermissionImpl.VISIBLE))
				v.addElement(n);
		}
		return v;
	}

	public Vector getChildren(Folder folder, String userID) throws NoPrivilegeException
	{
		require(folder, userID, JPermissionImpl.VISIBLE);
		return visible(folder.getChildren(), userID);
	}

	public Vector getSubFolders(Folder folder, String userID) throws NoPrivilegeException
	{
		Vector all = getChildren(folder, userID);
		Vector v = new Vector();
		for (int i = 0; i < all.size(); i++)
			if (((Node) all.elementAt(i)).getNodeType() == Node.FOLDER)
				v.addElement(all.elementAt(i));
		return v;
	}

	public Vector getResources(Folder folder, String userID) throws NoPrivilegeException
	{
		Vector all = getChildren(folder, userID);
		Vector v = new Vector();
		for (int i = 0; i < all.size(); i++)
			if (((Node) all.elementAt(i)).getNodeType() == Node.RESOURCE)
				v.addElement(all.elementAt(i));
		return v;
	}

	public Vector getVersions(Resource resource, String userID) throws NoPrivilegeException
	{
		require(resource, userID, JPermissionImpl.VISIBLE);
		return visible(resource.getVersions((User) null), userID);
	}

	/**
	 * The version (by number; 0 or less for the latest) of the resource at the path.
	 */
	public Version getVersion(String path, int versionNumber, String userID) throws NoPrivilegeException
	{
		Node node;
		try
		{
			node = getNodeByPath(path, userID);
		}
		catch (UnknownResource e)
		{
			// An unknown path gives null, but a node the user may not see still throws.
			return null;
		}
		return node instanceof Resource ? getVersion((Resource) node, versionNumber, userID) : null;
	}

	public Version getVersion(String path, int versionNumber, String userID, boolean inActive) throws NoPrivilegeException
	{
		return getVersion(path, versionNumber, userID);
	}

	public Version getVersion(Resource resource, int versionNumber, String userID) throws NoPrivilegeException
	{
		require(resource, userID, JPermissionImpl.VISIBLE);
		// 0 or less selects the latest version.
		if (versionNumber <= 0)
			versionNumber = resource.getLatestVersionNumber();
		return resource.getVersion(versionNumber);
	}

	public ResultVersionRecord getResultVersionRecord(String nodeID)
	{
		Node node;
		try
		{
			// A non-numeric ID gives null. Only version nodes whose record is a
			// ResultVersionRecord are returned, read as "admin".
			node = getNodeByID(Integer.parseInt(nodeID));
		}
		catch (NumberFormatException e)
		{
			return null;
		}
		if (!(node instanceof Version))
			return null;
		Object rec = ((Version) node).toVersionRecord(this, "admin");
		return rec instanceof ResultVersionRecord ? (ResultVersionRecord) rec : null;
	}

	// ------------------------------------------------------------------ changes

	private static String prop(Hashtable props, String key)
	{
		Object v = props == null ? null : props.get(key);
		return v == null ? null : v.toString();
	}

	public synchronized Folder addSubFolder(Folder parentFolder, Hashtable props, String userID)
			throws NoPrivilegeException, NodeExistsException
	{
		require(parentFolder, userID, JPermissionImpl.WRITE);
		String name = prop(props, APIConst.TAG_NODE_NAME);
		// A blank name is refused. The name is trimmed before both the duplicate check and the
		// insert.
		if (name == null || name.trim().length() == 0)
			throw new NodeExistsException("A folder needs a name");
		name = name.trim();
		if (parentFolder.getChild(name) != null)
			throw new NodeExistsException(childPath(parentFolder, name) + " exists");
		String realPath = prop(props, APIConst.TAG_NODE_REAL_PATH);
		// Without a given real path, the parent's real path is extended, e.g. parent "/data/rpt"
		// and name "sales" give "/data/rpt/sales" with "/" as separator.
		if (realPath == null && parentFolder.getRealPath() != null)
			realPath = parentFolder.getRealPath() + File.separator + name;
		FolderRecord r = folderTable().addRecord(name, userID, new Date(), parentFolder.getID(), -1,
				prop(props, APIConst.TAG_NODE_DESC), realPath, userID,
				jet.cs.CSUtil.parseInt(prop(props, APIConst.TAG_MAXVERSION), 0),
				jet.cs.CSUtil.getBoolean(prop(props, APIConst.TAG_ARCHIVE_NEW_VERSION), false),
				jet.cs.CSUtil.getBoolean(prop(props, APIConst.TAG_ENABLE_ARCHIVE_POLICY), false),
				jet.cs.CSUtil.getBoolean(prop(props, APIConst.TAG_NODE_SHARE), false),
				jet.cs.CSUtil.getBoolean(prop(props, APIConst.TAG_ENABLE_DYNAMIC_RESOURCE), false));
		// The table refused the row: null is returned and the tree is unchanged.
		if (r == null)
			return null;
		FolderImpl f = new FolderImpl(r);
		f.setParent(parentFolder);
		f.setAbsolutePath(childPath(parentFolder, name));
		parentFolder.addChild(f);
		nodes.put(Integer.valueOf(f.getID()), f);
		return f;
	}

	/** Name of the root folder that holds the users' own folders (see JRRemotePathInfo). */
	public static final String USER_FOLDER_ROOT = "USERFOLDERPATH";

	/**
	 * Makes sure userName has a private folder /USERFOLDERPATH/userName, owned by that user, and
	 * returns it (null, logged, when it cannot be made). operator must be allowed to write under
	 * the root (normally "admin").
	 */
	public synchronized Folder addUserFolder(String userName, String operator)
	{
		try {
			return makeUserFolder(userName, operator);
		} catch (Exception e) {
			jet.server.log.ServiceLogger.logError(e);
			return null;
		}
	}

	private Folder makeUserFolder(String userName, String operator)
			throws NoPrivilegeException, NodeExistsException
	{
		// Made through addSubFolder, so the operator needs WRITE on the root, and the folder gets
		// a real path under the root's.
		Folder top = (Folder) root.getChild(USER_FOLDER_ROOT);
		if (top == null) {
			Hashtable p = new Hashtable();
			p.put(APIConst.TAG_NODE_NAME, USER_FOLDER_ROOT);
			top = addSubFolder(root, p, operator);
			if (top == null)
				return null;
		}
		// An existing folder is returned without checking the operator's rights.
		Node existing = top.getChild(userName);
		if (existing instanceof Folder)
			return (Folder) existing;
		require(top, operator, JPermissionImpl.WRITE);
		String realPath = top.getRealPath() == null ? null : top.getRealPath() + File.separator + userName;
		// The operator is the creator, while userName becomes the owner.
		FolderRecord r = folderTable().addRecord(userName, operator, new Date(), top.getID(), -1, "",
				realPath, userName, 0, false, false, false, false);
		if (r == null)
			return null;
		// Directories are made only after the record is stored.
		if (realPath != null)
			new File(realPath).mkdirs();
		FolderImpl f = new FolderImpl(r);
		f.setParent(top);
		f.setAbsolutePath(childPath(top, userName));
		top.addChild(f);
		nodes.put(Integer.valueOf(f.getID()), f);
		return f;
	}

	/**
	 * A new resource in the folder with its first version, the attachment; a resource of that name
	 * already there gets the attachment as its new version.
	 */
	public synchronized Version addResource(Folder parentFolder, Hashtable props, ResourceInfo attachment, String userID)
			throws NoPrivilegeException, NodeExistsException
	{
		require(parentFolder, userID, JPermissionImpl.WRITE);
		String name = prop(props, APIConst.TAG_NODE_NAME);
		if (name == null || name.trim().length() == 0)
			name = attachment.getName();
		name = name.trim();
		// An existing resource of that name gets the attachment as a new version; props are not
		// applied to it.
		if (parentFolder.getChild(name) instanceof Resource)
			return addVersion((Resource) parentFolder.getChild(name), attachment, userID, null, null);
		// A folder of the same name is a conflict.
		if (parentFolder.getChild(name) != null)
			throw new NodeExistsException(childPath(parentFolder, name) + " exists");
		ResourceImpl r = newResource(parentFolder.getID(), name, props, attachment, userID);
		if (r == null)
			return null;
		r.setParent(parentFolder);
		parentFolder.addChild(r);
		return addVersion(r, attachment, userID, null, null);
	}

	private ResourceImpl newResource(int parentID, String name, Hashtable props, ResourceInfo attachment, String userID)
	{
		return newResource(parentID, name, props, (byte) attachment.getResourceType(), attachment.getRealPath(),
				jet.cs.CSUtil.parseInt(prop(props, APIConst.TAG_MAXVERSION), 0), userID);
	}

	private ResourceImpl newResource(int parentID, String name, Hashtable props, byte type, String realPath,
			int maxVersionAmount, String userID)
	{
		ResourceNodeRecord rec = resourceTable().addRecord(name, userID, new Date(), parentID, -1,
				prop(props, APIConst.TAG_NODE_DESC), type, realPath, maxVersionAmount,
				jet.cs.CSUtil.getBoolean(prop(props, APIConst.TAG_ARCHIVE_NEW_VERSION), false),
				jet.cs.CSUtil.getBoolean(prop(props, APIConst.TAG_ENABLE_ARCHIVE_POLICY), false));
		if (rec == null)
			return null;
		ResourceImpl r = new ResourceImpl(rec);
		nodes.put(Integer.valueOf(r.getID()), r);
		return r;
	}

	/**
	 * A new version of the results of a report: the result resource of the report is made with
	 * the first result.
	 */
	public synchronized Version addResult(Resource resultParent, Hashtable props, ResourceInfo sri, String userID)
			throws NoPrivilegeException
	{
		// Only VISIBLE on the report is required to add a result.
		require(resultParent, userID, JPermissionImpl.VISIBLE);
		Resource result = resultParent.getResult();
		if (result == null)
		{
			String name = prop(props, APIConst.TAG_NODE_NAME);
			// The result resource defaults to the report's name. The same TAG_NODE_NAME value also
			// names the version when given.
			if (name == null || name.trim().length() == 0)
				name = resultParent.getName();
			ResourceImpl r = newResource(resultParent.getID(), name.trim(), props, sri, userID);
			if (r == null)
				return null;
			r.setParent(resultParent);
			resultParent.setResult(r);
			result = r;
		}
		return addVersion(result, sri, userID, null, prop(props, APIConst.TAG_NODE_NAME));
	}

	/**
	 * The result resource of a report, made empty with the maximum number of result versions.
	 */
	public synchronized Resource addResult(Resource report, int maxVersionAmount, String userID)
	{
		// An existing result is returned as is; maxVersionAmount is not applied to it.
		if (report.getResult() != null)
			return report.getResult();
		ResourceImpl r = newResource(report.getID(), report.getName(), null, (byte) 3, null, maxVersionAmount, userID);
		if (r == null)
			return null;
		r.setParent(report);
		report.setResult(r);
		return r;
	}

	/**
	 * Where the node at the path lies on disk: the folder's real path, or the file of the latest
	 * version of a resource; null when the path is unknown or the user may not see it.
	 */
	public String getRealPath(String userID, String path)
	{
		try
		{
			Node node = getNodeByPath(path, userID);
			if (node instanceof Folder)
				return ((Folder) node).getRealPath();
			if (node instanceof Resource && ((Resource) node).getEntity() != null)
				return ((Resource) node).getEntity().getRealPath();
			if (node instanceof Version && ((Version) node).getEntity() != null)
				return ((Version) node).getEntity().getRealPath();
		}
		catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * A new version of the resource. The entity goes to the version service; versions beyond the
	 * resource's maximum are removed, the oldest first.
	 */
	public synchronized Version addVersion(Resource r, ResourceInfo sri, String userID, Hashtable[] permissions,
			String newName) throws NoPrivilegeException
	{
		// The version service goes first. A negative number means nothing was stored, so null is
		// returned and no table is touched.
		int versionNumber = versionService.addVersion(sri, r.getID(), prop(null, null));
		if (versionNumber < 0)
			return null;
		// The default name is the resource name plus the number, e.g. "sales.cls" version 4 gives
		// "sales.cls_4".
		String name = newName != null && newName.length() > 0 ? newName : r.getName() + "_" + versionNumber;
		// an entity that has its created time (a migrated result) keeps its creator and time
		boolean kept = sri.getCreatedTime() > 0;
		// The expiry is stored in milliseconds; 0 when the info is not a ResultInfo or has no
		// expiry.
		VersionNodeRecord rec = versionTable().addRecord(name, kept ? sri.getCreator() : userID,
				kept ? new Date(sri.getCreatedTime()) : new Date(), r.getID(), -1, "", r.getID(),
				versionNumber, sri instanceof ResultInfo && ((ResultInfo) sri).getExpire()
						? ((ResultInfo) sri).getExpireationTime().getTime() : 0L);
		if (rec == null)
			return null;
		VersionImpl v = attachVersion((ResourceImpl) r, rec);
		// A failure to set permissions is logged and the version is kept.
		if (permissions != null)
		{
			try
			{
				int aclID = securityService.setPermissions(v, userID, permissions);
				if (aclID != -1 && nodeTable().updateAcl(v.getID(), aclID))
					v.setAclID(aclID);
			}
			catch (Exception e)
			{
				ServiceLogger.logError(e);
			}
		}
		int max = r.getMaxVersionAmount();
		if (max > 0)
		{
			// Drops the lowest-numbered versions until the count fits. For example, max 3 with 5
			// versions drops the two lowest. The loop stops as soon as a drop fails, so it cannot
			// spin forever.
			while (r.getVersions((User) null).size() > max)
			{
				Vector vs = r.getVersions((User) null);
				Version oldest = (Version) vs.elementAt(0);
				for (int i = 1; i < vs.size(); i++)
					if (((Version) vs.elementAt(i)).getVersionNumber() < oldest.getVersionNumber())
						oldest = (Version) vs.elementAt(i);
				if (!dropVersion((ResourceImpl) r, oldest))
					break;
			}
		}
		return v;
	}

	/**
	 * Returns false when the table keeps the record; the in-memory version then stays, although
	 * its entity was already removed.
	 */
	private boolean dropVersion(ResourceImpl r, Version v)
	{
		versionService.removeVersion(r.getID(), v.getVersionNumber(), r.getResourceType());
		if (!versionTable().deleteRecord(v.getID()))
			return false;
		r.removeVersion(v.getVersionNumber(), null);
		nodes.remove(Integer.valueOf(v.getID()));
		return true;
	}

	public synchronized void removeVersion(int versionID, String userID) throws NoPrivilegeException
	{
		Node node = getNodeByID(versionID);
		// An unknown ID, or one that is not a version, is ignored silently.
		if (!(node instanceof Version))
			return;
		require(node, userID, JPermissionImpl.DELETE);
		dropVersion((ResourceImpl) node.getParent(), (Version) node);
	}

	/**
	 * Removes the node with everything under it, from the tables and from the tree.
	 */
	public synchronized void removeChild(Folder folder, Node node, String userID) throws NoPrivilegeException
	{
		// DELETE is checked on this node only; nodes below it are dropped without their own
		// checks.
		require(node, userID, JPermissionImpl.DELETE);
		drop(node);
		folder.removeChild(node);
	}

	private void drop(Node node)
	{
		// Children go before their folder. Every branch also removes the node from nodes at the
		// end.
		if (node instanceof FolderImpl)
		{
			Vector children = ((FolderImpl) node).getChildren();
			for (int i = 0; i < children.size(); i++)
				drop((Node) children.elementAt(i));
			folderTable().deleteRecord(node.getID());
		}
		else if (node instanceof ResourceImpl)
		{
			ResourceImpl r = (ResourceImpl) node;
			if (r.getResult() != null)
				drop(r.getResult());
			// Version objects leave nodes one by one, while the entities and records are removed
			// per resource.
			Vector vs = r.getVersions();
			for (int i = 0; i < vs.size(); i++)
				nodes.remove(Integer.valueOf(((Node) vs.elementAt(i)).getID()));
			versionService.removeVersions(r.getID(), r.getResourceType());
			versionTable().deleteRecordsByResource(r.getID());
			resourceTable().deleteRecord(r.getID());
		}
		else if (node instanceof VersionImpl)
		{
			dropVersion((ResourceImpl) node.getParent(), (Version) node);
		}
		nodes.remove(Integer.valueOf(node.getID()));
	}

	public synchronized void setNodeProperties(Node node, Hashtable props, Hashtable[] acls, String userID)
			throws NoPrivilegeException, NodeExistsException
	{
		require(node, userID, JPermissionImpl.WRITE);
		String newName = prop(props, APIConst.TAG_NODE_NAME);
		Node parent = node.getParent();
		// The duplicate check runs only for nodes under a folder. Renaming to the current name in
		// another case skips it.
		if (newName != null && parent instanceof Folder && !newName.trim().equalsIgnoreCase(node.getName())
				&& ((Folder) parent).getChild(newName.trim()) != null)
			throw new NodeExistsException(childPath(parent, newName.trim()) + " exists");
		// A true result means the name or description changed. The table is updated, then the
		// folder path of this node and everything below it is recomputed.
		if (node.setNodeProperties(props))
		{
			nodeTable().updateNameAndDesc(node.getID(), node.getName(), node.getDescription());
			if (node instanceof FolderImpl && parent != null)
			{
				((FolderImpl) node).setAbsolutePath(childPath(parent, node.getName()));
				setFolderPaths((FolderImpl) node);
			}
		}
		if (node.setProperties(props))
		{
			if (node instanceof FolderImpl)
			{
				FolderImpl f = (FolderImpl) node;
				folderTable().updateAll(f.getID(), f.getName(), f.getMaxVersionAmount(), f.isArchiveNewVersion(),
						f.isEnableArchivePolicy(), f.isShared(), f.isEnableDynamicResource());
				folderTable().updateRealPath(f.getID(), f.getRealPath());
			}
			else if (node instanceof ResourceImpl)
			{
				ResourceImpl r = (ResourceImpl) node;
				resourceTable().updateAll(r.getID(), r.getRealDir(), r.getMaxVersionAmount(), r.isArchiveNewVersion(),
						r.isEnableArchivePolicy());
			}
			else if (node instanceof VersionImpl)
			{
				VersionImpl v = (VersionImpl) node;
				versionService.updateVersion(v.getEntity(), v.getResourceID(), v.getVersionNumber(), userID);
				// the version node keeps the expiry saved (0: none)
				Date time = (Date) props.get(APIConst.TAG_EXPIRED_TIME);
				versionTable().updateExpirationTime(v.getID(), time == null ? 0L : time.getTime());
			}
		}
		if (acls != null)
		{
			try
			{
				int aclID = securityService.setPermissions(node, userID, acls);
				// The ACL ID changes in memory only when it differs and the table took it.
				// Failures are logged, not thrown.
				if (aclID != node.getAclID() && nodeTable().updateAcl(node.getID(), aclID))
					node.setAclID(aclID);
			}
			catch (Exception e)
			{
				ServiceLogger.logError(e);
			}
		}
	}

	public synchronized void setMaxVersionAmount(Resource resource, int maxAmount)
	{
		// The object changes only when the table took the new value.
		if (resourceTable().updateMaxVersionAmount(resource.getID(), maxAmount))
			resource.setMaxVersionAmount(maxAmount);
	}

	// ------------------------------------------------------------------ permissions by path

	/**
	 * The permissions of the node at the path; permType 1 asks for those of its results.
	 */
	public Hashtable[] getPermissions(String nodePath, int permType, String userID) throws NoPrivilegeException, UnknownResource
	{
		Node node = permissionNode(getNodeByPath(nodePath, userID), permType);
		try
		{
			return securityService.getPermissions(node);
		}
		catch (Exception e)
		{
			throw new NoPrivilegeException(e.getMessage());
		}
	}

	public synchronized void setPermissions(String nodePath, int permType, Hashtable[] permissions, String userID)
			throws NoPrivilegeException, UnknownResource
	{
		Node node = permissionNode(getNodeByPath(nodePath, userID), permType);
		// GRANT is checked on the node whose permissions change, which with permType 1 is the
		// result. VISIBLE was checked on the path node.
		require(node, userID, JPermissionImpl.GRANT);
		try
		{
			int aclID = securityService.setPermissions(node, userID, permissions);
			if (aclID != node.getAclID() && nodeTable().updateAcl(node.getID(), aclID))
				node.setAclID(aclID);
		}
		catch (Exception e)
		{
			throw new NoPrivilegeException(e.getMessage());
		}
	}

	private static Node permissionNode(Node node, int permType)
	{
		// Without a result, the node's own permissions are used.
		if (permType == 1 && node instanceof Resource && ((Resource) node).getResult() != null)
			return ((Resource) node).getResult();
		return node;
	}

	// ------------------------------------------------------------------ dynamic nodes

	private DynamicNodeTable dynamicTable()
	{
		return dataService.getDynamicNodeTable();
	}

	public void setDynamicResultMaxVersionAmount(Resource resource, int amount)
	{
		dynamicTable().updateMaxVersionAmount(resource.getAbsolutePath(), amount);
	}

	public int getDynamicResultMaxVersionAmount(String path)
	{
		return dynamicTable().getMaxVersionAmount(path);
	}

	/**
	 * The names of the dynamic nodes that are marked deleted or whose files are gone.
	 */
	public Vector getAllInvalidDynamicNodes(String userID) throws NoPrivilegeException
	{
		if (!securityService.isAdminUser(userID))
			throw new NoPrivilegeException("Only administrators can see the dynamic nodes");
		Vector result = new Vector();
		Vector all = dynamicTable().getAllRecords();
		for (int i = 0; all != null && i < all.size(); i++)
		{
			DynamicNodeRecord r = (DynamicNodeRecord) all.elementAt(i);
			// A record without a real path also counts as invalid.
			if (r.isDeleted() || r.getRealPath() == null || !new File(r.getRealPath()).exists())
				result.addElement(r.getName());
		}
		return result;
	}

	public void deleteInvalidDynamicNodes(String userID, Vector nodeIDs) throws NoPrivilegeException
	{
		if (!securityService.isAdminUser(userID))
			throw new NoPrivilegeException("Only administrators can delete dynamic nodes");
		for (int i = 0; nodeIDs != null && i < nodeIDs.size(); i++)
			dynamicTable().deleteRecord(String.valueOf(nodeIDs.elementAt(i)));
	}

	// ------------------------------------------------------------------ the tree for clients

	public UITree getUITree()
	{
		return buildTree(null);
	}

	public UITree getUITreeByUser(String userID)
	{
		return buildTree(userID);
	}

	private String rights(Node n, String userID)
	{
		// Without a user, every node gets all four rights, as for getUITree.
		if (userID == null)
			return "vrwd";
		StringBuffer sb = new StringBuffer();
		if (securityService.checkPermission(n, userID, JPermissionImpl.VISIBLE))
			sb.append('v');
		if (securityService.checkPermission(n, userID, JPermissionImpl.READ))
			sb.append('r');
		if (securityService.checkPermission(n, userID, JPermissionImpl.WRITE))
			sb.append('w');
		if (securityService.checkPermission(n, userID, JPermissionImpl.DELETE))
			sb.append('d');
		return sb.toString();
	}

	/**
	 * The folders the user may see, as a tree with the node IDs as ids.
	 */
	private synchronized UITree buildTree(String userID)
	{
		if (root == null)
			return null;
		// The tree holds folders only, with node IDs as ids; the root shows as "/".
		UITree tree = new UITree(realm, realm, String.valueOf(root.getID()), "/", "folder", rights(root, userID));
		addFolders(tree, root, userID);
		return tree;
	}

	private void addFolders(UITree tree, FolderImpl folder, String userID)
	{
		Vector children = folder.getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			Object c = children.elementAt(i);
			if (!(c instanceof FolderImpl))
				continue;
			FolderImpl f = (FolderImpl) c;
			// A folder the user cannot see hides its whole subtree, even folders below it that are
			// visible.
			if (userID != null && !securityService.checkPermission(f, userID, JPermissionImpl.VISIBLE))
				continue;
			tree.addChildToParentNode(String.valueOf(folder.getID()), String.valueOf(f.getID()), f.getName(), "folder",
					rights(f, userID));
			addFolders(tree, f, userID);
		}
	}
}
