package jet.server.monitor;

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
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import jet.server.ServerBehindCheck;
import jet.server.monitor.applet.ChartApplet;
import jet.server.monitor.jmx.utils.MBeanUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The monitor server started as its main starts it, from a copy of the shipped monitor home, beside
 * the report server started behind the licence check: it connects to that server's RMI port, and
 * the page of its HTML adaptor shows that server's state and its user sessions; the chart applet
 * finds its images.
 */
class JREntMonServerTest {
	@Test
	void showsTheStateOfTheRunningReportServer(@TempDir Path dir) throws Exception {
		ServerBehindCheck server = ServerBehindCheck.get();
		// The shipped monitor home is found on the class path through its bin/server.properties.
		Path shipped = Paths.get(getClass().getClassLoader().getResource("monitorhome/bin/server.properties").toURI())
				.getParent();
		// The bin files are copied so the settings below can be appended without touching the
		// shipped ones.
		Path bin = Files.createDirectories(dir.resolve("bin"));
		try (Stream<Path> files = Files.list(shipped)) {
			for (Path p : (Iterable<Path>) files::iterator)
				Files.copy(p, bin.resolve(p.getFileName().toString()));
		}
		// loopback only, the adaptor on a port of the system's choice; in this JVM the monitor's RMI
		// objects go to the report server's registry (one RemoteObjectFactory), so that is its port
		Files.writeString(bin.resolve("server.properties"), "\nhttpserver.host.all=false\nhttpserver.host.name=127.0.0.1\n"
				+ "monitor.rmi.port=" + server.rmiPort + "\nmonitor.jmx.htmladaptor.port=0\n", StandardOpenOption.APPEND);
		// Points JREntMonServer at the copy.
		System.setProperty("monitor.home", dir.toString());
		JREntMonServer.main(new String[] { "-adminport", String.valueOf(server.rmiPort), "-serviceport",
				String.valueOf(ServerBehindCheck.freePort()) });

		// a user signs in to the report server: the first request opens the session
		String cookie = null;
		// Two requests: the first only gets the session cookie, the second sends it back and must
		// be answered 200.
		for (int i = 0; i < 2; i++) {
			HttpURLConnection c = (HttpURLConnection) new URL(server.url("/jrserver?jrs.cmd=jrs.get_subnodes&jrs.path=/"))
					.openConnection();
			c.setRequestProperty("User-Agent", "JRClientAPI");
			// User admin with an empty password.
			c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:".getBytes()));
			if (cookie != null)
				c.setRequestProperty("Cookie", cookie);
			if (i == 1)
				assertEquals(200, c.getResponseCode());
			else
				cookie = c.getHeaderField("Set-Cookie").split(";")[0];
		}

		// the MBeans of the server are registered by threads of their own
		String page = "", state = "";
		Pattern sessions = Pattern.compile("<td>ValidUserSessionNums</td><td>(\\d+)</td>");
		Pattern admin = Pattern.compile("<td>AllUserSessions</td><td>[^<]*userID=admin,");
		// Polls every half second for up to 30 seconds, until the server's table shows its RMI
		// port, more than 0 sessions and admin's session.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(500)) {
			// The adaptor was configured with port 0, so its actual port is asked for each time.
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + MBeanUtils.getHtmlAdaptor().getPort() + "/")
					.openConnection();
			try (InputStream in = c.getInputStream()) {
				page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			int at = page.indexOf("type=Server,host=");
			// Only the part from the Server MBean's name to the end of its table, so the session
			// count matched is that server's; the whole page while it is not there yet.
			state = at < 0 ? page : page.substring(at, page.indexOf("</table>", at));
			Matcher m = sessions.matcher(state);
			if (state.contains(",port=" + server.rmiPort) && m.find() && Integer.parseInt(m.group(1)) > 0
					&& admin.matcher(page).find())
				break;
		}
		assertTrue(state.contains(",port=" + server.rmiPort + "</h2>"), state);
		assertTrue(state.contains("<td>Status</td><td>Started</td>"), state);
		Matcher m = sessions.matcher(state);
		assertTrue(m.find() && Integer.parseInt(m.group(1)) > 0, state);
		// the sessions themselves, an array, one a line
		assertTrue(admin.matcher(page).find(), page);
	}

	/** The toolbar images that the chart applet loads from the class path's root are there. */
	@Test
	void theChartAppletFindsItsToolbarImages() throws Exception {
		// Each of these gif files at the class path's root must load as an image.
		for (String name : "add add_grey delete delete_grey deleteall deleteall_grey clear clear_grey stop continue options".split(" "))
			assertNotNull(ImageIO.read(ChartApplet.class.getResource("/" + name + ".gif")), name);
	}
}
