package jet.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;

import jet.Env;
import jet.bean.JREngine;
import jet.cs.ExProperties;
import jet.log.JRLogger;
import jet.server.jrc.JRReportMember;
import jet.util.FontSets;

import org.apache.log4j.Level;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.servlet.http.HttpAdminServer;
import server.servlet.http.HttpServer;
import server.servlet.http.HttpServerBase;

/**
 * The server started behind the licence check answers on both ports: the report servlet on the
 * report port, the admin home page on the admin port. Start options: -v prints the settings, -local
 * keeps the admin port to the loopback address, -log sends the engine's log to its file.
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

	/**
	 * An admin server as JREntServer.main makes it, at a free port and on two loopback addresses,
	 * with the options' settings, started; its output on System.err is put into err.
	 */
	private static HttpAdminServer startAdmin(Path dir, String option, boolean localOnly, StringBuilder err)
			throws Exception {
		HttpServer server = ServerBehindCheck.get().httpServer;
		ExProperties props = new ExProperties();
		props.put("httpserver.admin.port", String.valueOf(ServerBehindCheck.freePort()));
		props.put("httpserver.host.all", "false");
		props.put("httpserver.host.name", "127.0.0.1 127.0.0.2");
		props.put("httpserver.servlet.admin.propfile", dir.resolve("admin.properties").toString());
		if (option != null)
			props.put(option, "true");
		HttpAdminServer admin = new HttpAdminServer(props, server);
		admin.setLocalOnly(localOnly);
		PrintStream old = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true));
		try {
			admin.start();
		} finally {
			System.setErr(old);
		}
		err.append(out.toString());
		long end = System.currentTimeMillis() + 10000;
		while (admin.getState() != HttpServerBase.ServerStarted && System.currentTimeMillis() < end)
			Thread.sleep(50);
		return admin;
	}

	@Test
	void verboseStartPrintsTheSettings(@TempDir Path dir) throws Exception {
		StringBuilder err = new StringBuilder();
		HttpAdminServer admin = startAdmin(dir, "server.verbose", false, err); // -v
		try {
			assertTrue(err.toString().contains("starting with settings:"), err.toString());
			assertTrue(err.toString().contains("port = " + admin.getServerPorps().getProperty("httpserver.admin.port")),
					err.toString());
		} finally {
			admin.quit();
		}
	}

	@Test
	void localAdminListensAtTheLoopbackAddressAlone(@TempDir Path dir) throws Exception {
		HttpAdminServer admin = startAdmin(dir, null, true, new StringBuilder()); // -local
		try {
			int port = Integer.parseInt(admin.getServerPorps().getProperty("httpserver.admin.port"));
			new Socket("127.0.0.1", port).close();
			assertThrows(ConnectException.class, () -> new Socket("127.0.0.2", port).close());
		} finally {
			admin.quit();
		}
	}

	/** -log:file as JREntServer.main hands it to ServerEnv, whose check sets up the engine's log. */
	@Test
	void theEngineLogGoesToTheLogFile(@TempDir Path dir) throws Exception {
		ServerBehindCheck.get();
		Path log = dir.resolve("report.log");
		ServerEnv.setLogName(log.toString());
		try {
			ServerEnv.setEngineLogProps();
			new JREngine();
			assertTrue(Files.exists(log));
		} finally {
			ServerEnv.setLogName(null);
			ServerEnv.setEngineLogProps();
			// the engine loggers as a start without -log leaves them
			for (org.apache.log4j.Logger l : JRLogger.getJRRootLoggers())
				l.setLevel(Level.FATAL);
		}
	}
}
