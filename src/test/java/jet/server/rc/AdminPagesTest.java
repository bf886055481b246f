package jet.server.rc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.report.mail.mailconfig;
import jet.server.ServerBehindCheck;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.http.HttpUtil;
import jet.server.api.exception.UnknownResource;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrserver.http.JRHttpUserSessionManager;
import jet.server.userman.Realm;

/**
 * The admin pages of the server started behind the licence check, submitted as their forms are:
 * a user made on the pages in the active realm logs in; two settings pages saved in a row both
 * stay saved; the resource, preference, mail, realm and log pages.
 */
class AdminPagesTest {
	private static ServerBehindCheck server;

	/** The status of the page, whose text goes into page[0] when it is given. */
	static int post(String user, String path, String form, String[] page) throws Exception {
		// Sends a GET to the admin page, or a POST when a form is given, and returns its status.
		// The page's text is read only on a 200, so after any other status page[0] still holds the
		// page an earlier call left there.
		HttpURLConnection c = (HttpURLConnection) new URL(ServerBehindCheck.get().adminUrl(path)).openConnection();
		// The user is "name:password" as Basic sends it, so "admin:" is the admin with an empty
		// password.
		c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(user.getBytes()));
		if (form != null) {
			// Turns the request into a POST. Without a form it stays a GET, which is how
			// query-string pages such as ListMember are fetched.
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				// The form must already be URL-encoded. It is written as ISO-8859-1, the charset
				// the page text is read back in.
				out.write(form.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		int status = c.getResponseCode();
		if (page != null && status == 200)
			try (InputStream in = c.getInputStream()) {
				page[0] = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
			}
		return status;
	}

	@Test
	void aUserMadeOnThePagesLogsIn() throws Exception {
		server = ServerBehindCheck.get();
		String[] page = new String[1];
		java.io.File errorLog = server.home.resolve("logs/error.log").toFile();
		// The error log's size before the save. If the file grows, the save logged an error.
		long logged = errorLog.length();
		assertEquals(200, post("admin:", "/jradmin/NewUser",
				"realm=defaultRealm&user=i20user&password=pw20&confirm=pw20&email=&description=&buttonNewUser=+OK+", page));
		assertTrue(page[0].contains("i20user"), page[0]);
		assertEquals(logged, errorLog.length()); // the user's folder is saved without an error
		// the group page's form: the member's box and the Add button
		post("admin:", "/jradmin/ListMember?realm=defaultRealm&group=administrators&add_User_i20user=ON&buttonAddMember=Add",
				null, null);
		// The new user passes Basic log-on only once the group page has added it to
		// administrators. A wrong password gets 401.
		assertEquals(200, post("i20user:pw20", "/jradmin/ListUser", null, null));
		assertEquals(401, post("i20user:wrong", "/jradmin/ListUser", null, null));
	}

	@Test
	void twoSettingsPagesSavedInARowBothStay() throws Exception {
		server = ServerBehindCheck.get();
		String[] page = new String[1];
		// The server's own port is sent back so the saved settings keep it. These settings take
		// effect at the next start, hence "next time".
		post("admin:", "/jradmin", "port=" + server.port + "&maxHandler=50&maxConnection=1000&timeout=620"
				+ "&activeRealm=defaultRealm&serviceAddress=all&addressValue=*&buttonConfigService=+OK+", page);
		assertTrue(page[0].contains("next time"), page[0]);
		post("admin:", "/jradmin", "type=0&level=1&logTo=1&file=access.log&rolloverSize=1000&bufferSize=12"
				+ "&flushTime=5000&buttonConfigLog=+OK+", page);
		// A flush time under 10000 ms is refused and nothing is saved. The following form
		// resubmits with a valid value.
		assertTrue(page[0].contains("The flush time must be at least 10000 milliseconds."), page[0]);
		post("admin:", "/jradmin", "type=0&level=1&logTo=1&file=access.log&rolloverSize=1000&bufferSize=12"
				+ "&flushTime=600000&buttonConfigLog=+OK+", page);
		assertTrue(page[0].contains("changed"), page[0]);

		ExProperties saved = new ExProperties();
		saved.load(server.home.resolve("bin/server.properties").toString());
		// The timeout from the first page must still be saved after the log page's save. This is
		// the check that two saves in a row both stay.
		assertEquals("620", saved.getProperty("httpserver.timeout"));
		// The buffer size entered as 12 is stored as 12 × 1024 = 12288.
		assertEquals("12288", saved.getProperty("log.access.rolling_logfile.buffer"));
	}

	/** A resource node made, renamed and removed on the Resource page, in the report server's tree. */
	@Test
	void aResourceNodeRenamedAndRemovedOnThePageLeavesTheServersTree() throws Exception {
		server = ServerBehindCheck.get();
		String[] page = new String[1];
		String form = "realm=defaultRealm&user=admin&listtype=catrpt&node=";
		// "(R)/" is the root's node value on the page. The new node's name is read back from its
		// hidden node field, "(R)/(R)name".
		post("admin:", "/jradmin", form + URLEncoder.encode("(R)/", "ISO-8859-1") + "&buttonAddNewResourceNode=New", page);
		Matcher made = Pattern.compile("name=\"node\" value=\"\\(R\\)/\\(R\\)(\\w+)\"").matcher(page[0]);
		assertTrue(made.find(), page[0]);
		ResourceTreeManagerImpl tree = jet.server.jrc.security.UserDataToolkit.getResourceManager("defaultRealm");
		// getNodeByPath throws UnknownResource for a missing path, so this call alone shows the
		// node is in the server's tree.
		tree.getNodeByPath("/" + made.group(1));

		post("admin:", "/jradmin", form + URLEncoder.encode("(R)/(R)" + made.group(1), "ISO-8859-1")
				+ "&rscname=i29renamed&realpath=&rscdescription=&reachable=ALL&buttonConfirmEditingResourceNode=+OK+", page);
		assertEquals("i29renamed", tree.getNodeByPath("/i29renamed").getName());
		assertThrows(UnknownResource.class, () -> tree.getNodeByPath("/" + made.group(1)));

		post("admin:", "/jradmin", form + URLEncoder.encode("(R)/(R)i29renamed", "ISO-8859-1") + "&buttonRemoveResourceNode=Delete", page);
		assertThrows(UnknownResource.class, () -> tree.getNodeByPath("/i29renamed"));
	}

	/** Set Reachable on the Add Reachables page saves the files it was given. */
	@Test
	void filesSetReachableOnThePageAreSaved() throws Exception {
		server = ServerBehindCheck.get();
		String[] page = new String[1];
		// A real folder with one file, so the Add Reachables page has a file to set.
		java.nio.file.Path dir = java.nio.file.Files.createDirectories(server.home.resolve("i48files"));
		java.nio.file.Files.write(dir.resolve("i48.txt"), new byte[] { 'x' });
		String form = "realm=defaultRealm&user=admin&listtype=catrpt&node=";
		post("admin:", "/jradmin", form + URLEncoder.encode("(R)/", "ISO-8859-1") + "&buttonAddNewResourceNode=New", page);
		Matcher made = Pattern.compile("name=\"node\" value=\"\\(R\\)/\\(R\\)(\\w+)\"").matcher(page[0]);
		assertTrue(made.find(), page[0]);
		String node = URLEncoder.encode("(R)/(R)" + made.group(1), "ISO-8859-1");
		post("admin:", "/jradmin", form + node + "&rscname=" + made.group(1) + "&realpath=" + URLEncoder.encode(dir.toString(), "ISO-8859-1")
				+ "&rscdescription=&reachable=allNOT&buttonConfirmEditingResourceNode=+OK+", page);
		post("admin:", "/jradmin", form + node + "&dir=" + URLEncoder.encode(dir.toString(), "ISO-8859-1")
				+ "&exts=*&reachables=i48.txt&filename=&buttonConfirmOnAddReachablePage=Set", page);
		String saved = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(jet.server.ServerEnv.realmsPath, "defaultRealm", "resource.properties")));
		assertTrue(saved.contains("i48.txt"), saved + page[0]);
	}

	/** Preference Setting's Save, by the name its page gives the button. */
	@Test
	void thePreferencePageSaves() throws Exception {
		server = ServerBehindCheck.get();
		String[] page = new String[1];
		post("admin:", "/jradmin/SetDefaultPreference", null, page);
		// The page decides the Save button's name, and the form has to send that name back for the
		// save to happen.
		Matcher save = Pattern.compile("<input type=submit name=(\\w+) value=\" Save \">").matcher(page[0]);
		assertTrue(save.find(), page[0]);
		post("admin:", "/jradmin/SaveDefaultPreference", "count=1&name0=locale_nls&value0=en__&" + save.group(1) + "=+Save+", page);
		assertTrue(page[0].contains("has been saved"), page[0]);
	}

	@Test
	void theMailPageKeepsTheMaximumMailSize() throws Exception {
		server = ServerBehindCheck.get();
		// The mail form has no size field. The saved file must still carry mailconfig.maxMailSize.
		post("admin:", "/jradmin", "smtp=&Port=" + mailconfig.SMTPServerPort + "&mailbox=&format=" + mailconfig.DefaultFormat
				+ "&buttonConfigMail=+OK+", null);
		ExProperties saved = new ExProperties();
		saved.load(server.home.resolve("bin/mailconfig.properties").toString());
		assertEquals(String.valueOf(mailconfig.maxMailSize), saved.getProperty("jrs.maxmailsize"));
	}

	/** The Edit Realm page: one realm field, and its OK saves the scheme and answers the realm list. */
	@Test
	void aRealmEditedOnItsPageTakesItsScheme() throws Exception {
		server = ServerBehindCheck.get();
		String[] page = new String[1];
		post("admin:", "/jradmin", "realm=i29realm&scheme=basic&buttonNewRealm=OK", null);
		post("admin:", "/jradmin/RequestEditRealm?name=i29realm", null, page);
		// The number of pieces minus one is the number of realm fields. For example, two pieces
		// mean one field.
		assertEquals(1, page[0].split("name=\"?realm\\b").length - 1, page[0]);
		Matcher ok = Pattern.compile("type=submit value=OK name=(\\w+)").matcher(page[0]);
		assertTrue(ok.find(), page[0]);
		post("admin:", "/jradmin", "realm=i29realm&scheme=digest&" + ok.group(1) + "=OK", page);
		assertTrue(page[0].contains("Realm List"), page[0]);
		// Digest is kept as scheme 1.
		assertEquals(1, Realm.get("i29realm").getScheme());
		// the page shows the realm's own scheme, and a start keeps the one saved
		post("admin:", "/jradmin/RequestEditRealm?name=i29realm", null, page);
		assertTrue(page[0].contains("<input type=radio CHECKED value=digest"), page[0]);
		// After a restart, the scheme must come from the realm's saved properties, not from
		// memory.
		ServerBehindCheck.restartReportServer();
		assertEquals("1", jet.server.jrc.security.UserDataToolkit.loadRealmProperties("i29realm").getProperty("scheme"));
		// a realm made with Digest checked on the New Realm page is Digest
		post("admin:", "/jradmin", "realm=i41realm&scheme=digest&buttonNewRealm=OK", null);
		assertEquals(1, Realm.get("i41realm").getScheme());
		assertEquals("1", jet.server.jrc.security.UserDataToolkit.loadRealmProperties("i41realm").getProperty("scheme"));
	}

	/** Apply on the Edit User's Permissions page, which posts the member chosen in its list. */
	@Test
	void permissionsAppliedOnTheUserPermissionsPageGoToThatMember() throws Exception {
		server = ServerBehindCheck.get();
		String[] page = new String[1];
		post("admin:", "/jradmin", "realm=defaultRealm&ACL=i48acl&buttonNewAcl=OK", null);
		StringBuilder form = new StringBuilder("realm=defaultRealm&ACL=i48acl&member=admin&buttonApplyPermission=Apply");
		// The form has one numbered field per permission, from 0 up. Only the first is allowed.
		for (int i = 0; i < java.util.Collections.list(jet.server.userman.Permissions.elements()).size(); i++)
			form.append('&').append(i).append(i == 0 ? "=allow" : "=none");
		assertEquals(200, post("admin:", "/jradmin", form.toString(), page));
		assertTrue(page[0].contains("Edit User's Permissions"), page[0]);
		java.security.acl.AclEntry entry = (java.security.acl.AclEntry) Realm.get("defaultRealm").getAcl("i48acl").entries().nextElement();
		assertEquals("admin", entry.getPrincipal().getName());
	}

	/** Digest log-on of the report server: the answer a client sends for the password it knows. */
	@Test
	void usersLogOnWithDigest() throws Exception {
		server = ServerBehindCheck.get();
		post("admin:", "/jradmin/NewUser", "realm=defaultRealm&user=i37user&password=pw37&confirm=pw37&email=&description=&buttonNewUser=+OK+", null);
		JRHttpUserSessionManager sessions = (JRHttpUserSessionManager) HttpUtil.getHttpRptServer().getHttpUserSessionManager();
		String uri = "/jrserver?jrs.cmd=jrs.get_current_user";
		for (String[] user : new String[][] { { "admin", "" }, { "i37user", "pw37" } }) {
			// HA1 = H(user:realm:password), and the response = H(HA1:nonce:H(method:uri)) with
			// "n37" as the nonce. The admin's password is empty.
			String ha1 = CSUtil.getH(user[0] + ":defaultRealm:" + user[1], null);
			String response = CSUtil.getH(ha1 + ":n37:" + CSUtil.getH("GET:" + uri, null), null);
			// The reversed response has the same length but is wrong, so the log-on must be
			// refused with null.
			assertNull(sessions.loginMD5("defaultRealm", user[0], new StringBuilder(response).reverse().toString(), "n37", uri, "GET", null));
			try {
				// The session is logged out so it does not hold the one session allowed without a
				// licence.
				sessions.logout(assertInstanceOf(UserSession.class, sessions.loginMD5("defaultRealm", user[0], response, "n37", uri, "GET", null)));
			} catch (TooManyUsersException e) {
				// authenticated, but another test's session is open (one at a time without a licence)
			}
		}
	}

	/** Each log type the Log page offers shows its settings. */
	@Test
	void eachLogOfTheLogPageShows() throws Exception {
		server = ServerBehindCheck.get();
		String[] page = new String[1];
		post("admin:", "/jradmin", "buttonRequestConfigLog=Refresh", page);
		// Counts the options with a one-digit value whose text ends in "log". Each one splits the
		// page once more.
		int types = page[0].split("<option[^>]*value=\"\\d\">[^<]*log</option>").length - 1;
		for (int type = 0; type < types; type++) {
			post("admin:", "/jradmin", "type=" + type + "&buttonRequestConfigLog=Refresh", page);
			assertTrue(page[0].contains("name=\"level\""), type + ": " + page[0]);
		}
	}
}
