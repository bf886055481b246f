package jet.client.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.Vector;

import jet.client.connector.ClientConnector;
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
import jet.universe.JetUUniverse;
import jet.universe.SampleCatalog;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The client API against the server started behind the licence check: a catalog and a report made
 * with the project's own classes are published with ClientConnector, then JRClient logs in, lists,
 * runs the report and schedules it.
 */
class JRClientOnServerTest {
	private static String server;
	private static Connection con;
	private static String clsFile;
	private static String url;

	@BeforeAll
	static void publish(@TempDir Path tmp) throws Exception {
		server = ServerBehindCheck.get().url("/jrserver");
		// the client's own authenticator (another test may have replaced the default)
		jet.net2.Authenticator.setDefault(JRClient.defaultAuthenticator);
		// and the server's event queue (a test of the publish service may have ended it)
		jet.server.event.publisher.PublishService.newInstance();
		System.setProperty("env.class.path", JetUUniverse.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		Class.forName("org.hsqldb.jdbcDriver");
		url = "jdbc:hsqldb:mem:jrclient" + System.nanoTime();
		con = DriverManager.getConnection(url, "sa", "");
		con.createStatement().execute("CREATE TABLE T (A INTEGER)");
		// rows for more than one page
		for (int i = 0; i < 40; i++)
			con.createStatement().execute("INSERT INTO T VALUES (7)");
		String cat = new File(tmp.toFile(), "clientdemo.cat").getPath();
		JetUUniverse u = SampleCatalog.onTableT(tmp.toString(), "clientdemo", url);
		assertTrue(u.Save());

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
		report.setInstName("clientsample");
		report.setEditable();
		report.beforeSave();
		String cls = new File(tmp.toFile(), "clientsample.cls").getPath();
		ReportLoader.save(report, "clientsample", cls);
		clsFile = cls;

		Vector files = new Vector();
		files.add(cat);
		files.add(cls);
		new ClientConnector(ServerBehindCheck.get().url(""), "jrserver", "admin", "").deploy("/", files);
	}

	/** A new session logs in with the user and password given (the session cookie is sent back), lists and runs. */
	@Test
	void logsInListsAndRunsAReport() throws Exception {
		JRClient.setNoLoginDialog(true);
		JRClient.login(null, server, "admin", "");
		boolean listed = false;
		for (Object o : JRClient.getSubNodesInfo(null, server, "/"))
			listed |= ((NodeInfo) o).getName().equals("clientsample.cls");
		assertTrue(listed, "the published report is listed");

		String result = JRClient.sendCmdRunAndView(null, server, new Hashtable(), "/clientdemo.cat", "/clientsample.cls");
		assertNotNull(result);
		try (InputStream in = JRClient.getTempResultInputStream(null, server, result)) {
			assertTrue(in.readAllBytes().length > 0);
		}
	}

	/**
	 * A schedule run at once publishes a result version of the report (the server checks the
	 * user's write permission on the report first): a browser of a new session asking for its
	 * viewer page is sent on to the servlet's applet page, and its HTML pages link one to the
	 * next; the version is deleted. A timed one is listed, disabled and deleted.
	 */
	@Test
	void aScheduleRunNowPublishesAVersion() throws Exception {
		Hashtable task = scheduleTask();
		Vector versions = publishedVersions();
		assertEquals(1, versions.size(), String.valueOf(JRClient.getCompleted(null, server)));
		String rst = ((VersionRecord) versions.elementAt(0)).getResultFilename();
		HttpURLConnection c = browser(server + "?jrs.cmd=jrs.get_ver_result_page&jrs.hist_file=" + rst
				+ "&jrs.auth_uid=admin&jrs.auth_pwd=", null);
		String location = c.getHeaderField("Location");
		assertTrue(location.startsWith("/jrserver?jrs.cmd=jrs.get_result_applet_page&"), location);
		String cookie = c.getHeaderField("Set-Cookie").split(";")[0];
		c = browser(ServerBehindCheck.get().url("/servlet/sendfile/history/" + rst.replace(".rst", "_1.html")), cookie);
		String page = new String(c.getInputStream().readAllBytes());
		assertTrue(page.contains(rst.substring(rst.lastIndexOf('/') + 1).replace(".rst", "_2.html")), page);
		// the viewer asks for the version's HTML under the name the version records for it
		c = browser(JRClient.makeViewVersionURL(server, rst.replace(".rst", ".html")), cookie);
		c.setRequestProperty("User-Agent", "JRViewer/1.0");
		assertTrue(new String(c.getInputStream().readAllBytes()).contains(">7<"));
		// and the client's download of the version's HTML result
		c = browser(server + "?jrs.cmd=jrs.get_rpt_any_rst&jrs.report=/clientsample.cls&jrs.result=html", cookie);
		c.setRequestProperty("User-Agent", "JRViewer/1.0");
		assertTrue(new String(c.getInputStream().readAllBytes()).contains(">7<"));
		// a browser asking for the version's HTML is sent to its first page
		c = browser(server + "/clientsample.cls?jrs.cmd=jrs.get_ver_result&jrs.result_type=html", cookie);
		assertTrue(c.getHeaderField("Location").endsWith(rst.substring(rst.lastIndexOf('/')).replace(".rst", "_1.html")), c.getHeaderField("Location"));
		// and so is one asking for it by its result type number (1: HTML), as run_and_view takes it
		c = browser(server + "/clientsample.cls?jrs.cmd=jrs.get_ver_result&jrs.result_type=1", cookie);
		assertTrue(c.getHeaderField("Location").endsWith(rst.substring(rst.lastIndexOf('/')).replace(".rst", "_1.html")), c.getHeaderField("Location"));
		// and the version is deleted
		JRClient.deleteRstVersion(null, server, ((VersionRecord) versions.elementAt(0)).getVersionID(), "/clientsample.cls", null);
		assertEquals(0, JRClient.getResultVersions(null, server, "/clientsample.cls").size());
		JRClientOnServerTest.versions = null;
		// a version made again keeps in its node the expiry that the schedule gave it
		VersionRecord made = (VersionRecord) publishedVersions().elementAt(0);
		assertNodeExpiry(made.getVersionID(), Long.parseLong(made.getExpiredTime()));

		task.put("jrs.launch_type", "1");
		task.put("jrs.exe_year", "2099");
		task.put("jrs.exe_day", "1");
		String id = JRClient.submitTask(null, server, task).trim();
		JRClient.disableScheduled(null, server, id);
		boolean disabled = false;
		for (Object o : JRClient.getScheduled(null, server))
			disabled |= id.equals(((Hashtable) o).get("jrs.task_id")) && "false".equals(((Hashtable) o).get("jrs.is_enabled"));
		assertTrue(disabled, "the timed schedule is listed disabled");
		JRClient.deleteScheduled(null, server, id);
		for (Object o : JRClient.getScheduled(null, server))
			assertFalse(id.equals(((Hashtable) o).get("jrs.task_id")));
	}

	private static Vector versions;

	private static Hashtable scheduleTask() throws Exception {
		JRClient.setNoLoginDialog(true);
		JRClient.login(null, server, "admin", "");
		Hashtable task = new Hashtable();
		task.put("jrs.catalog", "/clientdemo.cat");
		task.put("jrs.report", "/clientsample.cls");
		task.put("jrs.task_class", "jet.server.schedule.jrtasks.PublishRptTask");
		task.put("jrs.launch_type", "0");
		task.put("jrs.to_version", "true");
		task.put("jrs.to_version_html", "true");
		task.put("jrs.to_version_rst", "true");
		task.put("jrs.to_version_pdf", "true");
		task.put("jrs.expire_days", "3");
		return task;
	}

	/** The result versions of the report after one schedule run at once (run on the first call). */
	private static synchronized Vector publishedVersions() throws Exception {
		if (versions == null) {
			assertNotNull(JRClient.submitTask(null, server, scheduleTask()));
			// the task runs in the server's task queue
			versions = new Vector();
			for (long end = System.currentTimeMillis() + 30000; versions.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(200))
				versions = JRClient.getResultVersions(null, server, "/clientsample.cls");
		}
		JRClient.login(null, server, "admin", "");
		return versions;
	}

	private static Hashtable report() {
		Hashtable h = new Hashtable();
		h.put("jrs.catalog", "/clientdemo.cat");
		h.put("jrs.report", "/clientsample.cls");
		return h;
	}

	/** The report queries answer from the shipped report home, whose template folder holds the style groups. */
	@Test
	void theReportQueriesAnswerFromTheShippedHome() throws Exception {
		JRClient.setNoLoginDialog(true);
		JRClient.login(null, server, "admin", "");
		assertFalse(JRClient.hasPageSecurity(null, server, "/clientsample.cls", "/clientdemo.cat"));
		try (InputStream in = JRClient.getParamDescStream(null, server, report())) {
			assertNotNull(in);
		}
	}

	/** The style groups are asked as the session's user when the request names none. */
	@Test
	void theStyleGroupsAreThoseOfTheSessionsUser() throws Exception {
		JRClient.setNoLoginDialog(true);
		JRClient.login(null, server, "admin", "");
		assertEquals("[None]", JRClient.getStyleGroupDisplayNames(null, server, null, report()).toString());
	}

	/** The report's URL names the report (and its catalog) to the queries that are given no other. */
	@Test
	void theQueriesOfAReportsUrlAnswer() throws Exception {
		JRClient.setNoLoginDialog(true);
		JRClient.login(null, server, "admin", "");
		String url = server + "/clientsample.cls";
		assertEquals("[]", JRClient.getBooleanNames(null, url).toString());
		assertEquals("[None]", JRClient.getStyleGroupDisplayNames(null, url, "admin").toString());
		assertNotNull(JRClient.getAvailableLanguages(null, url));
		assertEquals(0, JRClient.getMaxVersionLimit(null, url, "admin"));
		try (InputStream in = JRClient.getParamDescStream(null, url)) {
			assertNotNull(in);
		}
		assertFalse(JRClient.hasPageSecurity(null, url));
		JRClient.setResultMaxVersionLimit(null, url, true, 7);
		assertEquals(7, JRClient.getMaxVersionLimit(null, url, "admin"));
		JRClient.setResultMaxVersionLimit(null, url, false, 0);
	}

	/** The server's answers are what the client reads: counts, node types, paths, missing nodes. */
	@Test
	void theServersAnswersAreWhatTheClientReads() throws Exception {
		publishedVersions();
		assertNull(JRClient.getScheduleFiles(null, server));
		assertFalse(JRClient.isCatalogExits(null, server, "/nosuch.cat"));
		// the node type of a catalog (NodeInfo: 0 report, 1 result, 2 catalog)
		assertTrue(JRClient.getRealPath(null, server, "/clientdemo.cat", 1, 2).endsWith("clientdemo.cat"));
		// a report named without its folder
		assertTrue(JRClient.hasResultFiles(null, server, "clientsample.cls", "html", "0", "0"));
		// a version's expiry time and method
		VersionRecord version = (VersionRecord) JRClient.getResultVersions(null, server, "/clientsample.cls").elementAt(0);
		assertTrue(Long.parseLong(version.getExpiredTime()) > System.currentTimeMillis(), version.toString());
		assertEquals(1, version.getExpireationMethod().length(), version.toString());
		// the parameter values of a version of a report without parameters
		String id = ((VersionRecord) publishedVersions().elementAt(0)).getVersionID();
		JRResponseException e = assertThrows(JRResponseException.class,
				() -> JRClient.getVersionParamValuesString(null, server, id, "/clientsample.cls"));
		assertEquals(404, e.getResponseCode());
	}

	/** A result version's expiry set in its properties is saved and listed with the version. */
	@Test
	void aVersionsExpiryIsSaved() throws Exception {
		Hashtable props = new Hashtable();
		props.put("type", "1");
		props.put("jrs.report", "/clientsample.cls");
		props.put("jrs.version_number", ((VersionRecord) publishedVersions().elementAt(0)).getVersionNumber());
		props.put("jrs.need_expire", "true");
		props.put("jrs.expire_method", "1");
		props.put("jrs.expire_year", "2099");
		props.put("jrs.expire_month", "5");
		props.put("jrs.expire_date", "17");
		JRClient.saveVersionProperties(null, server, props);
		VersionRecord version = (VersionRecord) JRClient.getResultVersions(null, server, "/clientsample.cls").elementAt(0);
		assertEquals("1", version.getExpireationMethod());
		assertEquals(String.valueOf(new java.util.GregorianCalendar(2099, 4, 17).getTimeInMillis()), version.getExpiredTime());
		assertNodeExpiry(version.getVersionID(), new java.util.GregorianCalendar(2099, 4, 17).getTimeInMillis());
		// a report version's expiry is kept by its node, and the report runs after it
		props.remove("resultInReportProp");
		props.put("type", "0");
		props.put("jrs.version_number", "1");
		props.put("jrs.expire_year", "2098");
		JRClient.saveVersionProperties(null, server, props);
		int id = jet.server.jrc.security.UserDataToolkit.getResourceManager("defaultRealm").getVersion("/clientsample.cls", 1, "admin").getID();
		assertNodeExpiry(String.valueOf(id), new java.util.GregorianCalendar(2098, 4, 17).getTimeInMillis());
		assertNotNull(JRClient.sendCmdRunAndView(null, server, new Hashtable(), "/clientdemo.cat", "/clientsample.cls"));
	}

	/** The expiry that the server's system table holds for the version node of the id. */
	private static void assertNodeExpiry(String id, long expected) throws Exception {
		assertEquals(expected, jet.server.jrc.security.UserDataToolkit.getDataService("defaultRealm").getVersionNodeTable()
				.getVersionByID(Integer.parseInt(id)).getExpirationTime());
	}

	/** The JDBC connection set for a catalog is the one the runs after it read. */
	@Test
	void aRunAfterSetJdbcConnectionReadsThatDatabase() throws Exception {
		JRClient.setNoLoginDialog(true);
		JRClient.login(null, server, "admin", "");
		String other = "jdbc:hsqldb:mem:jrclientother" + System.nanoTime();
		Connection c = DriverManager.getConnection(other, "sa", "");
		c.createStatement().execute("CREATE TABLE T (A INTEGER)");
		c.createStatement().execute("INSERT INTO T VALUES (4242)");
		try {
			JRClient.setJDBCConnection(null, server + "/clientdemo.cat", other, "sa", "", "org.hsqldb.jdbcDriver");
			String result = JRClient.sendCmdRunAndView(null, server, new Hashtable(), "/clientdemo.cat", "/clientsample.cls");
			try (InputStream in = JRClient.getTempResultInputStream(null, server, result)) {
				assertTrue(new String(in.readAllBytes(), "ISO-8859-1").contains("4242"));
			}
		} finally {
			JRClient.setJDBCConnection(null, server + "/clientdemo.cat", url, "sa", "", "org.hsqldb.jdbcDriver");
			c.createStatement().execute("SHUTDOWN");
		}
	}

	/** A version's files are downloaded side by side, and exported to the formats asked. */
	@Test
	void aVersionsFilesAreDownloadedAndExported(@TempDir Path tmp) throws Exception {
		String rst = ((VersionRecord) publishedVersions().elementAt(0)).getResultFilename();
		String first = JRClient.downloadResultFiles(null, server, "/clientsample.cls", "-1", "html", tmp + File.separator);
		assertTrue(first.endsWith("_1.html"), first);
		assertTrue(Files.readString(Path.of(first)).contains(">7<"));
		boolean[] failed = JRClient.exportVersionResult(server, rst, "pdf", tmp.toString(), "exported", "admin", "", null, null, null,
				false, false, ',', false, false, false, false, false, false, 0, false, false, 0, 0, false, false, false, false, -1,
				false, false, false, false);
		assertEquals("[false]", java.util.Arrays.toString(failed));
		assertTrue(Files.readString(tmp.resolve("exported.pdf"), java.nio.charset.StandardCharsets.ISO_8859_1).startsWith("%PDF"));
	}

	/** The short form that names the server, version, folder, user, password, formats and file name exports too. */
	@Test
	void aVersionIsExportedByTheShortForm(@TempDir Path tmp) throws Exception {
		String rst = ((VersionRecord) publishedVersions().elementAt(0)).getResultFilename();
		boolean[] failed = JRClient.exportVersionResult(server, rst, tmp.toString(), "admin", "", "pdf", "short", null,
				false, false, ',', false, false, false, false);
		assertEquals("[false]", java.util.Arrays.toString(failed));
		assertTrue(Files.readString(tmp.resolve("short.pdf"), java.nio.charset.StandardCharsets.ISO_8859_1).startsWith("%PDF"));
	}

	/** A report is imported under another name (admin holds the deploy privilege), described, and deleted again. */
	@Test
	void aResourceIsImportedDescribedAndDeleted() throws Exception {
		JRClient.setNoLoginDialog(true);
		JRClient.login(null, server, "admin", "");
		Hashtable deploy = new Hashtable();
		deploy.put("jrs.node_type", "0");
		deploy.put("jrs.deploy_from_file", clsFile);
		deploy.put("jrs.node_name", "imported.cls");
		deploy.put("jrs.path", "/");
		JRClient.deploy(null, server, deploy);
		Hashtable props = new Hashtable();
		props.put("jrs.path", "/imported.cls");
		props.put("jrs.node_desc", "described");
		JRClient.saveResourceProp(null, server, props);
		assertEquals("described", JRClient.getNodeInfo(null, server, "/imported.cls").getDescription());
		JRClient.removeResource(null, server, "/imported.cls");
		assertThrows(JRResponseException.class, () -> JRClient.getNodeInfo(null, server, "/imported.cls"));
	}

	/** The empty password of admin is changed, logged in with, and changed back. */
	@Test
	void aPasswordIsChangedAndBack() throws Exception {
		JRClient.setNoLoginDialog(true);
		JRClient.login(null, server, "admin", "");
		JRClient.changePassword(null, server, "admin", "", "secret", "secret");
		try {
			JRClient.login(null, server, "admin", "secret");
		} finally {
			JRClient.changePassword(null, server, "admin", "secret", "", "");
		}
		JRClient.login(null, server, "admin", "");
	}

	/** A browser's request, with the session cookie given; redirects are not followed. */
	private static HttpURLConnection browser(String url, String cookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(60000);
		c.setInstanceFollowRedirects(false);
		c.setRequestProperty("User-Agent", "Mozilla/5.0");
		if (cookie != null)
			c.setRequestProperty("Cookie", cookie);
		return c;
	}

	/** A schedule that names no report gets the servlet's message for a missing report. */
	@Test
	void aScheduleWithoutAReportGetsTheServletsMessage() throws Exception {
		JRClient.setNoLoginDialog(true);
		JRClient.login(null, server, "admin", "");
		Hashtable task = new Hashtable();
		task.put("jrs.catalog", "/clientdemo.cat");
		task.put("jrs.task_class", "jet.server.schedule.jrtasks.PublishRptTask");
		task.put("jrs.launch_type", "0");
		JRResponseException e = assertThrows(JRResponseException.class, () -> JRClient.submitTask(null, server, task));
		assertEquals(404, e.getResponseCode());
		assertTrue(e.getMessage().contains("The report cannot be found."), e.getMessage());
	}


	/** A script's task is submitted to the report under the server's URL, a "/" between the two. */
	@Test
	void aScriptsTaskIsSubmittedUnderTheServersUrl(@TempDir Path tmp) throws Exception {
		JRClient.setNoLoginDialog(true);
		JRClient.login(null, server, "admin", "");
		File script = tmp.resolve("tasks.txt").toFile();
		Files.writeString(script.toPath(), "<task>\njrs.catalog=clientdemo.cat\njrs.report=/clientsample.cls\n"
				+ "jrs.task_class=jet.server.schedule.jrtasks.PublishRptTask\njrs.launch_type=1\njrs.exe_year=2099\njrs.exe_day=1\n</task>\n");
		String message = JRClient.importScriptTask(script, server);
		String id = message.substring(message.indexOf("Task ID:") + 8, message.indexOf('\n')).trim();
		try {
			String requested = null;
			for (Object o : JRClient.getScheduled(null, server))
				if (id.equals(((Hashtable) o).get("jrs.task_id")))
					requested = (String) ((Hashtable) o).get("jrs.request_url");
			assertTrue(requested.startsWith(server + "/clientdemo.cat/"), requested);
		} finally {
			JRClient.deleteScheduled(null, server, id);
		}
	}
}
