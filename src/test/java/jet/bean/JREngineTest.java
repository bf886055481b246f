package jet.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Enumeration;
import java.util.List;

import javax.imageio.ImageIO;

import jet.Env;
import jet.controls.JetBoolean;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptChart2DCoordinatepaper;
import jet.report.JetRptChartLegend;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPicture;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.jetc.ReportLoader;
import jet.report.JetRptDBField;
import jet.report.JetRptDataSource;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptReportPanel;
import jet.report.ReportSkeleton;
import jet.report.JetRptTextField;
import jet.server.ServerBehindCheck;
import jet.universe.JetUUniverse;
import jet.universe.QueryFieldDesc;
import jet.universe.SampleCatalog;

import com.lowagie.text.pdf.PdfReader;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFPictureData;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the bean against an in-memory HSQLDB table, through a catalog and reports written to the
 * test's temporary directory.
 */
class JREngineTest {
	@TempDir
	Path tmp;
	private Connection con;
	private String oldTemp;
	private String source;

	@AfterEach
	void tearDown() throws Exception {
		// Only tests that opened the connection changed Env.temporaryPath, so only they restore
		// it. SHUTDOWN ends the in-memory database before the connection closes.
		if (con != null) {
			con.createStatement().execute("SHUTDOWN");
			con.close();
			Env.temporaryPath = oldTemp;
		}
	}

	/** A catalog over an in-memory table of three rows, with query Q1 on it; a report on Q1 with a label and the field A. */
	private String[] catalogAndReport() throws Exception {
		oldTemp = Env.temporaryPath;
		// The trailing separator matches the form Env keeps its paths in.
		Env.temporaryPath = tmp.toString() + File.separator;
		// the catalog's formulas are compiled against the program's own classes
		System.setProperty("env.class.path", JetUUniverse.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		Class.forName("org.hsqldb.jdbcDriver");
		// nanoTime gives each test its own in-memory database, so rows one test inserts never show
		// in another.
		String url = "jdbc:hsqldb:mem:bean" + System.nanoTime();
		con = DriverManager.getConnection(url, "sa", "");
		con.createStatement().execute("CREATE TABLE T (A INTEGER)");
		con.createStatement().execute("INSERT INTO T VALUES (7)");
		con.createStatement().execute("INSERT INTO T VALUES (8)");
		con.createStatement().execute("INSERT INTO T VALUES (9)");
		String cat = new File(tmp.toFile(), "demo.cat").getPath();
		JetUUniverse u = SampleCatalog.onTableT(tmp.toString(), "demo", url);
		assertTrue(u.Save());
		// This is the catalog's first database name; save sets it as the report's source.
		source = (String) u.getAllDatabaseNames().elementAt(0);

		ReportSkeleton skeleton = new ReportSkeleton();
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
		String cls = save(skeleton, "sample");
		return new String[] {cat, cls};
	}

	/** The report saved as the designer saves it, on Q1 of the catalog that catalogAndReport made. */
	private String save(ReportSkeleton skeleton, String name) throws Exception {
		skeleton.report.createNamingSystem();
		JetObject.afterNewTree(skeleton.report);
		skeleton.ds.setEditable();
		skeleton.ds.uQueryName.set("Q1");
		skeleton.ds.sourceName.set(source);
		skeleton.report.setInstName(name);
		skeleton.report.setEditable();
		skeleton.report.beforeSave();
		// Reports land beside the catalog as name + ".cls". The subreport tests name "sample.cls"
		// by this file name alone.
		String cls = new File(tmp.toFile(), name + ".cls").getPath();
		ReportLoader.save(skeleton.report, name, cls);
		return cls;
	}

	/**
	 * The job, as the schedule's run task drives the bean: catalog and report set, loadReport(true)
	 * runs it on the engine it made, exportToPdf writes the result; loadReport(true) again runs it again.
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
			// The four header bytes must come in one read; a shorter read fails here.
			assertEquals(4, in.read(head));
		}
		assertEquals("%PDF", new String(head, "ISO-8859-1"));
		// a second run of the same report reruns the engine the first load made
		assertTrue(engine.loadReport(true), engine.getStatus());
	}

	/**
	 * The library's run begins with its licence check (checkLicense): the report home's environment
	 * is checked (the temp path comes from its bin/report.ini), then a run without a runtime uid and
	 * key is refused with the licence message and loads nothing.
	 */
	@Test
	void runReportWithoutARuntimeKeyIsRefused() throws Exception {
		Path home = ServerBehindCheck.layOutReportHome(tmp);
		// runReport's environment check sets these static paths from the laid-out home. They are
		// saved here and put back in finally so later tests see the old values.
		String[] env = {Env.homePath, Env.originalHomePath, Env.temporaryPath, Env.templatePath, Env.fontPath};
		try {
			// The path is cleared so the assertion below shows it came from the home's report.ini.
			Env.temporaryPath = null;
			JREngine engine = new JREngine();
			engine.setReportHome(home.toString());
			engine.setReportName(new File(tmp.toFile(), "sample.cls").getPath());
			engine.runReport();
			String status = engine.getStatus();
			assertTrue(status.startsWith("Beginning with Version 4.0, users must have a runtime uid and key"), status);
			assertEquals(home.toFile().getCanonicalPath() + File.separator + "temp" + File.separator, Env.temporaryPath);
			assertNull(engine.getCommunicator(), "nothing runs");
			// the bean's UID property is the runtime uid the check reads
			engine.setUID("someone");
			// With a uid but no key, the refusal changes to ask for the key.
			engine.runReport();
			status = engine.getStatus();
			assertTrue(status.startsWith("Please enter the runtime key information."), status);
		} finally {
			Env.homePath = env[0];
			Env.originalHomePath = env[1];
			Env.temporaryPath = env[2];
			Env.templatePath = env[3];
			Env.fontPath = env[4];
		}
	}

	/**
	 * The library's run behind its licence check, as runReport goes on after checkLicense: the
	 * report is loaded and run on its engine and the result saved where setResultFile says (a short
	 * name too); the Excel and XML exports after it hold the rows.
	 */
	@Test
	void aRunSavesTheResultAndTheExportsHoldTheRows() throws Exception {
		String[] files = catalogAndReport();
		JREngine engine = new JREngine();
		engine.setReportHome(tmp.toString());
		engine.setCatName(files[0]);
		engine.setReportName(files[1]);
		// The result name is given without an extension; ".rst" is added below.
		engine.setResultFile(new File(tmp.toFile(), "r").getPath());
		assertTrue(engine.loadReport(false), engine.getStatus());
		// defaultFileName is private, so it is reached by reflection. Its value plus ".rst" has to
		// name r.rst in the temporary directory.
		Method resultName = JREngine.class.getDeclaredMethod("defaultFileName");
		resultName.setAccessible(true);
		assertTrue(engine.save(resultName.invoke(engine) + ".rst"));
		assertTrue(new File(tmp.toFile(), "r.rst").length() > 0, "no result saved");

		File xls = new File(tmp.toFile(), "out.xls");
		assertTrue(engine.exportToXls(xls.getPath()));
		StringBuilder cells = new StringBuilder();
		try (FileInputStream in = new FileInputStream(xls)) {
			HSSFSheet sheet = new HSSFWorkbook(in).getSheetAt(0);
			// getLastRowNum is the index of the last row, hence <=.
			for (int r = 0; r <= sheet.getLastRowNum(); r++)
				// the row's record tells where its cells end
				if (sheet.getRow(r) != null && sheet.getRow(r).getLastCellNum() > 1)
					cells.append(sheet.getRow(r).getCell((short) 1).getRichStringCellValue()).append(' ');
		}
		// The second cell of each row holds A, one value for each row of T.
		assertEquals("7 8 9 ", cells.toString());

		File xml = new File(tmp.toFile(), "out.xml");
		assertTrue(engine.exportToXML(xml.getPath(), null, false, false));
		String text = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
		assertTrue(text.contains(">7<") && text.contains(">8<") && text.contains(">9<"), text);
		engine.exit();
	}

	/**
	 * A connection set on the bean (URL, user, password, driver, and the five-argument form's flag)
	 * is the one its run reads, in place of the catalog's.
	 */
	@Test
	void aRunReadsTheConnectionSetOnTheBean() throws Exception {
		String[] files = catalogAndReport();
		String url = "jdbc:hsqldb:mem:beanother" + System.nanoTime();
		Connection other = DriverManager.getConnection(url, "sa", "");
		other.createStatement().execute("CREATE TABLE T (A INTEGER)");
		other.createStatement().execute("INSERT INTO T VALUES (4242)");
		// 4242 and user BOB exist only in this database. Finding 4242 in the export shows the run
		// used the bean's connection and not the catalog's.
		other.createStatement().execute("CREATE USER BOB PASSWORD \"pw\" ADMIN");
		JREngine engine = new JREngine();
		engine.setReportHome(tmp.toString());
		engine.setCatName(files[0]);
		engine.setReportName(files[1]);
		engine.setResultFile(new File(tmp.toFile(), "r").getPath());
		engine.setConnection(url, "BOB", "pw", "org.hsqldb.jdbcDriver", false);
		assertTrue(engine.loadReport(true), engine.getStatus());
		File xml = new File(tmp.toFile(), "out.xml");
		assertTrue(engine.exportToXML(xml.getPath(), null, false, false));
		assertTrue(new String(Files.readAllBytes(xml.toPath()), "UTF-8").contains(">4242<"));
		engine.exit();
		// tearDown ends only the catalog's database, so this one is shut down here.
		other.createStatement().execute("SHUTDOWN");
	}

	/**
	 * Before a run, the query fields come from the report's query, loaded with its catalog as a
	 * run loads them; the run goes on after it.
	 */
	@Test
	void theQueryFieldsBeforeARunComeFromTheReportsQuery() throws Exception {
		String[] files = catalogAndReport();
		JREngine engine = new JREngine();
		engine.setReportHome(tmp.toString());
		engine.setCatName(files[0]);
		engine.setReportName(files[1]);
		// The fields are asked for before any load.
		Enumeration fields = engine.getAvailableQueryFields();
		assertNotNull(fields, engine.getStatus());
		// A, the only column of T, is the first field of Q1.
		assertEquals("A", ((QueryFieldDesc) fields.nextElement()).strFieldName);
		assertTrue(engine.loadReport(true), engine.getStatus());
	}

	/** A load that fails tells why through getStatus, the status the callers read; the catalog is the one set by setCatName. */
	@Test
	void aFailedLoadIsReportedByGetStatus() throws Exception {
		JREngine engine = new JREngine();
		// A bean with nothing set fails at the first check, on the report name.
		assertFalse(engine.loadReport(true), "no report name set");
		String status = engine.getStatus();
		assertTrue(status.startsWith("Please set report name first!"), status);

		engine = new JREngine();
		engine.setReportHome(tmp.toString());
		engine.setCatName(new File(tmp.toFile(), "missing.cat").getPath());
		engine.setReportName(new File(tmp.toFile(), "missing.cls").getPath());
		assertFalse(engine.loadReportForRsd(), "catalog and report do not exist");
		status = engine.getStatus();
		// The report is missing too, but the status names the catalog.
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
		// This overload takes onlyData and then the schema. The String cast picks it among the
		// overloads that could take a null.
		assertTrue(engine.exportToXML(xml2.getPath(), false, (String) null));
		assertTrue(xml2.isFile() && xml2.length() > 0, "no XML at " + xml2);

		// without a schema a new one is written beside the XML; named one, it is used as it is
		File schema = new File(tmp.toFile(), "task.xsd");
		// The schema written for task.xml is task.xsd, in the same directory.
		assertTrue(schema.isFile(), "no schema beside " + xml);
		byte[] before = Files.readAllBytes(schema.toPath());
		File xml3 = new File(tmp.toFile(), "withSchema.xml");
		assertTrue(engine.exportToXML(xml3.getPath(), schema.getPath(), false, false));
		assertTrue(xml3.isFile() && xml3.length() > 0, "no XML at " + xml3);
		// No withSchema.xsd and unchanged bytes in task.xsd show the named schema was read, not
		// replaced.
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
		// The last argument is the password.
		assertTrue(engine.exportToPdf(pdf.getPath(), false, false, 20, false, false, false, "s3cretPw"));
		// ISO-8859-1 maps every byte to one char, so any byte sequence decodes and the search
		// covers the whole file.
		String text = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
		assertTrue(text.startsWith("%PDF"));
		assertFalse(text.contains("s3cretPw"), "the password is written into the PDF");

		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		assertTrue(engine.exportToPdf(plain, false));
		ByteArrayOutputStream marked = new ByteArrayOutputStream();
		assertTrue(engine.exportToPdf(marked, true));
		byte[] a = new PdfReader(plain.toByteArray()).getPageContent(1);
		byte[] b = new PdfReader(marked.toByteArray()).getPageContent(1);
		// Equal content streams for page 1 mean the bookmarks left the page content where it was.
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
		// The panel is tied to the universe before it is handed in.
		panel.getDataSource().setUniverse(u);
		JREngine engine = new JREngine();
		engine.setReportHome(tmp.toString());
		engine.setUnvAndRpt(u, panel);
		assertTrue(engine.loadReport(), engine.getStatus());
		// the fields of the detail section come from the panel handed in
		assertNotNull(engine.getDetailsFields(), engine.getStatus());
		// It is the same object, not a copy.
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
		// Reference inequality: the backup is a separate object.
		assertTrue(backup != engine.getRpt(), "the backup is a copy");
		assertEquals("Q1", backup.getDataSource().uQueryName.get());
	}

	/**
	 * Returns the report footer section, or null when the report has none.
	 */
	private static JetRptReportFooterPanel footer(ReportSkeleton skeleton) {
		for (Object o : skeleton.report.getChildren())
			if (o instanceof JetRptReportFooterPanel)
				return (JetRptReportFooterPanel) o;
		return null;
	}

	/** The texts of the first sheet's cells, one string for each row that has some. */
	private static String sheet(File xls) throws Exception {
		StringBuilder rows = new StringBuilder();
		try (FileInputStream in = new FileInputStream(xls)) {
			HSSFSheet sheet = new HSSFWorkbook(in).getSheetAt(0);
			for (int r = 0; r <= sheet.getLastRowNum(); r++) {
				StringBuilder row = new StringBuilder();
				// The column index is a short because this POI's getCell takes one. Rows that are
				// null are passed over.
				for (short c = 0; sheet.getRow(r) != null && c < sheet.getRow(r).getLastCellNum(); c++) {
					HSSFCell cell = sheet.getRow(r).getCell(c);
					// Only non-empty string cells count.
					if (cell != null && cell.getCellType() == HSSFCell.CELL_TYPE_STRING && cell.getRichStringCellValue().getString().length() > 0)
						row.append(cell.getRichStringCellValue()).append(' ');
				}
				// A row's texts are joined by spaces and ended with "|"; rows without text are
				// left out.
				if (row.length() > 0)
					rows.append(row.toString().trim()).append('|');
			}
		}
		return rows.toString();
	}

	private JREngine run(String cat, String cls) throws Exception {
		JREngine engine = new JREngine();
		engine.setReportHome(tmp.toString());
		engine.setCatName(cat);
		engine.setReportName(cls);
		assertTrue(engine.loadReport(true), engine.getStatus());
		return engine;
	}

	/**
	 * A chart as the designer makes one (a platform with its coordinate paper and legend, in the
	 * report footer of a report grouped by its category): the run draws it into the HTML as a
	 * picture and the PDF and Excel exports take it.
	 */
	@Test
	void aChartIsRunAndExported() throws Exception {
		String cat = catalogAndReport()[0];
		ReportSkeleton skeleton = new ReportSkeleton();
		JetRptGroupPanel group = new JetRptGroupPanel();
		group.setEditable();
		group.groupBy.set("A");
		JetRptPagePanel page = (JetRptPagePanel) skeleton.detail.getParent();
		// The group takes the detail section's place in the page. The detail then goes into the
		// group, between its header and footer.
		page.add(group, page.getChildren().indexOf(skeleton.detail));
		JetRptGroupHeaderPanel groupHeader = new JetRptGroupHeaderPanel();
		groupHeader.setEditable();
		JetRptGroupFooterPanel groupFooter = new JetRptGroupFooterPanel();
		groupFooter.setEditable();
		group.add(groupHeader);
		group.add(skeleton.detail);
		group.add(groupFooter);
		JetRptChartPlatform chart = new JetRptChartPlatform();
		chart.setEditable();
		// The chart groups by A and plots A.
		chart.primaryType.set("2DBarSideBySide");
		chart.group1.get().addElement("A");
		chart.value.get().addElement("A");
		JetRptChart2DCoordinatepaper paper = new JetRptChart2DCoordinatepaper();
		paper.setEditable();
		chart.add(paper);
		paper.reshape(10, 10, 300, 200);
		JetRptChartLegend legend = new JetRptChartLegend();
		legend.setEditable();
		chart.add(legend);
		footer(skeleton).add(chart);
		chart.reshape(10, 10, 400, 300);
		JREngine engine = run(cat, save(skeleton, "chart"));

		File html = new File(tmp.toFile(), "chart.html");
		assertTrue(engine.exportToHtml(html.getPath()), engine.getStatus());
		// Exactly one JPEG is written in the temporary directory with a name that starts with
		// "chart_" and contains "_chart".
		String[] pictures = tmp.toFile().list((dir, name) -> name.startsWith("chart_") && name.contains("_chart") && name.endsWith(".jpg"));
		assertEquals(1, pictures.length);
		assertTrue(engine.exportToPdf(new File(tmp.toFile(), "chart.pdf").getPath()), engine.getStatus());
		assertTrue(engine.exportToXls(new File(tmp.toFile(), "chart.xls").getPath()), engine.getStatus());
	}

	/**
	 * A crosstab saved as the designer saves it (an X header among its fields) is read back, run
	 * (the sum of a field per row and column value, with totals) and exported with its cells.
	 */
	@Test
	void aCrosstabIsRunAndExportedWithItsCells() throws Exception {
		String cat = catalogAndReport()[0];
		// With 7, 8, 8 and 9, the sum for 8 is 16, which a count or a single row would not give.
		con.createStatement().execute("INSERT INTO T VALUES (8)");
		ReportSkeleton skeleton = new ReportSkeleton();
		JetRptCTCrossTab tab = new JetRptCTCrossTab();
		tab.setEditable();
		JetRptCTHdDBField row = new JetRptCTHdDBField();
		row.setEditable();
		row.columnName.set("A");
		JetRptCTHdDBField column = new JetRptCTHdDBField();
		column.setEditable();
		column.columnName.set("A");
		((JetBoolean) column.nameToProperty("IsXHeader")).set(true);
		JetRptCTAggInfo sum = new JetRptCTAggInfo();
		sum.setEditable();
		sum.aggFunc.set("Sum");
		sum.field.set("A");
		JetRptCTAggField cell = new JetRptCTAggField();
		cell.setEditable();
		tab.add(row);
		tab.add(column);
		tab.add(sum);
		tab.add(cell);
		// The row header sits at the left, the column header above, and the cell takes the
		// column's x and the row's y.
		row.reshape(0, 20, 60, 20);
		column.reshape(60, 0, 60, 20);
		cell.reshape(60, 20, 60, 20);
		footer(skeleton).add(tab);
		tab.reshape(10, 10, 300, 100);
		JREngine engine = run(cat, save(skeleton, "ct"));

		File xls = new File(tmp.toFile(), "ct.xls");
		assertTrue(engine.exportToXls(xls.getPath()), engine.getStatus());
		// Rows and columns are both A, so only the diagonal has values: 7, 16 and 9. Each total
		// repeats its one value, and the grand total is 7 + 16 + 9 = 32.
		assertTrue(sheet(xls).endsWith("7 8 9 Total|7 7 7|8 16 16|9 9 9|Total 7 16 9 32|"), sheet(xls));
	}

	/**
	 * A report with a subreport in its report footer: the subreport's rows follow one another,
	 * over as many pages as they take, in the exports.
	 */
	@Test
	void aSubreportsRowsFollowOneAnotherOverThePages() throws Exception {
		String[] files = catalogAndReport();
		// Adds 90 rows, 10 to 99, so the subreport runs over more than one page.
		for (int i = 10; i < 100; i++)
			con.createStatement().execute("INSERT INTO T VALUES (" + i + ")");
		ReportSkeleton skeleton = new ReportSkeleton();
		JetRptSubReport sub = new JetRptSubReport();
		sub.setEditable();
		// The subreport is the report catalogAndReport saved, found by its file name beside this
		// one.
		sub.report.set("sample.cls");
		footer(skeleton).add(sub);
		sub.reshape(10, 10, 300, 50);
		JREngine engine = run(files[0], save(skeleton, "sub"));

		File xls = new File(tmp.toFile(), "sub.xls");
		assertTrue(engine.exportToXls(xls.getPath()), engine.getStatus());
		// Every subreport row gives "Hello" and its A, in insertion order: 7, 8, 9, then 10 to 99.
		StringBuilder rows = new StringBuilder("Hello 7|Hello 8|Hello 9|");
		for (int i = 10; i < 100; i++)
			rows.append("Hello ").append(i).append('|');
		assertEquals(rows.toString(), sheet(xls));
		assertTrue(engine.getTotalPageNumber() > 1, "the subreport takes more than one page");
	}

	/**
	 * A suppressed subreport whose return value goes to a column of the main record (not to a
	 * parameter) gives that column null, as one without result does; the run goes on.
	 */
	@Test
	void aSuppressedSubreportReturnsNullIntoAMainColumn() throws Exception {
		String[] files = catalogAndReport();
		JetUUniverse u = JetUUniverse.LoadNoCache(files[0]);
		// A is positive in every row, so HIDE is always true and the subreport is always
		// suppressed.
		u.getDatabase().addFormula("HIDE", "@A > 0", null);
		assertTrue(u.Save());
		ReportSkeleton skeleton = new ReportSkeleton();
		JetRptDBField field = new JetRptDBField();
		field.setEditable();
		((JetString) field.columnName).set("A");
		skeleton.detail.add(field);
		field.reshape(120, 20, 100, 30);
		JetRptSubReport sub = new JetRptSubReport();
		sub.setEditable();
		sub.report.set("sample.cls");
		sub.suppressed.setChangeByObject("HIDE");
		JetRptSubReturnValue value = new JetRptSubReturnValue();
		value.setEditable();
		// The return value goes into A, the main column the detail shows.
		value.mainColumn.set("A");
		value.subColumn.set("A");
		sub.add(value);
		footer(skeleton).add(sub);
		sub.reshape(10, 10, 300, 50);
		JREngine engine = run(files[0], save(skeleton, "outer"));

		File xml = new File(tmp.toFile(), "out.xml");
		assertTrue(engine.exportToXML(xml.getPath(), null, false, false), engine.getStatus());
		String text = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
		// The main rows keep their values even though the return value is null.
		assertTrue(text.contains(">7<") && text.contains(">8<") && text.contains(">9<"), text);
	}

	/** A picture embedded in the report goes into the Excel export as the workbook's one picture. */
	@Test
	void anEmbeddedPictureIsExportedToXls() throws Exception {
		String cat = catalogAndReport()[0];
		BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		// One red pixel at (5, 5) checks that the pixels survive the export.
		image.setRGB(5, 5, 0xFF0000);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		ReportSkeleton skeleton = new ReportSkeleton();
		JetRptPicture picture = new JetRptPicture();
		picture.setEditable();
		picture.setEmbedImage(png.toByteArray());
		footer(skeleton).add(picture);
		picture.reshape(10, 10, 40, 20);
		JREngine engine = run(cat, save(skeleton, "picture"));

		File xls = new File(tmp.toFile(), "picture.xls");
		assertTrue(engine.exportToXls(xls.getPath()), engine.getStatus());
		try (FileInputStream in = new FileInputStream(xls)) {
			List<?> pictures = new HSSFWorkbook(in).getAllPictures();
			assertEquals(1, pictures.size());
			// the export encodes the picture anew, as a PNG of the same pixels
			BufferedImage read = ImageIO.read(new ByteArrayInputStream(((HSSFPictureData) pictures.get(0)).getData()));
			assertEquals(40, read.getWidth());
			assertEquals(20, read.getHeight());
			// The alpha byte is masked off before comparing.
			assertEquals(0xFF0000, read.getRGB(5, 5) & 0xFFFFFF);
		}
	}
}
