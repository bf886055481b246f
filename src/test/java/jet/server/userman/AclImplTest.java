package jet.server.userman;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.Principal;
import java.security.acl.Permission;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The permission rules of the V5.2 realm ACLs (on the java.security.acl types): grants of the
 * user and of its groups count, the user's own denies win over group grants, and a principal has
 * at most one positive and one negative entry.
 */
class AclImplTest {
	private static final String REALM = "aclTestRealm";

	@AfterEach
	void dropRealm() {
		// The realm list is static, so the realm is taken out after each test to free its name for
		// the next.
		Realm.remove(REALM);
	}

	@Test
	void groupGrantsOwnDeniesAndOneEntryOfEachKind() throws Exception {
		SharedPasswordRealm r = new SharedPasswordRealm(REALM);
		// The entries carry only a realm name and a principal name, so the realm is registered
		// under that name before they are checked.
		Realm.add(r);
		// every realm has the group of everyone, which each user belongs to
		r.makeGroup("everyone");
		r.createUser("alice", "pw");
		r.createUser("bob", "pw");
		Principal alice = r.getUser("alice");
		Principal bob = r.getUser("bob");
		GroupImpl sales = (GroupImpl) r.makeGroup("sales");
		assertTrue(sales.addMember(alice));
		Permission run = Permissions.getPermission(Permissions.P_RPT_RUN);
		Permission view = Permissions.getPermission(Permissions.P_RST_VIEW);

		AclImpl acl = (AclImpl) r.makeAcl("acl1", null);
		AclEntryImpl group = new AclEntryImpl("sales");
		group.setRealmName(REALM);
		group.addPermission(run);
		group.addPermission(view);
		assertTrue(acl.addEntry(null, group));
		AclEntryImpl deny = new AclEntryImpl("alice");
		deny.setRealmName(REALM);
		// This entry denies what is added to it, giving alice one negative entry beside the
		// positive entry of her group.
		deny.setNegativePermissions();
		deny.addPermission(view);
		assertTrue(acl.addEntry(null, deny));
		AclEntryImpl own = new AclEntryImpl("bob");
		own.setRealmName(REALM);
		own.addPermission(view);
		// Bob is not in sales, so this grant of view is all he gets.
		assertTrue(acl.addEntry(null, own));

		assertTrue(acl.checkPermission(sales, view));
		assertTrue(acl.checkPermission(alice, run), "granted through the group");
		assertFalse(acl.checkPermission(alice, view), "her own deny wins over the group's grant");
		assertTrue(acl.checkPermission(bob, view));
		// Run is granted only to sales, which bob is not in.
		assertFalse(acl.checkPermission(bob, run));
		// A principal that is neither a user nor a group of the realm gets null, even when its
		// name is a group's.
		assertNull(acl.getPermissions(new Principal() {
			public String getName() {
				return "sales";
			}
		}), "only users and groups have permissions");

		// a second positive entry of the same group is refused
		AclEntryImpl again = new AclEntryImpl("sales");
		again.setRealmName(REALM);
		again.addPermission(run);
		// Sales already has a positive entry, so a second one is refused rather than merged.
		assertFalse(acl.addEntry(null, again));
	}
}
