package jet.server.userman.ldap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import jet.cs.ExProperties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The LDAP realm settings, whose user and group folders are kept relative to the realm root.
 */
class LdapEnvironmentsTest {
	@AfterEach
	void dropSettings() {
		// The settings are static, so empty ones replace those this test set before the next test
		// runs.
		new LdapEnvironments(new ExProperties());
	}

	@Test
	void foldersEqualToTheRootBecomeEmpty() {
		ExProperties p = new ExProperties();
		p.setProperty(LdapEnvironments.ENV_ROOT, "dc=example,dc=com");
		p.setProperty(LdapEnvironments.ENV_USER_SCHEME_DN, "dc=example,dc=com");
		p.setProperty(LdapEnvironments.ENV_GROUP_SCHEME_DN, "ou=groups,dc=example,dc=com");
		// A folder equal to the root becomes empty; one below it keeps only its part above the
		// root, "ou=groups".
		new LdapEnvironments(p).buildProperties();
		assertEquals("", LdapEnvironments.getProperty(LdapEnvironments.ENV_USER_SCHEME_DN));
		assertEquals("ou=groups", LdapEnvironments.getProperty(LdapEnvironments.ENV_GROUP_SCHEME_DN));
	}
}
