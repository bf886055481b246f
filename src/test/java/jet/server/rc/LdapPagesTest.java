package jet.server.rc;

import static jet.server.rc.AdminPagesTest.post;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.OperationType;

import jet.cs.ExProperties;
import jet.server.ServerBehindCheck;
import jet.server.userman.AclEntryImpl;
import jet.server.userman.AclImpl;
import jet.server.userman.Realm;

/**
 * The LDAP pages of the admin server against an in-memory directory, their forms submitted as a
 * browser does: the support form's test and queries, its save, the import (users who then log in
 * to the report server) and the synchronization check.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LdapPagesTest {
	/**
	 * The base DN of the in-memory directory. The form sends it as txRoot.
	 */
	private static final String ROOT = "dc=i30,dc=test";
	private static ServerBehindCheck server;
	private static InMemoryDirectoryServer directory;

	@BeforeAll
	static void start() throws Exception {
		server = ServerBehindCheck.get();
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(ROOT);
		config.addAdditionalBindCredentials("cn=Manager," + ROOT, "secret");
		// Every search needs a bind. A wrong manager password, or a test with no credentials,
		// therefore cannot read entries.
		config.setAuthenticationRequiredOperationTypes(OperationType.SEARCH); // no anonymous reads
		// Port 0 takes any free port. The form reads it back through getListenPort.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		directory = new InMemoryDirectoryServer(config);
		directory.add("dn: " + ROOT, "objectClass: domain", "dc: i30");
		directory.add("dn: ou=people," + ROOT, "objectClass: organizationalUnit", "ou: people");
		directory.add("dn: ou=groups," + ROOT, "objectClass: organizationalUnit", "ou: groups");
		directory.add("dn: uid=i30ann,ou=people," + ROOT, "objectClass: inetOrgPerson", "uid: i30ann", "cn: Ann Lee",
				"sn: Lee", "mail: ann@i30.test", "userPassword: annpw");
		directory.add("dn: uid=i30ben,ou=people," + ROOT, "objectClass: inetOrgPerson", "uid: i30ben", "cn: Ben Ray",
				"sn: Ray", "userPassword: {SSHA}b2QTsq5lqzqZ9qKnCv9xVu6ajyHx1hSg");
		directory.add("dn: cn=i30team,ou=groups," + ROOT, "objectClass: groupOfUniqueNames", "cn: i30team",
				"description: The team", "uniqueMember: uid=i30ann,ou=people," + ROOT);
		directory.startListening();
	}

	@AfterAll
	static void stop() throws Exception {
		// The support form with LDAP support unchecked is sent before the directory stops.
		post("admin:", "/jradmin/RequestConfigLdap", form("simple", "secret", false), null);
		directory.shutDown(true);
	}

	/** The support form as the page writes it (OpenLDAP's settings, the people under ou=people). */
	private static String form(String encryption, String password, boolean enable) {
		// The support box is sent only when enable is set, as a browser leaves an unchecked box
		// out of the form.
		return "cbbDefaultSetting=Current+Settings&isload=&txLdapUrl=ldap%3A%2F%2F127.0.0.1&txPort="
				+ directory.getListenPort() + "&txEncryptedPort=&txRoot=" + ROOT + "&txManagerName=cn%3DManager%2C" + ROOT
				+ "&txPassword=" + password + "&cbbEncryptionType=" + encryption + (enable ? "&chbEnableSupport=on" : "")
				+ "&txUserID=uid&txUserCN=cn&txUserPassword=userPassword&txUserDN=ou%3Dpeople&txUserFilter="
				+ URLEncoder.encode("(&(uid=*)(objectclass=person))", StandardCharsets.ISO_8859_1)
				+ "&txGroupCN=cn&txGroupMemberType=uniqueMember&txGroupDN=ou%3Dgroups&txGroupFilter="
				+ URLEncoder.encode("(&(cn=*)(objectclass=groupofuniquenames))", StandardCharsets.ISO_8859_1)
				+ "&txAdminGroup=";
	}

	/**
	 * The answer of the report server to a new session of the user, which then logs out: the user
	 * it names, or why it refuses. Without a licence it admits one session at a time, so a user
	 * it authenticates may be refused as one too many while another test's session is open.
	 */
	private static String logIn(String user) throws Exception {
		// Logs on over three requests. The first gets the session cookie and challenge, the second
		// is answered with the user, and the third logs out. The answer is "status message" on
		// refusal, e.g. "401 null" when no message header comes back.
		String cookie = null, answer = null;
		// the first request of a session is answered with the challenge and is sent again
		for (int i = 0; i < 3; i++) {
			HttpURLConnection c = (HttpURLConnection) new URL(server.url("/jrserver?jrs.cmd=jrs."
					+ (i < 2 ? "get_current_user" : "logout"))).openConnection();
			c.setRequestProperty("User-Agent", "JRViewer/1.0");
			c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(user.getBytes()));
			if (cookie != null)
				c.setRequestProperty("Cookie", cookie);
			// Reading a header sends the request. Only the cookie's "name=value" part is sent back
			// on later requests.
			String set = c.getHeaderField("Set-Cookie");
			if (set != null)
				cookie = set.split(";")[0];
			if (i == 1)
				answer = c.getResponseCode() == 200 ? c.getHeaderField("jrs.current_user") : c.getResponseCode() + " " + c.getHeaderField("JRS-MESSAGE");
		}
		return answer;
	}

	/**
	 * Runs first, before the support is enabled by the save at order 3.
	 */
	@Test
	@Order(1)
	void theCheckWithoutLdapSupportSaysSo() throws Exception {
		String[] page = new String[1];
		assertEquals(200, post("admin:", "/jradmin/LdapSynchronizationCheck", null, page));
		assertTrue(page[0].contains("LDAP support is disabled."), page[0]);
	}

	@Test
	@Order(2)
	void theSupportFormTestsAndQueriesTheDirectory() throws Exception {
		String[] page = new String[1];
		post("admin:", "/jradmin/RequestConfigLdap", form("simple", "secret", false) + "&buttonConfigLdapTestConnection=Test", page);
		assertTrue(page[0].contains("succeed!"), page[0]);
		post("admin:", "/jradmin/RequestConfigLdap", form("simple", "wrong", false) + "&buttonConfigLdapTestConnection=Test", page);
		assertTrue(page[0].contains("failed!"), page[0]);
		post("admin:", "/jradmin/RequestConfigLdap", form("simple", "secret", false) + "&buttonConfigLdapUserQuery=User", page);
		assertTrue(page[0].contains("i30ann") && page[0].contains("Ann Lee") && page[0].contains("i30ben"), page[0]);
		post("admin:", "/jradmin/RequestConfigLdap", form("simple", "secret", false) + "&buttonConfigLdapGroupQuery=Group", page);
		assertTrue(page[0].contains("i30team") && page[0].contains("The team"), page[0]);
	}

	@Test
	@Order(3)
	void theEncryptionChosenIsSaved() throws Exception {
		String[] page = new String[1];
		post("admin:", "/jradmin/RequestConfigLdap", form("none", "", true) + "&buttonConfigLdap=Save", page);
		assertTrue(page[0].contains("changed"), page[0]);
		ExProperties saved = new ExProperties();
		saved.load(server.home.resolve("bin/server.properties").toString());
		assertEquals("none", saved.getProperty("ldaprealm.authentication"));
		post("admin:", "/jradmin/RequestConfigLdap", null, page);
		// The page writes "selected" with no space before it.
		assertTrue(page[0].contains("<option value=\"none\"selected>"), page[0]);
	}

	@Test
	@Order(4)
	void importedUsersLogIn() throws Exception {
		String[] page = new String[1];
		// The connection saved here must survive the refused group query and the test that follow.
		post("admin:", "/jradmin/RequestConfigLdap", form("simple", "secret", true) + "&buttonConfigLdap=Save", page);
		// a query that the directory refuses, or an anonymous test, leaves the saved connection as it is
		post("admin:", "/jradmin/RequestConfigLdap", form("simple", "wrong", true) + "&buttonConfigLdapGroupQuery=Group", page);
		post("admin:", "/jradmin/RequestConfigLdap", form("none", "", true) + "&buttonConfigLdapTestConnection=Test", page);
		assertTrue(page[0].contains("succeed!"), page[0]);
		post("admin:", "/jradmin/RequestConfigLdapImport", null, page);
		assertTrue(page[0].contains("name=\"buttonRequestConfigLdapImportConfirm\""), page[0]);
		post("admin:", "/jradmin/RequestConfigLdapImport", "cbbImportType=Ask+before+overwrite&buttonRequestConfigLdapImportConfirm=Import+All", page);
		// Before the import, no directory user exists in the realm.
		assertTrue(page[0].contains("No users exists."), page[0]);
		// the hashed password is asked for anew
		post("admin:", "/jradmin/RequestConfigLdapImport", "cbbShowType=User%28s%29&buttonConfigLdapImport=Yes", page);
		// Only Ben, whose password is hashed, gets a password field, and it sits inside the form.
		assertTrue(page[0].indexOf("<form") < page[0].indexOf("buttonConfigLdapImport") && page[0].contains("pw_i30ben")
				&& !page[0].contains("pw_i30ann"), page[0]);
		post("admin:", "/jradmin/RequestConfigLdapImport", "pw_i30ben=benpw&confirmPw_i30ben=benpw&buttonConfigLdapImport=OK", page);
		assertTrue(page[0].contains("Import finished!"), page[0]);

		// Either the user is logged in, or it is authenticated and then refused as one session too
		// many.
		assertTrue(logIn("i30ann:annpw").matches("i30ann|406 Too\\+many\\+users.*"));
		assertTrue(logIn("i30ben:benpw").matches("i30ben|406 Too\\+many\\+users.*"));
		assertEquals("401 null", logIn("i30ann:wrong"));
		assertTrue(Realm.get("defaultRealm").getGroup("i30team").isMember(Realm.get("defaultRealm").getUser("i30ann")));
		post("admin:", "/jradmin/RequestConfigLdapImport", "cbbImportType=Ask+before+overwrite&buttonRequestConfigLdapImportConfirm=Import+All", page);
		assertTrue(page[0].contains("Ann Lee") && !page[0].contains("No users exists."), page[0]);
		// overwriting all answers the import's page alone
		post("admin:", "/jradmin/RequestConfigLdapImport", "cbbImportType=Overwrite+all+existing+users+or+groups&buttonRequestConfigLdapImportConfirm=Import+All", page);
		// The answer must hold exactly one HTML page.
		assertEquals(1, page[0].split("<html").length - 1, page[0]);
	}

	@Test
	@Order(5)
	void theSynchronizationCheckRemovesAPrincipalGoneFromRealmAndDirectory() throws Exception {
		// An ACL entry for a principal that exists in neither the realm nor the directory, which
		// the check must offer to delete.
		AclImpl acl = (AclImpl) Realm.get("defaultRealm").getAcl("rootAcl");
		acl.addEntry(null, new AclEntryImpl("i30gone"));
		String[] page = new String[1];
		post("admin:", "/jradmin/RequestConfigLdapSynchronizationCheckConfirm", null, page);
		assertTrue(page[0].contains("i30gone") && page[0].contains("name=\"buttonLdapSynchronizationCheck\""), page[0]);
		post("admin:", "/jradmin/RequestConfigLdapSynchronizationCheckConfirm", "buttonLdapSynchronizationCheck=Delete+All", page);
		assertTrue(page[0].contains("Synchronization check OK!"), page[0]);
		assertFalse(Collections.list(acl.entries()).stream()
				.anyMatch(e -> "i30gone".equals(((AclEntryImpl) e).getNotExistInRealmPrincipalName())));
	}

	@Test
	@Order(6)
	void theImportListWithoutTheDirectorySaysSo() throws Exception {
		// Runs last, because it stops the directory the earlier tests use.
		directory.shutDown(true);
		String[] page = new String[1];
		post("admin:", "/jradmin/RequestConfigLdapImport", "cbbImportType=Ask+before+overwrite&buttonRequestConfigLdapImportConfirm=Import+All", page);
		assertTrue(page[0].contains("LDAP Connection error"), page[0]);
	}
}
