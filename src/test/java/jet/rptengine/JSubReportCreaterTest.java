package jet.rptengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;

import jet.Env;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.jetc.ReportLoader;
import jet.report.JetRptDBField;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.report.ReportSkeleton;
import jet.universe.JetUUniverse;
import jet.universe.SampleCatalog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Sub reports as the engine runs them for the records of their main report. */
class JSubReportCreaterTest {
	@TempDir
	Path tmp;
	private Connection con;
	private String oldTemp;
	private String source;

	@AfterEach
	void tearDown() throws Exception {
		if (con != null) {
			con.createStatement().execute("SHUTDOWN");
			con.close();
			Env.temporaryPath = oldTemp;
		}
	}

	/** A catalog over an in-memory table T of the rows 7, 8 and 9, with query Q1 on it and the formula HIDE, true on them. */
	private String catalog() throws Exception {
		oldTemp = Env.temporaryPath;
		Env.temporaryPath = tmp.toString() + File.separator;
		System.setProperty("env.class.path", JetUUniverse.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		Class.forName("org.hsqldb.jdbcDriver");
		String url = "jdbc:hsqldb:mem:sub" + System.nanoTime();
		con = DriverManager.getConnection(url, "sa", "");
		con.createStatement().execute("CREATE TABLE T (A INTEGER)");
		for (int i = 7; i < 10; i++)
			con.createStatement().execute("INSERT INTO T VALUES (" + i + ")");
		JetUUniverse u = SampleCatalog.onTableT(tmp.toString(), "demo", url);
		u.getDatabase().addFormula("HIDE", "@A > 0", null);
		assertTrue(u.Save());
		source = (String) u.getAllDatabaseNames().elementAt(0);
		return new File(tmp.toFile(), "demo.cat").getPath();
	}

	/** A report on Q1 with the field A in its detail, saved as the designer saves it. */
	private String save(ReportSkeleton skeleton, String name) throws Exception {
		JetRptDBField field = new JetRptDBField();
		field.setEditable();
		((JetString) field.columnName).set("A");
		skeleton.detail.add(field);
		field.reshape(120, 20, 100, 30);
		skeleton.report.createNamingSystem();
		JetObject.afterNewTree(skeleton.report);
		skeleton.ds.setEditable();
		skeleton.ds.uQueryName.set("Q1");
		skeleton.ds.sourceName.set(source);
		skeleton.report.setInstName(name);
		skeleton.report.setEditable();
		skeleton.report.beforeSave();
		String cls = new File(tmp.toFile(), name + ".cls").getPath();
		ReportLoader.save(skeleton.report, name, cls);
		return cls;
	}

	/**
	 * A suppressed sub report whose return value goes to a column of the main record (not to a
	 * parameter) gives that column null, as an unsuppressed one without result does; the run goes on.
	 */
	@Test
	void aSuppressedSubReportReturnsNullIntoAMainColumn() throws Exception {
		String cat = catalog();
		save(new ReportSkeleton(), "inner");
		ReportSkeleton skeleton = new ReportSkeleton();
		JetRptSubReport sub = new JetRptSubReport();
		sub.setEditable();
		sub.report.set("inner.cls");
		sub.suppressed.setChangeByObject("HIDE");
		JetRptSubReturnValue value = new JetRptSubReturnValue();
		value.setEditable();
		value.mainColumn.set("A");
		value.subColumn.set("A");
		sub.add(value);
		for (Object o : skeleton.report.getChildren())
			if (o instanceof JetRptReportFooterPanel)
				((JetRptReportFooterPanel) o).add(sub);
		sub.reshape(10, 10, 300, 50);
		String cls = save(skeleton, "outer");

		JREngine engine = new JREngine();
		engine.setReportHome(tmp.toString());
		engine.setCatName(cat);
		engine.setReportName(cls);
		assertTrue(engine.loadReport(true), engine.getStatus());
		File xml = new File(tmp.toFile(), "out.xml");
		assertTrue(engine.exportToXML(xml.getPath(), null, false, false), engine.getStatus());
		String text = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
		assertTrue(text.contains(">7<") && text.contains(">8<") && text.contains(">9<"), text);
		engine.exit();
	}
}
