package jet.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * CommandSender's main sends its command to the admin server as GET /jradmin/<command> (the
 * actions RcServlet knows), with the admin password as Basic authorization; local commands go to
 * the loopback address whatever host is named. A loopback socket stands in for the admin port.
 */
class CommandSenderTest {
	/** Answers one request with 200 and returns its request line and headers. */
	private static CompletableFuture<List<String>> answerOne(ServerSocket server) {
		return CompletableFuture.supplyAsync(() -> {
			List<String> lines = new ArrayList<>();
			try (Socket s = server.accept()) {
				s.setSoTimeout(15000);
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
				String line;
				while ((line = in.readLine()) != null && line.length() > 0)
					lines.add(line);
				OutputStream out = s.getOutputStream();
				out.write("HTTP/1.0 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			} catch (Exception e) {
				lines.add("ERROR " + e);
			}
			return lines;
		});
	}

	private static String header(List<String> lines, String name) {
		for (String l : lines)
			if (l.regionMatches(true, 0, name + ":", 0, name.length() + 1))
				return l.substring(name.length() + 1).trim();
		return null;
	}

	@Test
	void commandGoesToTheAdminPortWithTheAdminPassword() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			server.setSoTimeout(15000);
			CompletableFuture<List<String>> got = answerOne(server);
			CommandSender.main(new String[] { "-s:127.0.0.1", "-p:" + server.getLocalPort(), "-w:\"secret\"", "gc" });
			List<String> lines = got.get(20, TimeUnit.SECONDS);
			assertTrue(lines.size() > 0 && lines.get(0).startsWith("GET /jradmin/gc HTTP/"), lines.toString());
			String auth = header(lines, "Authorization");
			assertTrue(auth != null && auth.startsWith("Basic "), lines.toString());
			assertEquals("admin:secret", new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.ISO_8859_1));
			assertEquals("CommandSender", header(lines, "User-Agent"));

			// a local command is sent to the loopback address even when another host is named
			got = answerOne(server);
			CommandSender.main(new String[] { "-s", "admin.host.invalid", "-p", String.valueOf(server.getLocalPort()), "-w", "pw", "local:off" });
			lines = got.get(20, TimeUnit.SECONDS);
			assertTrue(lines.size() > 0 && lines.get(0).startsWith("GET /jradmin/localoff HTTP/"), lines.toString());
		}
	}
}
