package jet.server.userman.ldap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import jet.cs.ExProperties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * An LDAP group read with the realm settings as a query of the admin pages gives them.
 */
class LdapGroupTest {
	@AfterEach
	void dropSettings() {
		new LdapEnvironments(new ExProperties());
	}

	@Test
	void aGroupFolderEqualToTheRootSearchesTheRoot() {
		ExProperties p = new ExProperties();
		p.setProperty(LdapEnvironments.ENV_ROOT, "dc=example,dc=com");
		p.setProperty(LdapEnvironments.ENV_GROUP_SCHEME_DN, "dc=example,dc=com");
		// The settings go in first, because the static groupDN is worked out when the group is
		// made.
		new LdapEnvironments(p);
		new LdapGroup();
		assertEquals("", LdapGroup.groupDN);
	}
}
