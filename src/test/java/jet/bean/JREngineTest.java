package jet.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;

import jet.Env;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.jetc.ReportLoader;
import jet.report.JetRptDBField;
import jet.report.JetRptDataSource;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptReportPanel;
import jet.report.ReportSkeleton;
import jet.report.JetRptTextField;
import jet.universe.JetUUniverse;
import jet.universe.SampleCatalog;

import com.lowagie.text.pdf.PdfReader;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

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

	/** A catalog over an in-memory table of three rows, with query Q1 on it; a report on Q1 with a label and the field A. */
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
		con.createStatement().execute("INSERT INTO T VALUES (8)");
		con.createStatement().execute("INSERT INTO T VALUES (9)");
		String cat = new File(tmp.toFile(), "demo.cat").getPath();
		JetUUniverse u = SampleCatalog.onTableT(tmp.toString(), "demo", url);
		assertTrue(u.Save());

		ReportSkeleton skeleton = new ReportSkeleton();
		JetRptReportPanel report = skeleton.report;
		JetRptDataSource ds = skeleton.ds;
		JetRptDetailPanel detail = skeleton.detail;
		JetRptTextField label = new JetRptTextField();
		label.setEditable();
		label.text.set("Hello");
		detail.add(label);
		label.reshape(10, 20, 100, 30);
		JetRptDBField field = new JetRptDBField();
		field.setEditable();
		((JetString) field.columnName).set("A");
		detail.add(field);
		field.reshape(120, 20, 100, 30);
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

	/**
	 * The library's run: runReport loads and runs the report on its engine and saves the result
	 * where setResultFile says (a short name too); the Excel and XML exports after it hold the rows.
	 */
	@Test
	void runReportSavesTheResultAndTheExportsHoldTheRows() throws Exception {
		String[] files = catalogAndReport();
		JREngine engine = new JREngine();
		engine.setReportHome(tmp.toString());
		engine.setCatName(files[0]);
		engine.setReportName(files[1]);
		engine.setResultFile(new File(tmp.toFile(), "r").getPath());
		engine.runReport();
		String status = engine.getStatus();
		assertTrue(status.startsWith("OK"), status);
		assertTrue(new File(tmp.toFile(), "r.rst").length() > 0, "no result saved");

		File xls = new File(tmp.toFile(), "out.xls");
		assertTrue(engine.exportToXls(xls.getPath()));
		StringBuilder cells = new StringBuilder();
		try (FileInputStream in = new FileInputStream(xls)) {
			HSSFSheet sheet = new HSSFWorkbook(in).getSheetAt(0);
			for (int r = 0; r <= sheet.getLastRowNum(); r++)
				// the row's record tells where its cells end
				if (sheet.getRow(r) != null && sheet.getRow(r).getLastCellNum() > 1)
					cells.append(sheet.getRow(r).getCell((short) 1).getRichStringCellValue()).append(' ');
		}
		assertEquals("7 8 9 ", cells.toString());

		File xml = new File(tmp.toFile(), "out.xml");
		assertTrue(engine.exportToXML(xml.getPath(), null, false, false));
		String text = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
		assertTrue(text.contains(">7<") && text.contains(">8<") && text.contains(">9<"), text);
		engine.exit();
	}

	/** A connection set on the bean (URL, user, password, driver) is the one its run reads, in place of the catalog's. */
	@Test
	void aRunReadsTheConnectionSetOnTheBean() throws Exception {
		String[] files = catalogAndReport();
		String url = "jdbc:hsqldb:mem:beanother" + System.nanoTime();
		Connection other = DriverManager.getConnection(url, "sa", "");
		other.createStatement().execute("CREATE TABLE T (A INTEGER)");
		other.createStatement().execute("INSERT INTO T VALUES (4242)");
		other.createStatement().execute("CREATE USER BOB PASSWORD \"pw\" ADMIN");
		JREngine engine = new JREngine();
		engine.setReportHome(tmp.toString());
		engine.setCatName(files[0]);
		engine.setReportName(files[1]);
		engine.setResultFile(new File(tmp.toFile(), "r").getPath());
		engine.setConnection(url, "BOB", "pw", "org.hsqldb.jdbcDriver");
		engine.runReport();
		File xml = new File(tmp.toFile(), "out.xml");
		assertTrue(engine.exportToXML(xml.getPath(), null, false, false));
		assertTrue(new String(Files.readAllBytes(xml.toPath()), "UTF-8").contains(">4242<"));
		engine.exit();
		other.createStatement().execute("SHUTDOWN");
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

	private JREngine loadedEngine() throws Exception {
		String[] files = catalogAndReport();
		JREngine engine = new JREngine();
		engine.setReportHome(tmp.toString());
		engine.setCatName(files[0]);
		engine.setReportName(files[1]);
		assertTrue(engine.loadReport(true));
		return engine;
	}

	/**
	 * The XML export as the export task calls it (file, schema, ...) and as the report engine calls
	 * it (file, onlyData, schema): the loaded report lands at the file asked for; a schema named
	 * there is read, not written over.
	 */
	@Test
	void anXmlExportLandsAtTheFileAskedFor() throws Exception {
		JREngine engine = loadedEngine();
		File xml = new File(tmp.toFile(), "task.xml");
		assertTrue(engine.exportToXML(xml.getPath(), null, false, false));
		assertTrue(xml.isFile() && xml.length() > 0, "no XML at " + xml);

		File xml2 = new File(tmp.toFile(), "remote.xml");
		assertTrue(engine.exportToXML(xml2.getPath(), false, (String) null));
		assertTrue(xml2.isFile() && xml2.length() > 0, "no XML at " + xml2);

		// without a schema a new one is written beside the XML; named one, it is used as it is
		File schema = new File(tmp.toFile(), "task.xsd");
		assertTrue(schema.isFile(), "no schema beside " + xml);
		byte[] before = Files.readAllBytes(schema.toPath());
		File xml3 = new File(tmp.toFile(), "withSchema.xml");
		assertTrue(engine.exportToXML(xml3.getPath(), schema.getPath(), false, false));
		assertTrue(xml3.isFile() && xml3.length() > 0, "no XML at " + xml3);
		assertFalse(new File(tmp.toFile(), "withSchema.xsd").exists(), "the schema named was not used");
		assertEquals(new String(before, "ISO-8859-1"), new String(Files.readAllBytes(schema.toPath()), "ISO-8859-1"));
	}

	/**
	 * The PDF options reach the exporter's own options: a password asked for by the task is not
	 * written into the document (the exporter records its option text as the creator), and asking
	 * a stream export for bookmarks does not move the page content (the margins stay).
	 */
	@Test
	void pdfOptionsReachTheMatchingExporterOptions() throws Exception {
		JREngine engine = loadedEngine();
		File pdf = new File(tmp.toFile(), "pw.pdf");
		assertTrue(engine.exportToPdf(pdf.getPath(), false, false, 20, false, false, false, "s3cretPw"));
		String text = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
		assertTrue(text.startsWith("%PDF"));
		assertFalse(text.contains("s3cretPw"), "the password is written into the PDF");

		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		assertTrue(engine.exportToPdf(plain, false));
		ByteArrayOutputStream marked = new ByteArrayOutputStream();
		assertTrue(engine.exportToPdf(marked, true));
		byte[] a = new PdfReader(plain.toByteArray()).getPageContent(1);
		byte[] b = new PdfReader(marked.toByteArray()).getPageContent(1);
		assertEquals(new String(a, "ISO-8859-1"), new String(b, "ISO-8859-1"));
	}

	/**
	 * An OLAP task hands the engine its universe and report panel (setUnvAndRpt) instead of names:
	 * the load takes that panel, and the report read afterwards is the one handed in.
	 */
	@Test
	void aHandedInUniverseAndReportAreTheOnesLoaded() throws Exception {
		String[] files = catalogAndReport();
		JetUUniverse u = JetUUniverse.LoadNoCache(files[0]);
		JetRptReportPanel panel = (JetRptReportPanel) new ReportLoader(files[1]).loadNoInit();
		panel.getDataSource().setUniverse(u);
		JREngine engine = new JREngine();
		engine.setReportHome(tmp.toString());
		engine.setUnvAndRpt(u, panel);
		assertTrue(engine.loadReport(), engine.getStatus());
		// the fields of the detail section come from the panel handed in
		assertNotNull(engine.getDetailsFields(), engine.getStatus());
		assertSame(panel, engine.getRpt());
	}

	/**
	 * In DHTML mode (setDHTML) the load keeps an untouched copy of the report, which the DHTML
	 * filter and sort read back through getBackupReport.
	 */
	@Test
	void aDhtmlLoadKeepsABackupOfTheReport() throws Exception {
		String[] files = catalogAndReport();
		JREngine engine = new JREngine();
		engine.setReportHome(tmp.toString());
		engine.setCatName(files[0]);
		engine.setReportName(files[1]);
		engine.setDHTML(true);
		assertTrue(engine.loadReport(true), engine.getStatus());
		JetRptReportPanel backup = engine.getBackupReport();
		assertNotNull(backup);
		assertTrue(backup != engine.getRpt(), "the backup is a copy");
		assertEquals("Q1", backup.getDataSource().uQueryName.get());
	}
}
