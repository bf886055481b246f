package server.servlet.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Base64;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.cs.ExProperties;
import jet.server.ServerBehindCheck;
import jet.server.util.MIMETypeTable;
import jet.server.util.ServerUtil;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.servlet.ServletLoader;

/**
 * The HTTP server's own classes serving real requests on a free loopback port: HttpServerBase's
 * accept loop, handler pool, busy reply and stop; ServiceHandler; HttpServerHandlerBase; request
 * line, header, cookie and form parsing (HttpRequest); responses with keep-alive (HttpResponse,
 * HttpOutputStream); sessions; ServletLoader with the servlet property file; conditional requests
 * (ServerUtil.isFileNotModified, HttpDate). HttpServer itself stops at the licence check
 * (ServerEnv.check), so a small server of the same make as HttpServer is started: its handler
 * sends "/<name>/..." to the servlet registered as servlet.<name>.code. ServletLoader takes servlet
 * classes from the system class path, so the server with the servlet runs in a child JVM with the
 * test classes on that path.
 */
class HttpServerBaseTest {
	@TempDir
	static Path tmp;

	static Process child;
	static int port;

	/** A server made like HttpServer: loader, auto-started servlets and handler threads. */
	static class LoopbackServer extends HttpServerBase {
		LoopbackServer(ExProperties props, int port, String servletPropFile) throws IOException {
			super(props);
			serverProps = props;
			hostAddrs = new InetAddress[] { InetAddress.getByName("127.0.0.1") };
			this.port = port;
			maxHandlers = 4;
			maxConnections = 8;
			this.servletPropFile = servletPropFile;
			loadServletProps();
		}

		public void initLoader() {
			loader = new ServletLoader(".");
			if (autoStartedServlets != null)
				for (int i = 0; i < autoStartedServlets.length; i++)
					getServletEx(autoStartedServlets[i]);
		}

		public void startHandler() {
			Handler handler = new Handler(this);
			handlerThreads.addElement(handler);
			new Thread(handlers, handler).start();
		}

		protected int getServicePort() {
			return port;
		}

		public String getInitParameter(String name) {
			return (String) getAppInitParameters().get(name);
		}

		public Enumeration getInitParameterNames() {
			return getAppInitParameters().keys();
		}

		protected String getThreadGroupName() {
			return "Test Service";
		}
	}

	/** Sends "/<name>/rest" to the servlet <name>, with "/rest" as path info. */
	static class Handler extends HttpServerHandlerBase {
		Handler(HttpServerBase server) {
			super(server);
		}

		protected void service(HttpRequest req, HttpResponse res) throws ServletException, IOException {
			String path = getValidPath(parsePath(req.getRequestPath(), req));
			if (path == null) {
				res.sendError(HttpServletResponse.SC_NOT_FOUND, "bad path");
				return;
			}
			int slash = path.indexOf('/', 1);
			String name = slash == -1 ? path.substring(1) : path.substring(1, slash);
			HttpServlet servlet = (HttpServlet) server.getServlet(name);
			if (servlet == null) {
				res.sendError(HttpServletResponse.SC_NOT_FOUND, "Cannot load servlet " + name);
				return;
			}
			req.setServletPath("/" + name);
			req.setPathInfo(slash == -1 ? null : path.substring(slash));
			servlet.service(req, res);
		}
	}

	/** The servlet registered in the servlet property file. */
	public static class TinyServlet extends HttpServlet {
		private String color;

		public void setColor(String color) {
			this.color = color;
		}

		public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
			String info = req.getPathInfo();
			if ("/fail".equals(info))
				throw new ServletException("tiny failure");
			if ("/big".equals(info)) {
				OutputStream out = res.getOutputStream();
				byte[] b = new byte[10000];
				java.util.Arrays.fill(b, (byte) 'x');
				out.write(b);
				return;
			}
			if ("/file".equals(info)) {
				File f = new File(getInitParameter("file"));
				if (ServerUtil.isFileNotModified(f, req, res))
					return;
				res.setContentType("text/plain");
				res.getOutputStream().write(Files.readAllBytes(f.toPath()));
				return;
			}
			res.setContentType("text/plain");
			PrintWriter w = res.getWriter();
			if ("/cookies".equals(info)) {
				StringBuilder sb = new StringBuilder();
				for (Cookie c : req.getCookies())
					sb.append(c.getName()).append('=').append(c.getValue()).append('/').append(c.getVersion()).append('/')
							.append(c.getPath()).append(' ');
				w.print(sb.toString().trim());
				return;
			}
			if ("/attr".equals(info)) {
				w.print("before=" + req.getAttribute("seen"));
				req.setAttribute("seen", "yes");
				return;
			}
			if ("/count".equals(info)) {
				HttpSession s = req.getSession(true);
				Integer n = (Integer) s.getAttribute("n");
				n = n == null ? 1 : n + 1;
				s.setAttribute("n", n);
				w.print("n=" + n);
				return;
			}
			w.print("method=" + req.getMethod() + " servlet=" + req.getServletPath() + " info=" + info + " a="
					+ req.getParameter("a") + " b=" + req.getParameter("b") + " greeting="
					+ getInitParameter("greeting") + " color=" + color + " host=" + req.getServerName());
		}
	}

	/** Child JVM: starts the server on args[0] with the property file args[1]; stops when stdin closes. */
	public static void main(String[] args) throws Exception {
		LoopbackServer server = new LoopbackServer(new ExProperties(), Integer.parseInt(args[0]), args[1]);
		server.start();
		long end = System.currentTimeMillis() + 30000;
		while (server.getState() != HttpServerBase.ServerStarted && System.currentTimeMillis() < end)
			Thread.sleep(50);
		System.out.println(server.getState() == HttpServerBase.ServerStarted ? "READY" : "FAILED");
		System.out.flush();
		while (System.in.read() != -1) {
		}
		server.quit();
		for (end = System.currentTimeMillis() + 20000; server.getState() == HttpServerBase.ServerStarted
				&& System.currentTimeMillis() < end;)
			Thread.sleep(50);
		System.exit(0);
	}

	@BeforeAll
	static void startServer() throws Exception {
		port = ServerBehindCheck.freePort();
		Path file = tmp.resolve("page.txt");
		Files.write(file, "page".getBytes(StandardCharsets.ISO_8859_1));
		file.toFile().setLastModified(System.currentTimeMillis() - 3600000);
		Path props = tmp.resolve("servlet.properties");
		Files.write(props, ("autostart.servlet=tiny\n"
				+ "servlet.tiny.code=" + TinyServlet.class.getName() + "\n"
				+ "servlet.tiny.initArgs=greeting=hi, color=red, file=" + file + "\n").getBytes(StandardCharsets.ISO_8859_1));
		child = startChild(port, props);
	}

	/** The server with the servlets of the property file, in a child JVM (the build's module flags taken from this JVM). */
	private static Process startChild(int port, Path props) throws Exception {
		List<String> cmd = ServerBehindCheck.javaCommand(tmp);
		cmd.add(HttpServerBaseTest.class.getName());
		cmd.add(String.valueOf(port));
		cmd.add(props.toString());
		File out = tmp.resolve(props.getFileName() + "-out.txt").toFile();
		Process p = new ProcessBuilder(cmd).directory(tmp.toFile()).redirectErrorStream(true).redirectOutput(out).start();
		long end = System.currentTimeMillis() + 60000;
		String text = "";
		while (System.currentTimeMillis() < end && p.isAlive()) {
			text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
			if (text.contains("READY") || text.contains("FAILED"))
				break;
			Thread.sleep(100);
		}
		assertTrue(text.contains("READY"), text);
		return p;
	}

	/** Closes the child's stdin: its server stops (the servlets destroyed) and it ends. */
	private static void stop(Process p) throws Exception {
		p.getOutputStream().close();
		if (!p.waitFor(30, TimeUnit.SECONDS))
			p.destroyForcibly();
		p.waitFor(10, TimeUnit.SECONDS);
	}

	@AfterAll
	static void stopServer() throws Exception {
		if (child != null)
			stop(child);
	}

	static class Response {
		String statusLine;
		Map<String, String> headers = new LinkedHashMap<>();
		String body;

		String header(String name) {
			for (Map.Entry<String, String> e : headers.entrySet())
				if (e.getKey().equalsIgnoreCase(name))
					return e.getValue();
			return null;
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			if (c != '\r')
				b.write(c);
		if (c == -1 && b.size() == 0)
			return null;
		return b.toString("ISO-8859-1");
	}

	/** One response: body by Content-Length, else to the end of the stream. */
	private static Response read(InputStream in) throws IOException {
		Response r = new Response();
		r.statusLine = readLine(in);
		assertNotNull(r.statusLine, "no response");
		String line;
		while ((line = readLine(in)) != null && line.length() > 0) {
			int colon = line.indexOf(':');
			r.headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String len = r.header("Content-Length");
		if (len != null) {
			int n = Integer.parseInt(len);
			for (int i = 0; i < n; i++) {
				int c = in.read();
				if (c == -1)
					break;
				body.write(c);
			}
		} else {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				body.write(buf, 0, n);
		}
		r.body = body.toString("ISO-8859-1");
		return r;
	}

	private static Socket connect() throws IOException {
		Socket s = new Socket("127.0.0.1", port);
		s.setSoTimeout(15000);
		return s;
	}

	private static void send(Socket s, String request) throws IOException {
		s.getOutputStream().write(request.getBytes(StandardCharsets.ISO_8859_1));
		s.getOutputStream().flush();
	}

	@Test
	void getIsServedByTheRegisteredServletAndTheConnectionKeptAlive() throws Exception {
		try (Socket s = connect()) {
			send(s, "GET /tiny/echo?a=1&b=x%20y&b=z HTTP/1.1\r\nHost: example.org:81\r\n\r\n");
			InputStream in = s.getInputStream();
			Response r = read(in);
			assertEquals("HTTP/1.1 200 OK", r.statusLine);
			assertEquals("text/plain", r.header("Content-Type"));
			assertEquals("method=GET servlet=/tiny info=/echo a=1 b=x y,z greeting=hi color=red host=example.org", r.body);
			assertEquals(String.valueOf(r.body.length()), r.header("Content-Length"));
			assertEquals("Keep-Alive", r.header("Connection"));
			// a second request on the same connection, with a form body
			String form = "a=2&b=3";
			send(s, "POST /tiny/echo?a=9 HTTP/1.1\r\nContent-Type: application/x-www-form-urlencoded\r\nContent-Length: "
					+ form.length() + "\r\nConnection: close\r\n\r\n" + form);
			r = read(in);
			assertEquals("HTTP/1.1 200 OK", r.statusLine);
			// the query string wins over the body for the same name
			assertTrue(r.body.startsWith("method=POST servlet=/tiny info=/echo a=9 b=3 "), r.body);
			assertEquals("close", r.header("Connection"));
			assertEquals(-1, in.read());
		}
	}

	@Test
	void anAttributeSetOnARequestIsGoneOnTheNextRequestOfTheConnection() throws Exception {
		try (Socket s = connect()) {
			InputStream in = s.getInputStream();
			send(s, "GET /tiny/attr HTTP/1.1\r\n\r\n");
			assertEquals("before=null", read(in).body);
			send(s, "GET /tiny/attr HTTP/1.1\r\nConnection: close\r\n\r\n");
			Response r = read(in);
			assertEquals("HTTP/1.1 200 OK", r.statusLine);
			assertEquals("before=null", r.body);
		}
	}

	@Test
	void bodyOfUnknownLengthClosesTheConnection() throws Exception {
		try (Socket s = connect()) {
			// a body larger than the buffer commits before its length is known
			send(s, "GET /tiny/big HTTP/1.1\r\n\r\n");
			Response r = read(s.getInputStream());
			assertEquals("HTTP/1.1 200 OK", r.statusLine);
			assertEquals(null, r.header("Content-Length"));
			assertEquals("close", r.header("Connection"));
			assertEquals(10000, r.body.length());
		}
	}

	@Test
	void cookiesOfAKeptAliveHttp10Connection() throws Exception {
		try (Socket s = connect()) {
			InputStream in = s.getInputStream();
			send(s, "GET /tiny/cookies HTTP/1.0\r\nConnection: Keep-Alive\r\n"
					+ "Cookie: $Version=1; a=1; $Path=/x, b=2; junk\r\n\r\n");
			Response r = read(in);
			assertEquals("HTTP/1.0 200 OK", r.statusLine);
			assertEquals("a=1/1//x b=2/1/null", r.body);
			assertEquals("Keep-Alive", r.header("Connection"));
			send(s, "GET /tiny/cookies HTTP/1.0\r\nCookie: c=3\r\n\r\n");
			r = read(in);
			assertEquals("c=3/0/null", r.body);
			assertEquals("close", r.header("Connection"));
		}
	}

	@Test
	void aFormBodyCutShortByTheClientIsReadToItsEnd() throws Exception {
		try (Socket s = connect()) {
			send(s, "POST /tiny/echo HTTP/1.1\r\nContent-Type: application/x-www-form-urlencoded\r\nContent-Length: 20\r\n\r\na=2");
			s.shutdownOutput();
			Response r = read(s.getInputStream());
			assertTrue(r.body.startsWith("method=POST servlet=/tiny info=/echo a=2 "), r.body);
		}
	}

	@Test
	void aFormPostWithACharsetGivesItsBodyParameters() throws Exception {
		try (Socket s = connect()) {
			String form = "a=2&b=3";
			send(s, "POST /tiny/echo HTTP/1.1\r\nContent-Type: application/x-www-form-urlencoded; charset=ISO-8859-1\r\n"
					+ "Content-Length: " + form.length() + "\r\nConnection: close\r\n\r\n" + form);
			Response r = read(s.getInputStream());
			assertTrue(r.body.startsWith("method=POST servlet=/tiny info=/echo a=2 b=3 "), r.body);
		}
	}

	@Test
	void aCookieWithAQuotedVersionIsRead() throws Exception {
		try (Socket s = connect()) {
			send(s, "GET /tiny/cookies HTTP/1.1\r\nCookie: $Version=\"1\"; a=1\r\nConnection: close\r\n\r\n");
			Response r = read(s.getInputStream());
			assertEquals("HTTP/1.1 200 OK", r.statusLine);
			assertEquals("a=1/1/null", r.body);
		}
	}

	@Test
	void aRequestLineWithoutAProtocolIsASimpleRequest() {
		HttpRequestLine line = new HttpRequestLine();
		// the bytes after the line's end are left over from a longer request
		line.parse("GET /a\nHTTP/1.1\n".getBytes(StandardCharsets.ISO_8859_1), 0, 6);
		assertEquals("/a", line.getURI().toString());
		assertFalse(line.isFullRequest());
	}

	@Test
	void sessionCookieCarriesTheSessionToTheNextRequest() throws Exception {
		String cookie;
		try (Socket s = connect()) {
			send(s, "GET /tiny/count HTTP/1.1\r\nConnection: close\r\n\r\n");
			Response r = read(s.getInputStream());
			assertEquals("n=1", r.body);
			String set = r.header("Set-Cookie");
			assertNotNull(set, r.headers.toString());
			assertTrue(set.startsWith("session=") && set.contains("Path=/"), set);
			cookie = set.substring(0, set.indexOf(';'));
			assertTrue(cookie.length() > "session=".length() + 16, cookie);
		}
		try (Socket s = connect()) {
			send(s, "GET /tiny/count HTTP/1.1\r\nCookie: " + cookie + "\r\nConnection: close\r\n\r\n");
			Response r = read(s.getInputStream());
			assertEquals("n=2", r.body);
			assertEquals(null, r.header("Set-Cookie"));
		}
		try (Socket s = connect()) {
			// an unknown session id gets a new session
			send(s, "GET /tiny/count HTTP/1.1\r\nCookie: session=NOSUCHSESSION\r\nConnection: close\r\n\r\n");
			Response r = read(s.getInputStream());
			assertEquals("n=1", r.body);
			assertNotNull(r.header("Set-Cookie"));
		}
	}

	@Test
	void unchangedFileIsAnsweredNotModified() throws Exception {
		String lastModified;
		try (Socket s = connect()) {
			send(s, "GET /tiny/file HTTP/1.1\r\n\r\n");
			InputStream in = s.getInputStream();
			Response r = read(in);
			assertEquals("HTTP/1.1 200 OK", r.statusLine);
			assertEquals("page", r.body);
			lastModified = r.header("Last-Modified");
			assertNotNull(lastModified, r.headers.toString());
			send(s, "GET /tiny/file HTTP/1.1\r\nIf-Modified-Since: " + lastModified + "\r\n\r\n");
			r = read(in);
			assertEquals("HTTP/1.1 304 Not Modified", r.statusLine);
			assertEquals("0", r.header("Content-Length"));
			send(s, "GET /tiny/file HTTP/1.1\r\nIf-Modified-Since: Thu, 01 Jan 1970 00:00:00 GMT\r\nConnection: close\r\n\r\n");
			r = read(in);
			assertEquals("HTTP/1.1 200 OK", r.statusLine);
			assertEquals("page", r.body);
		}
	}

	@Test
	void errorsAreAnsweredWithTheirStatus() throws Exception {
		String[][] cases = {
				{ "GARBAGE\r\n\r\n", "400" },
				{ "GET /nosuch/x HTTP/1.1\r\n\r\n", "404" },
				{ "GET /../etc/passwd HTTP/1.1\r\n\r\n", "404" },
				{ "GET /tiny/fail HTTP/1.1\r\n\r\n", "500" },
		};
		for (String[] c : cases)
			try (Socket s = connect()) {
				send(s, c[0]);
				Response r = read(s.getInputStream());
				assertTrue(r.statusLine != null && r.statusLine.contains(" " + c[1] + " "), c[0] + " -> " + r.statusLine);
				assertEquals("text/html", r.header("Content-Type"), c[0]);
			}
	}

	@Test
	void realPathsStayUnderTheHtmlFolder() throws Exception {
		Path html = tmp.resolve("html");
		Files.createDirectories(html.resolve("docs"));
		Files.write(html.resolve("docs/a.htm"), "hi".getBytes(StandardCharsets.ISO_8859_1));
		Path props = tmp.resolve("context.properties");
		Files.write(props, "context-param.title = Reports \n".getBytes(StandardCharsets.ISO_8859_1));
		LoopbackServer s = new LoopbackServer(new ExProperties(), 0, props.toString());
		s.htmlPath = html.toString();
		assertEquals(html + File.separator + "docs" + File.separator + "a.htm", s.getRealPath("/docs/a.htm"));
		assertNull(s.getRealPath("/docs/../../secret.txt"));
		assertNull(s.getResource("/docs"));
		try (InputStream in = s.getResourceAsStream("/docs/a.htm")) {
			assertEquals("hi", new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
		}
		assertEquals("text/html", s.getMimeType("a.HTM"));
		assertEquals(MIMETypeTable.DEFAULT_TYPE, s.getMimeType("README"));
		assertEquals("Reports", s.getAppInitParameters().get("title"));
	}

	@Test
	void quitStopsTheServiceAndFreesThePort() throws Exception {
		int p;
		try (ServerSocket free = new ServerSocket(0)) {
			p = free.getLocalPort();
		}
		LoopbackServer s = new LoopbackServer(new ExProperties(), p, tmp.resolve("none.properties").toString());
		s.start();
		long end = System.currentTimeMillis() + 10000;
		while (s.getState() != HttpServerBase.ServerStarted && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertEquals(HttpServerBase.ServerStarted, s.getState());
		try (Socket c = new Socket("127.0.0.1", p)) {
			c.setSoTimeout(15000);
			send(c, "GET /x/y HTTP/1.0\r\n\r\n");
			assertTrue(read(c.getInputStream()).statusLine.contains(" 404 "));
		}
		assertTimeoutPreemptively(Duration.ofSeconds(40), s::quit);
		assertEquals(HttpServerBase.ServerStopped, s.getState());
		assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", p).close());
	}

	@Test
	void connectionsOverTheLimitGetTheBusyPage() throws Exception {
		int p;
		try (ServerSocket free = new ServerSocket(0)) {
			p = free.getLocalPort();
		}
		LoopbackServer s = new LoopbackServer(new ExProperties(), p, tmp.resolve("none.properties").toString());
		s.maxConnections = 0;
		s.start();
		try {
			long end = System.currentTimeMillis() + 10000;
			while (s.getState() != HttpServerBase.ServerStarted && System.currentTimeMillis() < end)
				Thread.sleep(20);
			try (Socket c = new Socket("127.0.0.1", p)) {
				c.setSoTimeout(15000);
				Response r = read(c.getInputStream());
				assertEquals("HTTP/1.0 503 Service Unavailable", r.statusLine);
				assertEquals("close", r.header("Connection"));
				assertTrue(r.body.startsWith("<html>") && r.body.contains("Server is busy now"), r.body);
				assertEquals(-1, c.getInputStream().read());
			}
		} finally {
			assertTimeoutPreemptively(Duration.ofSeconds(40), s::quit);
		}
	}

	/**
	 * The report servlet in front of the report server started behind the licence check, in a JVM
	 * of its own where no server settings were read, given that server's host and RMI port as
	 * context parameters: it answers from that server, which runs on when the servlet stops.
	 */
	@Test
	void theReportServletAnswersForARemoteReportServerThatRunsOnWhenItStops() throws Exception {
		ServerBehindCheck server = ServerBehindCheck.get();
		Path props = tmp.resolve("tier.properties");
		Files.write(props, ("autostart.servlet=jrserver\nservlet.jrserver.code=jet.server.servlets.JRServlet\n"
				+ "context-param.jrs.remote.host=127.0.0.1\ncontext-param.jrs.remote.rmiport=" + server.rmiPort + "\n")
				.getBytes(StandardCharsets.ISO_8859_1));
		int tierPort = ServerBehindCheck.freePort();
		Process tier = startChild(tierPort, props);
		try {
			assertTrue(listRoot("http://127.0.0.1:" + tierPort).contains("jrs.node_name=USERFOLDERPATH"));
		} finally {
			stop(tier);
		}
		assertTrue(listRoot(server.url("")).contains("jrs.node_name=USERFOLDERPATH"));
	}

	/** The root folder's listing as the client API asks for it: the session opened, then the answer. */
	private static String listRoot(String base) throws IOException {
		String cookie = null;
		for (;;) {
			HttpURLConnection c = (HttpURLConnection) new URL(base + "/jrserver?jrs.cmd=jrs.get_subnodes&jrs.path=/")
					.openConnection();
			c.setRequestProperty("User-Agent", "JRClientAPI");
			c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:".getBytes()));
			if (cookie != null) {
				c.setRequestProperty("Cookie", cookie);
				assertEquals(200, c.getResponseCode(), c.getHeaderField("JRS-MESSAGE"));
				try (InputStream in = c.getInputStream()) {
					return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
				}
			}
			cookie = c.getHeaderField("Set-Cookie").split(";")[0];
		}
	}
}
