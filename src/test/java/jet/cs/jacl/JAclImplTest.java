package jet.cs.jacl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.acl.Permission;
import java.security.Principal;
import java.util.Hashtable;

import jet.acl.JetCLSPolicy;
import jet.acl.JetPolicy;
import jet.cs.secinfo.BaseGroupImpl;
import jet.cs.secinfo.BaseRoleImpl;
import jet.cs.secinfo.BaseUserImpl;

import org.junit.jupiter.api.Test;

/** The permissions of a resource: direct entries, what a user draws from its groups, and a direct deny. */
class JAclImplTest {
	private final Hashtable users = new Hashtable(), groups = new Hashtable(), roles = new Hashtable();
	private final SecurityData sd = new SecurityData() {
		public BaseUser getUser(String name) {
			return (BaseUser) users.get(name);
		}

		public BaseRole getRole(String name) {
			return (BaseRole) roles.get(name);
		}

		public BaseGroup getGroup(String name) {
			return (BaseGroup) groups.get(name);
		}
	};

	private BaseUserImpl user(String name, String group) {
		BaseUserImpl u = new BaseUserImpl();
		u.setName(name);
		if (group != null)
			u.addGroup(group);
		users.put(name, u);
		return u;
	}

	private JAclEntryImpl entry(Principal p, boolean deny, Permission... perms) {
		JAclEntryImpl e = new JAclEntryImpl(p.getName(), sd);
		e.setPrincipal(p);
		if (deny)
			e.setNegativePermissions();
		for (Permission perm : perms)
			e.addPermission(perm);
		return e;
	}

	@Test
	void permissionsComeFromEntriesGroupsAndDenies() throws Exception {
		BaseGroupImpl sales = new BaseGroupImpl();
		sales.setName("sales");
		sales.addUser("bob");
		sales.addUser("alice");
		groups.put("sales", sales);
		BaseUserImpl bob = user("bob", "sales"), alice = user("alice", "sales"), eve = user("eve", null);

		JAclImpl acl = new JAclImpl("/SampleReports/a.cls", sd);
		assertTrue(acl.addEntry(null, entry(sales, false, JPermissionImpl.READ, JPermissionImpl.WRITE)));
		assertTrue(acl.addEntry(null, entry(bob, true, JPermissionImpl.WRITE)));
		assertTrue(acl.addEntry(null, entry(eve, false, JPermissionImpl.EXECUTE)));
		assertFalse(acl.addEntry(null, entry(eve, false, JPermissionImpl.DELETE)), "an entry is not replaced");

		assertTrue(acl.checkPermission(alice, JPermissionImpl.WRITE), "from her group");
		assertTrue(acl.checkPermission(bob, JPermissionImpl.READ), "from his group");
		assertFalse(acl.checkPermission(bob, JPermissionImpl.WRITE), "his own deny wins over the group");
		assertTrue(acl.checkPermission(eve, JPermissionImpl.READ), "execute gives read");
		assertFalse(acl.checkPermission(eve, JPermissionImpl.DELETE));
		assertFalse(acl.checkPermission(alice, JPermissionImpl.DELETE));

		acl.removeJAclEntry(eve, true);
		acl.addEntry(null, entry(eve, false, JPermissionImpl.GRANT));
		assertTrue(acl.checkPermission(eve, JPermissionImpl.DELETE), "grant gives all");
	}

	/** A user's policy, his own united with his group's, is the same each time and leaves his stored one alone. */
	@Test
	void policyPermissionLeavesStoredPermissionsAlone() throws Exception {
		BaseGroupImpl sales = new BaseGroupImpl();
		sales.setName("sales");
		sales.addUser("bob");
		groups.put("sales", sales);
		BaseUserImpl bob = user("bob", "sales");
		JetPolicy own = new JetPolicy(), group = new JetPolicy();
		own.addPolicy(new JetPolicy());
		group.addPolicy(new JetPolicy());
		group.addPolicy(new JetPolicy());
		JAclImpl acl = new JAclImpl("/SampleReports/a.cls", sd);
		acl.addEntry(null, entry(bob, false, new JPermissionImpl(JPrivilege.VISIBLE, 1, own)));
		acl.addEntry(null, entry(sales, false, new JPermissionImpl(JPrivilege.VISIBLE, 1, group)));

		JPolicy first = acl.getPolicyPermission(bob, "visible", 1).getPolicy();
		assertEquals(first, acl.getPolicyPermission(bob, "visible", 1).getPolicy());
		assertEquals(own, ((JPermission) acl.getJAclEntry(bob, true).permissions().nextElement()).getPolicy());
	}

	/** A role's own policy, asked for the role and then for a user of the role, reaches the user as inherited, not as his own. */
	@Test
	void roleQueryLeavesItsPolicyInheritedForItsUsers() throws Exception {
		BaseRoleImpl clerks = new BaseRoleImpl();
		clerks.setName("clerks");
		roles.put("clerks", clerks);
		BaseUserImpl bob = user("bob", null);
		bob.addParentRole("clerks");
		JAclImpl acl = new JAclImpl("/SampleReports/a.cls", sd);
		acl.addEntry(null, entry(clerks, false, new JPermissionImpl(JPrivilege.VISIBLE, 2, new JetCLSPolicy())));

		assertTrue(acl.getPolicyPermission(clerks, "visible", 2).getPolicy().isIndividual());
		assertFalse(acl.getPolicyPermission(bob, "visible", 2).getPolicy().isIndividual());
	}

	/** A permission made without a policy, intersected with one that has a policy, takes that policy. */
	@Test
	void permissionWithoutPolicyIntersects() throws Exception {
		JetPolicy policy = new JetPolicy();
		policy.addPolicy(new JetPolicy());
		JPermission none = new JPermissionImpl(JPrivilege.VISIBLE, 1, null);
		assertEquals(policy, none.intersect(new JPermissionImpl(JPrivilege.VISIBLE, 1, policy)).getPolicy());
	}
}
