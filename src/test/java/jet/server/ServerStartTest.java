package jet.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;

import jet.Env;
import jet.server.jrc.JRReportMember;
import jet.util.FontSets;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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

	/**
	 * The start derives the cluster roles (getClusterServerInfo) as a server licensed for
	 * clustering does: a fresh home is its cluster's admin server, whose local RMI host (handed on
	 * to the cluster service) is also the admin host, and whose predefined server list, the one
	 * the cluster service reads, names it at its RMI port.
	 */
	@Test
	void aFreshHomeIsItsClustersAdminServer() throws Exception {
		ServerBehindCheck server = ServerBehindCheck.get();
		assertTrue(ServerEnv.isClusterAdminServer());
		String host = ServerEnv.getServerProps().getProperty("server.rmi.host");
		assertNotNull(host);
		assertEquals(host, ServerEnv.getLocalRMIHost());
		assertEquals(host, ServerEnv.getClusterAdminHost());
		JRReportMember[] list = ServerEnv.getPredefinedServerList().getServerList();
		assertEquals(1, list.length);
		assertEquals(String.valueOf(server.rmiPort), list[0].getPort());
	}

	/**
	 * The start loads the fonts of the home's font folder (ServerEnv.cache, as the migration tools
	 * copy an old home's fonts there): a file that is no font is passed over, a TrueType font is
	 * listed as a user font under its name.
	 */
	@Test
	void theStartLoadsTheFontsOfTheHome(@TempDir Path fonts) throws Exception {
		Path ttf = Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
		Assumptions.assumeTrue(Files.exists(ttf), "Debian's fonts-dejavu-core");
		Files.copy(ttf, fonts.resolve("DejaVuSans.ttf"));
		Files.write(fonts.resolve("broken.ttf"), "no font".getBytes());
		String old = Env.fontPath;
		Env.fontPath = fonts.toString() + "/";
		FontSets.unloadAllFonts();
		try {
			FontSets.preLoadAllFonts();
			assertTrue(Arrays.asList(FontSets.getAllFonts()).contains("*DejaVuSans"));
		} finally {
			Env.fontPath = old;
			FontSets.unloadAllFonts();
		}
	}
}
