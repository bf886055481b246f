package jet.rptengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Vector;

import jet.Env;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.jetc.ReportLoader;
import jet.controls.JetString;
import jet.report.JetRptDBField;
import jet.report.JetRptDataSource;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptReportPanel;
import jet.report.ReportSkeleton;
import jet.report.JetRptTextField;
import jet.universe.JetUUniverse;
import jet.universe.SampleCatalog;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A plain report (page, headers, footers, a label and a catalog formula over a query field) run by
 * the engine logs no error: the templates are set up for the run without any being taken for
 * something it is not (the page panel for a user-defined object); and the formula's value of the
 * record is printed.
 */
class JReportRunLogTest {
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
		String cat = new File(tmp.toFile(), "demo.cat").getPath();
		JetUUniverse u = SampleCatalog.onTableT(tmp.toString(), "demo", url);
		u.getDatabase().addFormula("F1", "@A * 2", null);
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
		JetRptDBField formula = new JetRptDBField();
		formula.setEditable();
		((JetString) formula.columnName).set("F1");
		detail.add(formula);
		formula.reshape(120, 20, 100, 30);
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

	@Test
	void aPlainReportRunLogsNoErrorAndPrintsItsFormula() throws Exception {
		String[] files = catalogAndReport();
		Vector errors = new Vector();
		AppenderSkeleton errorLog = new AppenderSkeleton() {
			protected void append(LoggingEvent e) {
				if (e.getLevel().isGreaterOrEqual(Level.ERROR))
					errors.addElement(e.getLoggerName() + ": " + e.getMessage()
							+ (e.getThrowableInformation() != null ? " " + e.getThrowableInformation().getThrowable() : ""));
			}
			public void close() {
			}
			public boolean requiresLayout() {
				return false;
			}
		};
		JREngine engine = new JREngine();
		// the engine's loggers hang under "jet"; the engine leaves them at FATAL unless told
		Logger jet = Logger.getLogger("jet");
		Level old = jet.getLevel();
		jet.setLevel(Level.ERROR);
		jet.addAppender(errorLog);
		try {
			engine.setReportHome(tmp.toString());
			engine.setCatName(files[0]);
			engine.setReportName(files[1]);
			assertTrue(engine.loadReport(true));
			File pdf = new File(tmp.toFile(), "out.pdf");
			assertTrue(engine.exportToPdf(pdf.getPath()));
			String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
			// the record's A is 7
			assertTrue(text.contains("14"), text);
		} finally {
			jet.removeAppender(errorLog);
			jet.setLevel(old);
		}
		assertEquals(new Vector(), errors);
	}
}
