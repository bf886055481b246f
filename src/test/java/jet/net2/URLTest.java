package jet.net2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The client's connections to the report server (JRClient): jet.net2.URL opens them, the
 * installed jet.net2.Authenticator answers the server's challenge, and the socket timeout set
 * through URL.setSoTimeout applies. The server is a small one on the loopback interface.
 */
class URLTest {
	private ServerSocket server;
	private Thread thread;
	/**
	 * Written by the server thread and read by the test thread.
	 */
	private final List<String> authorizations = new CopyOnWriteArrayList<String>();

	@AfterEach
	void stop() throws Exception {
		// Both are static; each test starts with no authenticator and no timeout.
		Authenticator.setDefault(null);
		URL.setSoTimeout(0);
		if (server != null)
			server.close();
		if (thread != null)
			thread.join(5000);
	}

	/** Answers up to max requests: 401 without the right credentials, else 200 "ok"; or never when silent. */
	private int start(final int max, final boolean silent) throws Exception {
		// Port 0 takes a free port; binding to loopback keeps the server off other interfaces.
		server = new ServerSocket(0, 10, java.net.InetAddress.getByName("127.0.0.1"));
		thread = new Thread(() -> {
			for (int n = 0; n < max; n++) {
				try (Socket s = server.accept()) {
					// A client that sends nothing gives up after 5 s, so the loop still ends.
					s.setSoTimeout(5000);
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
					String auth = null;
					// Headers end at the empty line; request bodies are not read.
					for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine())
						if (line.toLowerCase().startsWith("authorization:"))
							auth = line.substring(14).trim();
					if (silent) {
						// A silent server sleeps 3 s without answering, longer than any client
						// timeout used here.
						Thread.sleep(3000);
						continue;
					}
					// A request without the header is recorded as "null".
					authorizations.add(String.valueOf(auth));
					String body = "ok";
					String head = ("Basic " + Base64.getEncoder().encodeToString("admin:secret".getBytes())).equals(auth)
							? "HTTP/1.1 200 OK\r\n"
							: "HTTP/1.1 401 Unauthorized\r\nWWW-Authenticate: Basic realm=\"jrserver\"\r\n";
					OutputStream out = s.getOutputStream();
					// Content-Length and Connection: close let the client read the body and open a
					// fresh connection for the retry.
					out.write((head + "Content-Length: " + body.length() + "\r\nConnection: close\r\n\r\n" + body)
							.getBytes("ISO-8859-1"));
					out.flush();
				} catch (Exception e) {
					// Closing the server socket in stop() lands here and ends the thread.
					return;
				}
			}
		});
		thread.start();
		return server.getLocalPort();
	}

	@Test
	void theInstalledAuthenticatorAnswersTheServersChallenge() throws Exception {
		// Two requests: the first, without credentials, gets 401; the retry with them gets 200.
		int port = start(2, false);
		final List<String> prompts = new CopyOnWriteArrayList<String>();
		final List<URLConnection> asked = new CopyOnWriteArrayList<URLConnection>();
		Authenticator.setDefault(new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				prompts.add(getRequestingPrompt());
				asked.add(getURLConnection());
				return new PasswordAuthentication("admin", "secret".toCharArray());
			}
		});
		URLConnection con = new URL(new java.net.URL("http://127.0.0.1:" + port + "/jrserver?jrs.cmd=x")).openConnection();
		assertTrue(con instanceof java.net.HttpURLConnection);
		try (InputStream in = con.getInputStream()) {
			assertEquals("ok", new String(in.readAllBytes(), "ISO-8859-1"));
		}
		assertEquals(200, ((java.net.HttpURLConnection) con).getResponseCode());
		// The prompt is the realm of the challenge.
		assertEquals(List.of("jrserver"), prompts);
		assertSame(con, asked.get(0));
		// Both requests reached the server.
		assertEquals(2, authorizations.size());
	}

	/** Credentials the server rejects are not sent again: the next challenge asks anew. */
	@Test
	void rejectedCredentialsAreAskedForAgain() throws Exception {
		// Three requests: none, "wrong", then "secret".
		int port = start(3, false);
		// If the rejected credentials were resent, the call fails after 2 s instead of hanging.
		URL.setSoTimeout(2000);
		final List<String> answers = new CopyOnWriteArrayList<String>(List.of("wrong", "secret"));
		Authenticator.setDefault(new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				// Each answer is given once; a third ask would throw.
				return new PasswordAuthentication("admin", answers.remove(0).toCharArray());
			}
		});
		URLConnection con = new URL(new java.net.URL("http://127.0.0.1:" + port + "/jrserver")).openConnection();
		assertEquals(200, ((java.net.HttpURLConnection) con).getResponseCode());
		assertTrue(answers.isEmpty());
	}

	/** Credentials added for one IPv6 host are not given to another. */
	@Test
	void credentialsStayWithTheirIPv6Host() throws Exception {
		// Literal addresses, so no lookup is made.
		java.net.InetAddress a = java.net.InetAddress.getByName("2001:db8::1"), b = java.net.InetAddress.getByName("2001:db8::2");
		HttpAuthenticator.addAuthenticator(a, 80, "http", "jrserver", "basic", "admin", "secret".toCharArray());
		Authenticator.setDefault(new HttpAuthenticator());
		assertEquals(null, Authenticator.requestPasswordAuthentication(b, 80, "http", "jrserver", "basic", null));
		assertEquals("admin", Authenticator.requestPasswordAuthentication(a, 80, "http", "jrserver", "basic", null).getUserName());
	}

	@Test
	void theSocketTimeoutApplies() throws Exception {
		int port = start(1, true);
		URL.setSoTimeout(300);
		URLConnection con = new URL(new java.net.URL("http://127.0.0.1:" + port + "/jrserver")).openConnection();
		long start = System.currentTimeMillis();
		assertThrows(SocketTimeoutException.class, () -> con.getInputStream().close());
		// Well under the server's 3 s sleep, so the 300 ms timeout ended the read.
		assertTrue(System.currentTimeMillis() - start < 2500);
	}
}
