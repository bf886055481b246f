package jet.server.servlets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.Env;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.jetc.ReportLoader;
import jet.report.JetRptDBField;
import jet.report.JetRptDataSource;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.ReportSkeleton;
import jet.server.ServerBehindCheck;
import jet.server.api.http.HttpUtil;
import jet.server.api.rmi.RemoteReportServerToolkit;
import jet.server.api.rmi.RemoteRptServer;
import jet.universe.JetUUniverse;
import jet.universe.SampleCatalog;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A catalog and a report are published to the server started behind the licence check and run
 * over HTTP as the viewer client does (its user agent, Basic auth, the session cookie kept), and
 * over RMI as RemoteReportServerToolkit's remote report server.
 */
class ReportOverHttpTest {
	@TempDir
	static Path tmp;
	private static Connection con;
	private static Connection big;
	private static ServerBehindCheck server;
	private static String cookie;

	@BeforeAll
	static void publish() throws Exception {
		server = ServerBehindCheck.get();
		String oldTemp = Env.temporaryPath;
		Env.temporaryPath = tmp.toString() + File.separator;
		try {
			System.setProperty("env.class.path", JetUUniverse.class.getProtectionDomain().getCodeSource().getLocation().getPath());
			Class.forName("org.hsqldb.jdbcDriver");
			String url = "jdbc:hsqldb:mem:i19http" + System.nanoTime();
			con = DriverManager.getConnection(url, "sa", "");
			con.createStatement().execute("CREATE TABLE T (A INTEGER)");
			for (int v : new int[] {7, 11, 42})
				con.createStatement().execute("INSERT INTO T VALUES (" + v + ")");
			JetUUniverse u = SampleCatalog.onTableT(tmp.toString(), "i19demo", url);
			assertTrue(u.Save());
			saveReport(u, "i19rows");
			// a table long enough that its report runs a few seconds
			big = DriverManager.getConnection(url + "big", "sa", "");
			big.createStatement().execute("CREATE TABLE T (A INTEGER)");
			PreparedStatement insert = big.prepareStatement("INSERT INTO T VALUES (?)");
			for (int v = 0; v < 20000; v++) {
				insert.setInt(1, v);
				insert.execute();
			}
			Files.createDirectories(tmp.resolve("big")); // one catalog a folder
			u = SampleCatalog.onTableT(tmp.resolve("big").toString(), "i29big", url + "big");
			assertTrue(u.Save());
			saveReport(u, "i29big");
		} finally {
			Env.temporaryPath = oldTemp;
		}

		deploy("i19demo.cat", "i19rows.cls", "big/i29big.cat", "i29big.cls");
	}

	/** The publish sequence of the client: catalogs and reports. */
	private static void deploy(String... names) throws Exception {
		assertEquals(200, request("/jrserver?jrs.cmd=jrs.testing_before_deplycat", null).getResponseCode());
		for (String name : names) {
			HttpURLConnection c = request("/jrserver/" + tmp.resolve(name).getFileName(), Files.readAllBytes(tmp.resolve(name)));
			assertEquals("rc=1", body(c).trim(), name);
		}
		HttpURLConnection c = request("/jrserver?jrs.cmd=jrs.after_deployfiles", null);
		assertEquals(200, c.getResponseCode(), c.getHeaderField("JRS-MESSAGE"));
	}

	@AfterAll
	static void tearDown() throws Exception {
		for (Connection c : new Connection[] {con, big})
			if (c != null) {
				c.createStatement().execute("SHUTDOWN");
				c.close();
			}
	}

	/** A report on query Q1 that prints field A of each row in its detail section. */
	private static void saveReport(JetUUniverse u, String name) throws Exception {
		ReportSkeleton skeleton = new ReportSkeleton();
		JetRptReportPanel report = skeleton.report;
		JetRptDataSource ds = skeleton.ds;
		JetRptPageHeaderPanel pageHeader = skeleton.pageHeader;
		JetRptDetailPanel detail = skeleton.detail;
		JetRptDBField field = new JetRptDBField();
		field.setEditable();
		((JetString) field.columnName).set("A");
		detail.add(field);
		field.reshape(10, 20, 100, 30);
		report.createNamingSystem();
		JetObject.afterNewTree(report);
		ds.setEditable();
		ds.uQueryName.set("Q1");
		ds.sourceName.set((String) u.getAllDatabaseNames().elementAt(0));
		report.setInstName(name);
		report.setEditable();
		report.beforeSave();
		ReportLoader.save(report, name, new File(tmp.toFile(), name + ".cls").getPath());
	}

	/**
	 * A request as the viewer client sends it; the first request of a session is answered with the
	 * authentication challenge and is sent again.
	 */
	private static HttpURLConnection request(String path, byte[] post) throws Exception {
		for (int i = 0;; i++) {
			HttpURLConnection c = (HttpURLConnection) new URL(server.url(path)).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(60000);
			c.setRequestProperty("User-Agent", "JRViewer/1.0");
			c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:".getBytes()));
			if (cookie != null)
				c.setRequestProperty("Cookie", cookie);
			if (post != null) {
				c.setRequestMethod("POST");
				c.setRequestProperty("Content-Type", "application/x-jreport-deploy-file");
				c.setDoOutput(true);
				try (OutputStream out = c.getOutputStream()) {
					out.write(post);
				}
			}
			String set = c.getHeaderField("Set-Cookie");
			if (set != null)
				cookie = set.split(";")[0];
			if (c.getResponseCode() != 401 || i > 0)
				return c;
		}
	}

	private static String body(HttpURLConnection c) throws Exception {
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
	}

	private static String run() throws Exception {
		return run("");
	}

	/** Runs the published report (with the options given) and waits for its result; the name of the result file. */
	private static String run(String options) throws Exception {
		HttpURLConnection c = request("/jrserver/i19rows.cls?jrs.cmd=jrs.run_and_view&jrs.catalog=/i19demo.cat&jrs.report=/i19rows.cls" + options, null);
		assertEquals(200, c.getResponseCode(), c.getHeaderField("JRS-MESSAGE"));
		String rst = c.getHeaderField("Content-Location");
		assertNotNull(rst);
		// 202: still being made after the server's own wait; asked again, as the client does
		for (int i = 0; i < 30 && (c = request("/jrserver?jrs.cmd=jrs.wait_temp_result&jrs.file=" + rst, null)).getResponseCode() == 202; i++)
			;
		assertEquals(200, c.getResponseCode(), c.getHeaderField("JRS-MESSAGE"));
		return rst;
	}

	/**
	 * The exported files of the formats asked for in one request, each fetched back as the client
	 * fetches a temporary result, in the order asked.
	 */
	private static String[] export(String rst, String... formats) throws Exception {
		String query = "";
		for (String format : formats)
			query += "&jrs." + format + "=true";
		HttpURLConnection c = request("/jrserver?jrs.cmd=jrs.export_result&jrs.temp_file=" + rst + query, null);
		assertEquals(200, c.getResponseCode(), c.getHeaderField("JRS-MESSAGE"));
		String[] files = new String[formats.length];
		for (String pair : body(c).trim().split("&")) {
			String names = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "ISO-8859-1");
			String name = names.split("&")[0];
			c = request("/jrserver?jrs.cmd=jrs.get_temp_result&jrs.file=" + name, null);
			assertEquals(200, c.getResponseCode(), name + ": " + c.getHeaderField("JRS-MESSAGE"));
			files[Arrays.asList(formats).indexOf(pair.substring("jrs.".length(), pair.indexOf('=')))] = body(c);
		}
		return files;
	}

	@Test
	void aPublishedReportRunsAndItsTextResultHoldsTheRows() throws Exception {
		String rst = run();
		File errors = server.home.resolve("logs/error.log").toFile();
		long logged = errors.length();
		String text = export(rst, "text")[0];
		assertTrue(text.matches("(?s)\\s*7\\s+11\\s+42\\s*"), text);
		assertEquals(logged, errors.length(), "the export logs no error");
		// and a result URL without the report's path
		HttpURLConnection c = request("/jrserver/result/" + rst, null);
		assertEquals(200, c.getResponseCode(), c.getHeaderField("JRS-MESSAGE"));
	}

	/**
	 * HTML and PDF results (several files each) come back to the user who exported them; Excel and
	 * XML, exported from the result file the server made, hold the rows.
	 */
	@Test
	void exportedResultsComeBackToTheirOwnerWithTheRows() throws Exception {
		String[] files = export(run(), "html", "pdf", "excel", "xml");
		assertTrue(files[0].contains(">42<"), files[0]);
		assertTrue(files[1].startsWith("%PDF"));
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(files[2].getBytes(StandardCharsets.ISO_8859_1))).getSheetAt(0);
		String cells = "";
		for (int r = 0; r <= sheet.getLastRowNum(); r++)
			if (sheet.getRow(r) != null && sheet.getRow(r).getCell((short) 0) != null)
				cells += sheet.getRow(r).getCell((short) 0).getRichStringCellValue() + " ";
		assertEquals("7 11 42 ", cells);
		assertTrue(files[3].contains(">7<") && files[3].contains(">11<") && files[3].contains(">42<"), files[3]);
	}

	/** A result named by its full path is exported from the server's temporary folder, and not from a folder outside the server's. */
	@Test
	void aResultNamedByPathIsExportedOnlyFromTheServersFolders() throws Exception {
		String rst = run();
		File inTemp = new File(HttpUtil.getHttpRptServer().getResourceManager().getTempDir(), rst);
		HttpURLConnection c = request("/jrserver?jrs.cmd=jrs.export_result&jrs.text=true&jrs.file=" + URLEncoder.encode(inTemp.getPath(), "UTF-8"), null);
		assertEquals(200, c.getResponseCode(), c.getHeaderField("JRS-MESSAGE"));
		Path outside = Files.copy(inTemp.toPath(), tmp.resolve(rst));
		c = request("/jrserver?jrs.cmd=jrs.export_result&jrs.text=true&jrs.file=" + URLEncoder.encode(outside.toString(), "UTF-8"), null);
		assertEquals(404, c.getResponseCode());
	}

	/**
	 * A DHTML run answers with its frameset, whose content page holds the rows, and with the
	 * scripts of its index page; a page it did not write is not found.
	 */
	@Test
	void aDhtmlRunAnswersWithItsPages() throws Exception {
		String first = run("&jrs.result_type=1&jrs.is_dhtml=true");
		String base = first.substring(0, first.length() - "_1.html".length());
		HttpURLConnection c = request("/jrserver?jrs.cmd=jrs.get_temp_result&jrs.file=" + base + "_12_1.html", null);
		assertTrue(body(c).contains(">42<"));
		for (String script : new String[] {"_util.js", "_tree.js"})
			assertEquals(200, request("/jrserver?jrs.cmd=jrs.get_temp_result&jrs.file=" + base + script, null).getResponseCode(), script);
		assertEquals(404, request("/jrserver/result/" + base + "_12.html", null).getResponseCode());
	}

	/** A result type given by name runs to that format, as the tasks number them. */
	@Test
	void aResultTypeByNameGivesThatFormat() throws Exception {
		assertTrue(run("&jrs.result_type=pdf").endsWith(".pdf"));
		assertTrue(run("&jrs.result_type=html").endsWith("_1.html"));
	}

	/** The send-file servlet answers the owner the pages and style sheet of an HTML result, and a PDF result named by parameter. */
	@Test
	void theSendFileServletAnswersAResultsFilesToItsOwner() throws Exception {
		String first = run("&jrs.result_type=1");
		String base = first.substring(0, first.length() - "_1.html".length());
		assertTrue(body(request("/servlet/sendfile/result/" + first, null)).contains(">42<"));
		assertEquals(200, request("/servlet/sendfile/result/" + base + ".css", null).getResponseCode());
		HttpURLConnection c = request("/servlet/sendfile?jrs.temp_file=" + run("&jrs.result_type=2"), null);
		assertTrue(body(c).startsWith("%PDF"), c.getResponseCode() + "");
	}

	/** Published again, the report keeps its node and gets its next version. */
	@Test
	void aReportPublishedAgainGetsItsNextVersion() throws Exception {
		deploy("i19demo.cat", "i19rows.cls");
		String versions = body(request("/jrserver?jrs.cmd=jrs.get_report_versions&jrs.path=/i19rows.cls", null));
		assertEquals(2, versions.split("/\\?vEriD\\?/").length - 1, versions);
	}

	/** A version asked to be deleted under the name of a resource it is not a version of stays. */
	@Test
	void aVersionIsNotDeletedUnderAnotherResourcesName() throws Exception {
		String versions = body(request("/jrserver?jrs.cmd=jrs.get_catalog_versions&jrs.path=/i29big.cat", null));
		String id = versions.split("/\\?vEriD\\?/")[1].split("/")[0];
		HttpURLConnection c = request("/jrserver?jrs.cmd=jrs.del_cat_ver&jrs.version_id=" + id + "&jrs.catalog=/i19demo.cat", null);
		assertEquals(404, c.getResponseCode());
		assertEquals(versions, body(request("/jrserver?jrs.cmd=jrs.get_catalog_versions&jrs.path=/i29big.cat", null)));
	}

	/** Over RMI, a run not waited for is ready under the name that it hands out. */
	@Test
	void overRmiARunNotWaitedForBecomesReady() throws Exception {
		RemoteRptServer rmi = RemoteReportServerToolkit.getRemoteRptServer("127.0.0.1", String.valueOf(server.rmiPort));
		String rst = rmi.runReportNotWaitResult("admin", "/i19demo.cat", "/i19rows.cls", new Properties());
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> rmi.waitTempResultReady(rst));
		assertTrue(rmi.isTempResultReady(rst));
	}

	/** Over RMI, a result published with the properties of its run becomes a version of its report. */
	@Test
	void overRmiAResultIsPublishedAsAVersionOfItsReport() throws Exception {
		RemoteRptServer rmi = RemoteReportServerToolkit.getRemoteRptServer("127.0.0.1", String.valueOf(server.rmiPort));
		Properties run = new Properties();
		run.put("jrs.uid", "admin");
		run.put("jrs.catalog", "/i19demo.cat");
		run.put("jrs.report", "/i19rows.cls");
		rmi.publishResultToVersion(rmi.runReport("admin", "/i19demo.cat", "/i19rows.cls", run), run);
		String versions = body(request("/jrserver?jrs.cmd=jrs.get_result_versions&jrs.report=/i19rows.cls", null));
		assertEquals(1, versions.split("/\\?vEriD\\?/").length - 1, versions);
	}

	@Test
	void anUnknownReportOrCatalogIsNamedInTheAnswer() throws Exception {
		HttpURLConnection c = request("/jrserver/i19nosuch.cls?jrs.cmd=jrs.run_and_view&jrs.catalog=/i19demo.cat&jrs.report=/i19nosuch.cls", null);
		assertEquals(406, c.getResponseCode());
		assertEquals("The path /i19nosuch.cls cannot be found.", URLDecoder.decode(c.getHeaderField("JRS-MESSAGE"), "UTF-8"));
		c = request("/jrserver/i19rows.cls?jrs.cmd=jrs.run_and_view&jrs.catalog=/i19nosuch.cat&jrs.report=/i19rows.cls", null);
		assertEquals(406, c.getResponseCode());
		assertEquals("The path /i19nosuch.cat cannot be found.", URLDecoder.decode(c.getHeaderField("JRS-MESSAGE"), "UTF-8"));
		c = request("/jrserver?jrs.cmd=jrs.get_report_versions&jrs.path=/i19nosuch.cls", null);
		assertTrue(URLDecoder.decode(c.getHeaderField("JRS-MESSAGE"), "UTF-8").contains("Unknown resource: /i19nosuch.cls\n"), c.getHeaderField("JRS-MESSAGE"));
		// a path the servlet doesn't know, with no command
		c = request("/jrserver/resulx/x", null);
		assertEquals(406, c.getResponseCode());
		assertEquals("Unsupported request.", URLDecoder.decode(c.getHeaderField("JRS-MESSAGE"), "UTF-8"));
	}

	/**
	 * A run in progress while the report server restarts ends on its old task manager
	 * without a NullPointerException, and the restarted server runs reports.
	 */
	@Test
	void aRunInProgressDuringARestartEndsCleanly() throws Exception {
		List<Throwable> uncaught = new Vector<>();
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			if (e instanceof NullPointerException) // (the shut down stops its own threads)
				uncaught.add(e);
		});
		Path errorLog = server.home.resolve("logs/error.log");
		long logged = Files.size(errorLog);
		try {
			HttpURLConnection c = request("/jrserver/i29big.cls?jrs.cmd=jrs.run_and_view&jrs.catalog=/i29big.cat&jrs.report=/i29big.cls", null);
			assertEquals(200, c.getResponseCode(), c.getHeaderField("JRS-MESSAGE"));
			ServerBehindCheck.restartReportServer();
			for (int i = 0; i < 600 && Thread.getAllStackTraces().keySet().stream()
					.anyMatch(t -> t.getClass().getName().equals("jet.server.jrc.RunRptThread")); i++)
				Thread.sleep(100);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		assertTrue(uncaught.isEmpty(), uncaught.toString());
		String log = new String(Files.readAllBytes(errorLog), StandardCharsets.ISO_8859_1);
		log = log.substring((int) Math.min(logged, log.length()));
		assertFalse(log.contains("NullPointerException"), log);
		run();
	}
}
