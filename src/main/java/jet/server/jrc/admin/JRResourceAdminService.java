package jet.server.jrc.admin;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.util.APIConst;
import jet.server.api.PathInfo;
import jet.server.api.ResourceManager;
import jet.server.api.VersionRecord;
import jet.server.api.admin.ResourceAdminService;
import jet.server.api.admin.ResourceNodeInfo;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.ResourceAdminServiceException;
import jet.server.api.exception.ResourceInfoException;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;

/**
 * Resource administration on top of the server's resource tree (the ResourceManager of the
 * running report server). The calls act as the administrator "admin"; the realm argument is
 * checked against the active realm only.
 *
 * The resource tree has no virtual nodes, so declareVirtualNode, setVirtualReachable and
 * addResourceReachable throw ResourceInfoException / ResourceAdminServiceException.
 */
public class JRResourceAdminService implements ResourceAdminService {
	private static final String ADMIN = "admin";

	public JRResourceAdminService() {
	}

	/**
	 * The server is looked up on every call, so a service made before the server starts works once
	 * it runs.
	 */
	private ResourceManager rm() throws ResourceInfoException {
		HttpRptServer server = HttpUtil.getHttpRptServer();
		if (server == null || server.getResourceManager() == null)
			throw new ResourceInfoException("The report server is not started");
		return server.getResourceManager();
	}

	/**
	 * A null or empty realm name always passes, and the comparison ignores case. Only a differing
	 * name on a running server throws NoSuchRealmException.
	 */
	private void checkRealm(String realmName) throws NoSuchRealmException {
		try {
			String active = HttpUtil.getHttpRptServer().getResourceManager().getRealm();
			if (realmName != null && realmName.length() > 0 && active != null
					&& !active.equalsIgnoreCase(realmName))
				throw new NoSuchRealmException(realmName);
		} catch (NoSuchRealmException e) {
			// Rethrown here so the catch-all below cannot swallow it.
			throw e;
		} catch (Exception e) {
			// no server: the later call reports it
		}
	}

	/**
	 * The wrapper keeps both the message and the cause.
	 */
	private static ResourceAdminServiceException wrap(Exception e) {
		ResourceAdminServiceException r = new ResourceAdminServiceException(e.getMessage());
		r.initCause(e);
		return r;
	}

	/**
	 * ResourceInfoException (server not started) passes through unchanged. Any other failure, and
	 * a null PathInfo, both become UnknownResource for the path, so a broken lookup reads the same
	 * as a missing node.
	 */
	private PathInfo info(String path) throws UnknownResource, ResourceInfoException {
		PathInfo info;
		try {
			info = rm().getPathInfo(ADMIN, path);
		} catch (ResourceInfoException e) {
			throw e;
		} catch (Exception e) {
			throw new UnknownResource(path);
		}
		if (info == null)
			throw new UnknownResource(path);
		return info;
	}

	public void editNode(String realmName, String nodePath, Hashtable table)
			throws NoSuchRealmException, IOException, UnknownResource, UnknownMIMEType,
			ResourceAdminServiceException, ResourceInfoException {
		checkRealm(realmName);
		// Called only for its check, so an unknown path fails with UnknownResource before anything
		// is written.
		info(nodePath);
		try {
			// A null table is sent as an empty one.
			rm().setNodeProperties(ADMIN, nodePath, table == null ? new Hashtable() : table, null);
		} catch (UnknownResource e) {
			// UnknownResource reaches the caller as is; every other failure is wrapped.
			throw e;
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	/** nodeType "folder" (or "1") adds a folder; anything else adds a resource of that name. */
	public String addResourceNode(String realmName, String nodePath, String nodeName,
			String nodeType) throws NoSuchRealmException, UnknownMIMEType, UnknownResource,
			ResourceAdminServiceException, ResourceInfoException {
		Hashtable t = new Hashtable();
		if (nodeName != null)
			t.put(APIConst.TAG_NODE_NAME, nodeName);
		// A null nodeType also makes a folder. "folder" matches in any case, "1" only exactly.
		byte type = ("folder".equalsIgnoreCase(nodeType) || "1".equals(nodeType)
				|| nodeType == null) ? ResourceNodeInfo.NODE_FOLDER : ResourceNodeInfo.NODE_RESOURCE;
		// The type string is stored only for resources; folders never get TAG_NODE_TYPE.
		if (type == ResourceNodeInfo.NODE_RESOURCE && nodeType != null)
			t.put(APIConst.TAG_NODE_TYPE, nodeType);
		return addNode(realmName, nodePath, type, t);
	}

	public void deleteResourceNode(String realmName, String resourcePath)
			throws NoSuchRealmException, UnknownMIMEType, UnknownResource,
			ResourceAdminServiceException, ResourceInfoException {
		deleteNode(realmName, resourcePath);
	}

	public void declareVirtualNode(String realmName, String nodePath, boolean isVirtual)
			throws NoSuchRealmException, UnknownResource, UnknownMIMEType, IOException,
			ResourceInfoException {
		throw new ResourceInfoException("Virtual nodes are not supported by the resource tree: "
				+ nodePath);
	}

	public String addNode(String realmName, String nodePath, byte nodeType, Hashtable table)
			throws NoSuchRealmException, UnknownMIMEType, UnknownResource,
			ResourceAdminServiceException, ResourceInfoException {
		checkRealm(realmName);
		// The parent path must exist before a child is added.
		info(nodePath);
		Hashtable t = table == null ? new Hashtable() : table;
		try {
			if (nodeType == ResourceNodeInfo.NODE_FOLDER) {
				String r = rm().addFolder(ADMIN, nodePath, t);
				// When addFolder returns no path, one is built with CSUtil.addUrlPaths from the
				// parent path and the name in the table. With no name in the table the result is
				// null.
				if (r != null)
					return r;
				String name = (String) t.get(APIConst.TAG_NODE_NAME);
				return name == null ? null : CSUtil.addUrlPaths(nodePath, name);
			}
			if (nodeType == ResourceNodeInfo.NODE_RESOURCE) {
				VersionRecord v = rm().addResource(ADMIN, nodePath, t);
				return v == null ? null : v.getResourcePath();
			}
		} catch (UnknownResource e) {
			throw e;
		} catch (Exception e) {
			throw wrap(e);
		}
		// Reached for any byte other than NODE_FOLDER or NODE_RESOURCE.
		throw new ResourceAdminServiceException("Unsupported node type " + nodeType);
	}

	public ResourceNodeInfo getResourceNodeInfo(String realmName, String resourcePath)
			throws NoSuchRealmException, UnknownResource, UnknownMIMEType, IOException {
		checkRealm(realmName);
		try {
			return new NodeInfo(info(resourcePath));
		} catch (ResourceInfoException e) {
			// The signature has no ResourceInfoException, so a stopped server shows up as an
			// IOException carrying the same message.
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * FORMATEDNODE_CATRPT keeps folders, catalogs and reports; the other formats keep all
	 * children.
	 */
	public Vector getSubRscNodesInfo(String realmName, String resourcePath, int fmtType)
			throws NoSuchRealmException, UnknownResource, UnknownMIMEType, IOException {
		checkRealm(realmName);
		Vector out = new Vector();
		Vector subs;
		try {
			subs = rm().getSubnodes(ADMIN, resourcePath);
		} catch (Exception e) {
			// Any failure to list, an unknown path included, becomes an IOException with the
			// original message.
			throw new IOException(e.getMessage());
		}
		for (int i = 0; subs != null && i < subs.size(); i++) {
			Object o = subs.elementAt(i);
			// Elements that are not PathInfo are skipped.
			if (!(o instanceof PathInfo))
				continue;
			PathInfo p = (PathInfo) o;
			if (fmtType == FORMATEDNODE_CATRPT && !(p.isDir() || p.isCatalog() || p.isReport()))
				continue;
			out.addElement(new NodeInfo(p));
		}
		return out;
	}

	/**
	 * Renames (nodeName, when different from the current name) and sets the visibility. nodeType,
	 * name and hasChild describe the old virtual-node model and are ignored.
	 */
	public void editResourceNode(String realmName, String nodePath, String nodeName,
			String nodeType, String name, boolean visible, boolean hasChild)
			throws NoSuchRealmException, IOException, UnknownResource, UnknownMIMEType,
			ResourceAdminServiceException, ResourceInfoException {
		Hashtable t = new Hashtable();
		// An empty nodeName keeps the current name. Visibility is always sent, as "true" or
		// "false".
		if (nodeName != null && nodeName.length() > 0)
			t.put(APIConst.TAG_NODE_NAME, nodeName);
		t.put(APIConst.TAG_VISIBLE, String.valueOf(visible));
		editNode(realmName, nodePath, t);
	}

	public void deleteNode(String realmName, String nodePath) throws NoSuchRealmException,
			UnknownMIMEType, UnknownResource, ResourceAdminServiceException,
			ResourceInfoException {
		checkRealm(realmName);
		info(nodePath);
		try {
			rm().removeNode(ADMIN, nodePath);
		} catch (UnknownResource e) {
			throw e;
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	public void setVirtualReachable(String realmName, String virualPath, boolean canReachCatalog)
			throws NoSuchRealmException, UnknownResource, UnknownMIMEType, IOException,
			ResourceInfoException {
		throw new ResourceInfoException("Virtual nodes are not supported by the resource tree: "
				+ virualPath);
	}

	public void addResourceReachable(String realmName, String virtualPath, Vector reachablePaths)
			throws NoSuchRealmException, UnknownResource, UnknownMIMEType,
			ResourceAdminServiceException, IOException {
		throw new ResourceAdminServiceException(
				"Virtual nodes are not supported by the resource tree: " + virtualPath);
	}

	/** ResourceNodeInfo view of a PathInfo. */
	static class NodeInfo implements ResourceNodeInfo, java.io.Serializable {
		private final String name, path, realPath, desc;
		private final boolean dir, catalog, report, file, hidden;

		NodeInfo(PathInfo p) {
			name = p.getName();
			path = p.getPath();
			String rp = null;
			try {
				// A failing getRealPath gives null, which makes isMapSharedDisk false.
				rp = p.getRealPath();
			} catch (Exception e) {
				rp = null;
			}
			realPath = rp;
			desc = p.getDescription();
			dir = p.isDir();
			catalog = p.isCatalog();
			report = p.isReport();
			file = p.isFile();
			hidden = false;
		}

		public int reachable() {
			return TRUE;
		}

		public boolean isCatalog() {
			return catalog;
		}

		public boolean isReachableOfSubNodes() {
			return true;
		}

		public String getDescription() {
			return desc;
		}

		/**
		 * True only for a non-empty real path.
		 */
		public boolean isMapSharedDisk() {
			return realPath != null && realPath.length() > 0;
		}

		public boolean isHidden() {
			return hidden;
		}

		/**
		 * Everything that is not a folder counts as a resource node, plain files included.
		 */
		public boolean isResourceNode() {
			return !dir;
		}

		public boolean isReport() {
			return report;
		}

		public boolean isDir() {
			return dir;
		}

		public String getFullName() {
			return path;
		}

		public String getFullFmtName() {
			return path;
		}

		public String getName() {
			return name;
		}

		public String getFmtName() {
			return name;
		}

		public String getRealPath() {
			return realPath;
		}

		public boolean isFile() {
			return file;
		}
	}
}
