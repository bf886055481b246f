package jet.server.userman;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The users and groups of a V5.2 realm, which share one name space.
 */
class SharedPasswordRealmTest {
	@Test
	void aNewUserIsRefusedOnlyWhenAGroupHasHisName() throws Exception {
		SharedPasswordRealm r = new SharedPasswordRealm("sales");
		r.makeGroup("sales");
		r.makeGroup("managers");
		r.createUser("alice", "pw");
		// A group already holds this name, so no user is made; alice names no group and is made.
		r.createUser("managers", "pw");
		assertTrue(r.isUserExist("alice"));
		assertFalse(r.isUserExist("managers"));
	}
}
