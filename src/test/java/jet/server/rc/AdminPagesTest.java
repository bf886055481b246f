package jet.server.rc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;

import jet.cs.ExProperties;
import jet.server.ServerBehindCheck;

/**
 * The admin pages of the server started behind the licence check, submitted as their forms are:
 * a user made on the pages in the active realm logs in; two settings pages saved in a row both
 * stay saved.
 */
class AdminPagesTest {
	private static ServerBehindCheck server;

	/** The status of the page, whose text goes into page[0] when it is given. */
	private static int post(String user, String path, String form, String[] page) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.adminUrl(path)).openConnection();
		c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(user.getBytes()));
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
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
		assertEquals(200, post("admin:", "/jradmin/NewUser",
				"realm=defaultRealm&user=i20user&password=pw20&confirm=pw20&email=&description=&buttonNewUser=+OK+", page));
		assertTrue(page[0].contains("i20user"), page[0]);
		// the group page's form: the member's box and the Add button
		post("admin:", "/jradmin/ListMember?realm=defaultRealm&group=administrators&add_User_i20user=ON&buttonAddMember=Add",
				null, null);
		assertEquals(200, post("i20user:pw20", "/jradmin/ListUser", null, null));
		assertEquals(401, post("i20user:wrong", "/jradmin/ListUser", null, null));
	}

	@Test
	void twoSettingsPagesSavedInARowBothStay() throws Exception {
		server = ServerBehindCheck.get();
		String[] page = new String[1];
		post("admin:", "/jradmin", "port=" + server.port + "&maxHandler=50&maxConnection=1000&timeout=620"
				+ "&activeRealm=defaultRealm&serviceAddress=all&addressValue=*&buttonConfigService=+OK+", page);
		assertTrue(page[0].contains("next time"), page[0]);
		post("admin:", "/jradmin", "type=0&level=1&logTo=1&file=access.log&rolloverSize=1000&bufferSize=12"
				+ "&flushTime=600000&buttonConfigLog=+OK+", page);
		assertTrue(page[0].contains("changed"), page[0]);

		ExProperties saved = new ExProperties();
		saved.load(server.home.resolve("bin/server.properties").toString());
		assertEquals("620", saved.getProperty("httpserver.timeout"));
		assertEquals("12288", saved.getProperty("log.access.rolling_logfile.buffer"));
	}
}
