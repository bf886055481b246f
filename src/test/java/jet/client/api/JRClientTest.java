package jet.client.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

import jet.cs.CSUtil;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The client API against a loopback listener that answers as the server's ViewerOperation2 does:
 * "tag=value" lines, text/plain, with a Content-Length.
 */
class JRClientTest {
	/**
	 * The server thread writes query and reads code and body, while the test thread does the
	 * reverse, so each field is volatile.
	 */
	private HttpServer server;
	private volatile String query;
	private volatile int code = 200;
	private volatile String body = "";

	@BeforeEach
	void start() throws Exception {
		// Port 0 lets the system pick a free port, and url() reads the real one back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/jrserver", ex -> {
			query = ex.getRequestURI().getRawQuery();
			byte[] b = body.getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "text/plain");
			// A length of -1 sends no body at all, which is how an empty body is answered, as for
			// the 500 case.
			ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(b);
			}
		});
		server.start();
	}

	@AfterEach
	void stop() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/jrserver" + path;
	}

	/** The job: ask the server which servlet, folder, catalog and report a path stands for. */
	@Test
	void theCatalogOfAReportIsAskedAndTheReplyParsed() throws Exception {
		// Each line is "tag=value" ended by CRLF, the way the server writes its reply.
		body = CSUtil.TAG_JRSERVLET_PATH + "=/jrserver\r\n" + CSUtil.TAG_PATH + "=/SampleReports\r\n"
			+ CSUtil.TAG_CATALOG + "=/SampleReports/Sample.cat\r\n" + CSUtil.TAG_REPORT + "=/SampleReports/a.cls\r\n";
		ResourcePathInfo info = JRClient.getResourcePathInfo(null, url("/SampleReports/a.cls"));
		assertTrue(query.contains(CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_CATALOG_OF_REPORT), query);
		assertEquals("/jrserver", info.getServletPath());
		assertEquals("/SampleReports", info.getPathInfo());
		assertEquals("/SampleReports/Sample.cat", info.getCatalog());
		assertEquals("/SampleReports/a.cls", info.getReport());
		assertEquals("/SampleReports/Sample.cat", JRClient.getCatalogOfReport(null, url("/SampleReports/a.cls")));

		// a folder: the server sends no catalog and no report line
		body = CSUtil.TAG_JRSERVLET_PATH + "=/jrserver\r\n" + CSUtil.TAG_PATH + "=/\r\n";
		info = JRClient.getResourcePathInfo(null, url("/"));
		assertEquals("/", info.getPathInfo());
		assertNull(info.getCatalog());
		assertNull(info.getReport());
	}

	/** A server error reaches the caller as a JRResponseException. */
	@Test
	void aServerErrorIsThrown() {
		code = 500;
		// The 500 reply has an empty body, so the exception comes from the status alone.
		assertThrows(JRResponseException.class, () -> JRClient.getResourcePathInfo(null, url("/a.cls")));
	}
}
