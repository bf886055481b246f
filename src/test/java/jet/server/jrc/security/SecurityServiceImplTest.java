package jet.server.jrc.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import jet.cs.jacl.JAcl;
import jet.cs.jacl.JPermissionImpl;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.db.core.WorkspaceManager;
import jet.server.jrc.JRDataService;
import jet.server.jrc.security.ldap.LDAPGroupImpl;
import jet.server.util.ServerUtil;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The security service of a realm on its HSQLDB system tables, opened the way the server opens it
 * (JRDataService of the realm, then SecurityServiceImpl on it).
 */
class SecurityServiceImplTest {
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
		p.setProperty(WorkspaceManager.ACTIVE_WORKSPACE, "realmT");
		WorkspaceManager.createInstance(p);
	}

	@AfterEach
	void tearDown() {
		if (data != null)
			data.destroy();
		WorkspaceManager.destroy();
		ServerEnv.propertiesPath = oldPath;
	}

	private SecurityServiceImpl open() throws Exception {
		if (data != null)
			data.destroy();
		data = new JRDataService("realmT");
		return new SecurityServiceImpl(data);
	}

	@Test
	void emptyTablesGetBuiltinUsersRolesAndDefaultAcl() throws Exception {
		SecurityServiceImpl s = open();
		assertTrue(s.getAllUsersName().contains("admin"));
		assertTrue(s.getAllUsersName().contains("guest"));
		assertTrue(s.getAllRolesName().contains("administrators"));
		assertTrue(s.getAllRolesName().contains("everyone"));
		assertTrue(s.isAdminUser("admin"));
		assertFalse(s.isAdminUser("guest"));
		assertFalse(s.isAdminUser("nobody"));
		assertEquals("", ServerUtil.decode(s.getPassword("admin")));
		assertTrue(s.getDefaultAclID() >= 0);
		// opened again, the realm keeps its one default ACL
		assertEquals(s.getDefaultAclID(), open().getDefaultAclID());
		JAcl acl = s.getDefaultAcl();
		assertTrue(acl.checkPermission(s.getUser("guest"), JPermissionImpl.READ));
		assertTrue(acl.checkPermission(s.getUser("guest"), JPermissionImpl.EXECUTE));
		assertFalse(acl.checkPermission(s.getUser("guest"), JPermissionImpl.WRITE));
		assertFalse(acl.checkPermission(s.getUser("guest"), JPermissionImpl.DELETE));
	}

	@Test
	void usersAndMembershipsAreWrittenAndReadBack() throws Exception {
		SecurityServiceImpl s = open();
		Date now = new Date();
		assertNull(s.addNewUser("admin", "bob", "Bob B", "d", "bob@localhost", now, "pw1", true, 0, now, true, 0, false));
		assertThrows(UserExistException.class,
				() -> s.addNewUser("admin", "bob", "x", "x", "x", now, "x", true, 0, now, true, 0, false));
		assertTrue(s.getRolesNameByUser("bob").contains("everyone"));
		assertNull(s.addUserToParentRole("bob", "administrators"));
		assertTrue(s.isAdminUser("bob"));
		assertThrows(NoSuchRoleException.class, () -> s.addUserToParentRole("bob", "noSuchRole"));
		assertThrows(NoSuchUserException.class, () -> s.addUserToParentRole("noSuchUser", "everyone"));
		assertNull(s.getUserManager().changePassword("bob", "pw2"));
		assertNull(s.addNewUser("admin", "carl", "Carl", "", "", now, "c", true, 0, now, true, 0, false));

		// a new service on the same realm reads the tables back
		SecurityServiceImpl s2 = open();
		assertTrue(s2.getAllUsersName().contains("bob"));
		assertEquals("pw2", ServerUtil.decode(s2.getPassword("bob")));
		assertTrue(s2.isAdminUser("bob"));
		assertTrue(s2.getUsersNameByRole("administrators").contains("bob"));
		assertTrue(s2.getDefaultAcl().checkPermission(s2.getUser("bob"), JPermissionImpl.READ));

		assertNull(s2.removeUserFromParentRole("bob", "administrators"));
		assertFalse(s2.isAdminUser("bob"));
		assertNull(s2.removeUser("carl", null));
		assertThrows(NoSuchUserException.class, () -> s2.getUser("carl"));

		SecurityServiceImpl s3 = open();
		assertFalse(s3.isAdminUser("bob"));
		assertFalse(s3.getAllUsersName().contains("carl"));
		// the built-ins are not made again once the tables hold users
		assertEquals(3, s3.getAllUsersName().size());
	}

	@Test
	void importingAnLdapGroupAgainKeepsTheRolePrivileges() throws Exception {
		SecurityServiceImpl s = open();
		assertNull(s.addLDAPGroup(new LDAPGroupImpl("sales"), true));
		Vector deploy = new Vector();
		deploy.add(CSUtil.PRIVILEGE_DEPLOY_REPORT);
		s.setPrincipalPrivileges(s.getRole("sales"), deploy);
		assertNull(s.addLDAPGroup(new LDAPGroupImpl("sales"), true));
		assertEquals(deploy, s.getPrincipalPrivileges(s.getRole("sales")));
	}

	@Test
	void refusedRemovalOfAGroupMemberKeepsHisEveryoneRole() throws Exception {
		SecurityServiceImpl s = open();
		Date now = new Date();
		assertNull(s.addNewUser("admin", "dan", "Dan", "", "", now, "d", true, 0, now, true, 0, false));
		assertNull(s.addNewGroup("team", ""));
		assertNull(s.addUserToGroup("dan", "team"));
		assertThrows(InUseException.class, () -> s.removeUser("dan", null));
		assertTrue(open().getRolesNameByUser("dan").contains("everyone"));
	}

	@Test
	void userAttributesCopiedToAnotherUserKeepFullNameAndDescription() {
		Date now = new Date(1700000000000L);
		UserImpl bob = new UserImpl("bob", "Bob B", "tester", "bob@localhost", now, "pw", false, true, 0, now, true, 0,
				false, false, false, false, false, false, 0, 0);
		UserImpl copy = new UserImpl("bob2");
		copy.setAttribues(bob.getAttributes());
		assertEquals("Bob B", copy.getFullName());
		assertEquals("tester", copy.getDescription());
		assertEquals("bob@localhost", copy.getEmail());
	}
}
