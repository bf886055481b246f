package jet.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.jupiter.api.Test;

/**
 * The server started behind the licence check answers on both ports: the report servlet on the
 * report port, the admin home page on the admin port.
 */
class ServerStartTest {
	@Test
	void bothPortsAnswerAfterTheStart() throws Exception {
		ServerBehindCheck server = ServerBehindCheck.get();

		HttpURLConnection c = (HttpURLConnection) new URL(server.url("/jrserver")).openConnection();
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		assertEquals("http://127.0.0.1:" + server.port + "/mirevo/index.htm", c.getHeaderField("Location"));

		c = (HttpURLConnection) new URL(server.adminUrl("/jradmin")).openConnection();
		c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:".getBytes()));
		assertEquals(200, c.getResponseCode());
		String page;
		try (InputStream in = c.getInputStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
		assertTrue(page.contains("/jradmin/RequestHome"), page);
		// the start saved the cluster's server list without a fault
		assertTrue(Files.size(server.home.resolve("bin/server.list")) > 0);
	}
}
