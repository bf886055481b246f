package jet.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;

import jet.Env;
import jet.controls.JetObject;
import jet.jetc.ReportLoader;
import jet.report.JetRptDataSource;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptTextField;
import jet.universe.ConnectionDesc;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JREngineTest {
	@TempDir
	Path tmp;
	private Connection con;
	private String oldTemp;

	@AfterEach
	void tearDown() throws Exception {
		if (con != null) {
			con.createStatement().execute("SHUTDOWN");
			con.close();
			Env.temporaryPath = oldTemp;
		}
	}

	/** A catalog over an in-memory table, with query Q1 on it; a report on Q1 with a label. */
	private String[] catalogAndReport() throws Exception {
		oldTemp = Env.temporaryPath;
		Env.temporaryPath = tmp.toString() + File.separator;
		// the catalog's formulas are compiled against the program's own classes
		System.setProperty("env.class.path", JetUUniverse.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		Class.forName("org.hsqldb.jdbcDriver");
		String url = "jdbc:hsqldb:mem:bean" + System.nanoTime();
		con = DriverManager.getConnection(url, "sa", "");
		con.createStatement().execute("CREATE TABLE T (A INTEGER)");
		con.createStatement().execute("INSERT INTO T VALUES (7)");
		ConnectionDesc d = new ConnectionDesc();
		d.strName = "Conn1";
		d.strURL = url;
		d.strUser = "sa";
		d.strPassword = "";
		d.strDriver = "org.hsqldb.jdbcDriver";
		assertTrue(JetUUniverse.createCatalog(tmp.toString(), "demo", d));
		String cat = new File(tmp.toFile(), "demo.cat").getPath();
		JetUUniverse u = JetUUniverse.LoadNoCache(cat);
		u.addTableViews(null, null, "%", JetUUniverse.TYPE_TABLE);
		JetUTableView t = u.getDatabase().getConnectionByResourceName("Conn1").GetTableOrViewByResourceName("T");
		RptPsqlQuery q = new RptPsqlQuery(u);
		q.setUniverse(u);
		q.addUFieldEntity(t.getFieldByFieldName("A"), null, null);
		u.getDatabase().addQuery("Q1", q);
		assertTrue(u.Save());

		JetRptReportPanel report = new JetRptReportPanel();
		JetRptDataSource ds = new JetRptDataSource();
		report.add(ds);
		JetRptPagePanel page = new JetRptPagePanel();
		page.setEditable();
		JetRptPageHeaderPanel pageHeader = new JetRptPageHeaderPanel();
		pageHeader.setEditable();
		JetRptDetailPanel detail = new JetRptDetailPanel();
		detail.setEditable();
		JetRptPageFooterPanel pageFooter = new JetRptPageFooterPanel();
		pageFooter.setEditable();
		JetRptReportHeaderPanel reportHeader = new JetRptReportHeaderPanel();
		reportHeader.setEditable();
		JetRptReportFooterPanel reportFooter = new JetRptReportFooterPanel();
		reportFooter.setEditable();
		page.add(pageHeader);
		page.add(detail);
		page.add(pageFooter);
		report.add(reportHeader);
		report.add(page);
		report.add(reportFooter);
		JetRptTextField label = new JetRptTextField();
		label.setEditable();
		label.text.set("Hello");
		detail.add(label);
		label.reshape(10, 20, 100, 30);
		report.createNamingSystem();
		JetObject.afterNewTree(report);
		ds.setEditable();
		ds.uQueryName.set("Q1");
		ds.sourceName.set((String) u.getAllDatabaseNames().elementAt(0));
		report.setInstName("sample");
		report.setEditable();
		report.beforeSave();
		String cls = new File(tmp.toFile(), "sample.cls").getPath();
		ReportLoader.save(report, "sample", cls);
		return new String[] {cat, cls};
	}

	/**
	 * The job, as the schedule's run task drives the bean: catalog and report set, loadReport(true)
	 * runs it on the engine it made, exportToPdf writes the result.
	 */
	@Test
	void aReportIsLoadedRunAndExportedToPdf() throws Exception {
		String[] files = catalogAndReport();
		JREngine engine = new JREngine();
		engine.setReportHome(tmp.toString());
		engine.setCatName(files[0]);
		engine.setReportName(files[1]);
		assertTrue(engine.loadReport(true));
		// getStatus is read once: reading it changes it (a second read of "OK!" gives "No Report Load")
		String status = engine.getStatus();
		assertTrue(status.startsWith("OK"), status);
		assertNotNull(engine.getCommunicator(), "the engine made by the load runs the report");

		File pdf = new File(tmp.toFile(), "out.pdf");
		assertTrue(engine.exportToPdf(pdf.getPath()));
		byte[] head = new byte[4];
		try (FileInputStream in = new FileInputStream(pdf)) {
			assertEquals(4, in.read(head));
		}
		assertEquals("%PDF", new String(head, "ISO-8859-1"));
	}

	/** A load that fails tells why through getStatus, the status the callers read; the catalog is the one set by setCatName. */
	@Test
	void aFailedLoadIsReportedByGetStatus() throws Exception {
		JREngine engine = new JREngine();
		assertFalse(engine.loadReport(true), "no report name set");
		String status = engine.getStatus();
		assertTrue(status.startsWith("Please set report name first!"), status);

		engine = new JREngine();
		engine.setReportHome(tmp.toString());
		engine.setCatName(new File(tmp.toFile(), "missing.cat").getPath());
		engine.setReportName(new File(tmp.toFile(), "missing.cls").getPath());
		assertFalse(engine.loadReportForRsd(), "catalog and report do not exist");
		status = engine.getStatus();
		assertTrue(status.startsWith("Error: Cannot open the catalog") && status.contains("missing.cat"), status);
	}
}
