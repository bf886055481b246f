package jet.rptengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;

import jet.Env;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.datastream.DSSection;
import jet.jetc.ReportLoader;
import jet.report.JetRptDBField;
import jet.report.JetRptPageFooterPanel;
import jet.report.ReportSkeleton;
import jet.universe.JetUUniverse;
import jet.universe.SampleCatalog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The layout of a report whose sections run across the page. */
class JHPageBreakerTest {
	@TempDir
	Path tmp;

	/** Tile detail sections of a horizontal report fill a column: each lies below the one before. */
	@Test
	void tileSectionsInAColumnStackDownThePage() throws Exception {
		String oldTemp = Env.temporaryPath;
		Env.temporaryPath = tmp.toString() + File.separator;
		System.setProperty("env.class.path", JetUUniverse.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		Class.forName("org.hsqldb.jdbcDriver");
		String url = "jdbc:hsqldb:mem:htile" + System.nanoTime();
		Connection con = DriverManager.getConnection(url, "sa", "");
		try {
			con.createStatement().execute("CREATE TABLE T (A INTEGER)");
			for (int i = 7; i <= 9; i++)
				con.createStatement().execute("INSERT INTO T VALUES (" + i + ")");
			JetUUniverse u = SampleCatalog.onTableT(tmp.toString(), "demo", url);
			assertTrue(u.Save());

			ReportSkeleton skeleton = new ReportSkeleton();
			skeleton.detail.tileDetail.set(true);
			JetRptDBField field = new JetRptDBField();
			field.setEditable();
			((JetString) field.columnName).set("A");
			skeleton.detail.add(field);
			field.reshape(10, 10, 100, 30);
			// the page footer spans the page's height and is kept off this page
			for (Object o : skeleton.detail.getParent().getChildren())
				if (o instanceof JetRptPageFooterPanel)
					((JetRptPageFooterPanel) o).suppressed.set(true);
			skeleton.report.createNamingSystem();
			JetObject.afterNewTree(skeleton.report);
			skeleton.ds.setEditable();
			skeleton.ds.uQueryName.set("Q1");
			skeleton.ds.sourceName.set((String) u.getAllDatabaseNames().elementAt(0));
			skeleton.report.setInstName("tile");
			skeleton.report.setEditable();
			skeleton.report.horizontal.set(true);
			skeleton.report.beforeSave();
			String cls = new File(tmp.toFile(), "tile.cls").getPath();
			ReportLoader.save(skeleton.report, "tile", cls);

			JREngine engine = new JREngine();
			engine.setReportHome(tmp.toString());
			engine.setCatName(new File(tmp.toFile(), "demo.cat").getPath());
			engine.setReportName(cls);
			assertTrue(engine.loadReport(true), engine.getStatus());
			StringBuilder tiles = new StringBuilder();
			for (Object o : ((JCommunicator) engine.getCommunicator()).getPage(1).getChildren())
				if (o instanceof DSSection && ((DSSection) o).getTemplate().getObjectType() == 519)
					tiles.append(((DSSection) o).getX()).append(',').append(((DSSection) o).getY()).append(' ');
			int h = skeleton.detail.iNHeight;
			assertEquals("0,0 0," + h + " 0," + 2 * h + " ", tiles.toString());
			engine.exit();
		} finally {
			con.createStatement().execute("SHUTDOWN");
			con.close();
			Env.temporaryPath = oldTemp;
		}
	}
}
