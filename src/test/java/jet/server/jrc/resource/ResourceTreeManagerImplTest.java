package jet.server.jrc.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

import jet.cs.jacl.JPermissionImpl;
import jet.cs.util.APIConst;
import jet.server.ServerEnv;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.db.core.WorkspaceManager;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.Version;
import jet.server.intf.security.User;
import jet.server.jrc.JRDataService;
import jet.server.jrc.JRVersionService;
import jet.server.jrc.security.SecurityServiceImpl;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The resource tree of a realm on its system tables, built as UserDataToolkit.addAllManager
 * builds it: data service, security service, version service, then the tree.
 */
class ResourceTreeManagerImplTest {
	@TempDir
	Path tmp;

	private String oldPath;
	private JRDataService data;

	@BeforeEach
	void setUp() throws Throwable {
		oldPath = ServerEnv.propertiesPath;
		ServerEnv.propertiesPath = tmp.toString() + File.separator;
		ServerEnv.initEmptyServerProps();
		WorkspaceManager.destroy();
		Properties p = new Properties();
		p.setProperty(WorkspaceManager.ACTIVE_WORKSPACE, "realmR");
		WorkspaceManager.createInstance(p);
		data = new JRDataService("realmR");
	}

	@AfterEach
	void tearDown() {
		data.destroy();
		WorkspaceManager.destroy();
		ServerEnv.propertiesPath = oldPath;
	}

	private ResourceTreeManagerImpl tree() {
		return tree(new SecurityServiceImpl(data));
	}

	private ResourceTreeManagerImpl tree(SecurityServiceImpl sec) {
		ResourceTreeManagerImpl rtm = new ResourceTreeManagerImpl(data,
				new JRVersionService(data, tmp.resolve("history").toString() + File.separator), sec, "realmR");
		sec.setResourceTreeManager(rtm);
		return rtm;
	}

	private static Hashtable named(String name) {
		Hashtable h = new Hashtable();
		h.put(APIConst.TAG_NODE_NAME, name);
		return h;
	}

	@Test
	void foldersAreAddedFoundByPathAndReadBack() throws Exception {
		ResourceTreeManagerImpl t = tree();
		t.loadDefaultTree();
		Folder root = t.getRoot();
		assertNotNull(root);
		assertNotNull(t.getNodeByPath(ServerEnv.USER_FOLDER_PATH));

		Folder sales = t.addSubFolder(root, named("sales"), "admin");
		Folder east = t.addSubFolder(sales, named("east"), "admin");
		assertEquals("/sales/east", east.getAbsolutePath());
		assertEquals(east.getID(), t.getNodeByPath("/sales/east").getID());
		assertThrows(NodeExistsException.class, () -> t.addSubFolder(root, named("sales"), "admin"));
		assertThrows(UnknownResource.class, () -> t.getNodeByPath("/sales/west"));
		// everyone may see and read by the default ACL, not write
		assertEquals(sales.getID(), t.getNodeByPath("/sales", "guest").getID());
		assertThrows(NoPrivilegeException.class, () -> t.addSubFolder(sales, named("g"), "guest"));

		Folder bob = t.addUserFolder("bob", "admin");
		assertEquals(ServerEnv.USER_FOLDER_PATH + "/bob", bob.getAbsolutePath());

		// a new tree on the same tables reads the folders back
		ResourceTreeManagerImpl t2 = tree();
		t2.initTree();
		Node east2 = t2.getNodeByPath("/sales/east");
		assertEquals(east.getID(), east2.getID());
		assertEquals("/sales/east", east2.getAbsolutePath());
		assertEquals(sales.getID(), east2.getParent().getID());
		// a user's folder is found by its exact name after the reload too
		assertEquals(bob.getID(), t2.getNodeByPath(ServerEnv.USER_FOLDER_PATH + "/bob").getID());
		assertTrue(t2.getChildren((Folder) t2.getNodeByPath("/sales"), "admin").size() == 1);
	}

	/** The user folder root keeps its children's names as given, so a user's folder with capitals goes too. */
	@Test
	void aUsersFolderWithCapitalsIsRemoved() throws Exception {
		ResourceTreeManagerImpl t = tree();
		t.loadDefaultTree();
		Folder bob = t.addUserFolder("Bob", "admin");
		t.removeChild((Folder) t.getNodeByPath(ServerEnv.USER_FOLDER_PATH), bob, "admin");
		assertThrows(UnknownResource.class, () -> t.getNodeByPath(ServerEnv.USER_FOLDER_PATH + "/Bob"));
	}

	private ReportInfoImpl report(String file) {
		ReportInfoImpl r = new ReportInfoImpl();
		r.setName("r.cls");
		r.setReportFile(tmp.resolve("history").resolve(file).toString());
		return r;
	}

	private static TreeSet<Integer> numbers(Resource r) {
		TreeSet<Integer> n = new TreeSet<>();
		Vector vs = r.getVersions((User) null);
		for (int i = 0; i < vs.size(); i++)
			n.add(((Version) vs.elementAt(i)).getVersionNumber());
		return n;
	}

	@Test
	void versionsBeyondTheMaximumAreDroppedOldestFirst() throws Exception {
		ResourceTreeManagerImpl t = tree();
		t.loadDefaultTree();
		Hashtable props = named("r.cls");
		props.put(APIConst.TAG_MAXVERSION, "2");
		props.put(APIConst.TAG_ARCHIVE_NEW_VERSION, "true");
		assertNotNull(t.addResource(t.getRoot(), props, report("a1.cls"), "admin"));
		Resource r = (Resource) t.getNodeByPath("/r.cls");
		assertNotNull(t.addVersion(r, report("a2.cls"), "admin", null, null));
		assertNotNull(t.addVersion(r, report("a3.cls"), "admin", null, null));
		assertEquals(2, numbers(r).size());
		int newest = numbers(r).last();
		assertEquals(newest, r.getEntity().getVersionNumber());
		assertEquals(newest, numbers(r).first() + 1, "the oldest version went");

		ResourceTreeManagerImpl t2 = tree();
		t2.initTree();
		Resource r2 = (Resource) t2.getNodeByPath("/r.cls");
		assertEquals(numbers(r), numbers(r2));
		assertEquals(newest, r2.getEntity().getVersionNumber());
		assertTrue(((ReportInfoImpl) r2.getEntity()).getReportFile().endsWith("a3.cls"),
				((ReportInfoImpl) r2.getEntity()).getReportFile());
	}

	/** A version has no ACL of its own: ACL 3, which keeps another node from guest, keeps no version from him. */
	@Test
	void aVersionIsSeenUnderItsReportsPermissions() throws Exception {
		SecurityServiceImpl sec = new SecurityServiceImpl(data);
		ResourceTreeManagerImpl t = tree(sec);
		t.loadDefaultTree();
		Hashtable[] adminOnly = { new Hashtable(), null, null };
		adminOnly[0].put("admin", new Vector(java.util.List.of(JPermissionImpl.VISIBLE)));
		int acl = 0;
		for (int i = 0; acl < Node.VERSION; i++)
			acl = sec.addAcl("acl" + i, adminOnly);
		assertEquals(Node.VERSION, acl);
		Hashtable props = named("r.cls");
		props.put(APIConst.TAG_ARCHIVE_NEW_VERSION, "true");
		t.addResource(t.getRoot(), props, report("a1.cls"), "admin");
		Resource r = (Resource) t.getNodeByPath("/r.cls");
		Version v = t.addVersion(r, report("a2.cls"), "admin", null, null);
		assertTrue(sec.checkPermission(r, "guest", JPermissionImpl.VISIBLE));
		assertTrue(sec.checkPermission(v, "guest", JPermissionImpl.VISIBLE));
	}

	/** A resource made from its path alone keeps the versions added to it and answers its type. */
	@Test
	void resourceFromPathKeepsVersions() {
		ResourceImpl r = new ResourceImpl("/SampleReports/a.cls");
		r.addVersion(new VersionImpl("/SampleReports/a.cls", 1));
		assertEquals(1, r.getVersions().size());
		assertEquals(0, r.getResourceType());
	}
}
