package jet.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import jet.Env;
import jet.jetc.ReportLoader;
import jet.jetc.SampleReports;
import jet.universe.JetUUniverse;
import jet.universe.SampleCatalog;
import jet.util.TreeIterater;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The property converter is a window (a Frame) also in its batch form, so it runs only where there
 * is a display (.ci/run runs it again under Xvfb).
 */
class PropertyConverterTest {
	@TempDir
	Path tmp;

	/**
	 * The batch as main runs it with -f, -p and -nv but no -ov (behind its environment check):
	 * every object with the property gets the new value. The window offers the properties of every
	 * report object class, the chart papers' too.
	 */
	@Test
	void withoutAnOldValueTheBatchConvertsAndTheWindowListsEveryProperty() throws Exception {
		// Skipped where there is no display.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "AWT frames need a display");
		String oldTemp = Env.temporaryPath;
		// The static temporary path is restored in finally.
		Env.temporaryPath = tmp.toString() + File.separator;
		// Points the class path at the location JetUUniverse was loaded from.
		System.setProperty("env.class.path", JetUUniverse.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		Class.forName("org.hsqldb.jdbcDriver");
		// The timestamp gives each run its own in-memory database.
		String url = "jdbc:hsqldb:mem:conv" + System.nanoTime();
		try (Connection con = DriverManager.getConnection(url, "sa", "")) {
			// The table the sample catalog is built on.
			con.createStatement().execute("CREATE TABLE T (A INTEGER)");
			// the converter attaches the catalog beside the report
			assertTrue(SampleCatalog.onTableT(tmp.toString(), "demo", url).Save());
			File cls = SampleReports.write(tmp.toFile(), "sample");
			PropertyConverter batch = new PropertyConverter(true);
			// Private, so it is called by reflection: report path, null, property "Text", no old
			// value, new value "Converted".
			Method convert = PropertyConverter.class.getDeclaredMethod("convertReports", String.class, String.class, String.class, String.class, String.class);
			convert.setAccessible(true);
			convert.invoke(batch, cls.getPath(), null, "Text", null, "Converted");
			batch.dispose();
			TreeIterater objects = new TreeIterater(new ReportLoader(cls.getPath(), true).loadNoInit(), false, true);
			for (Object o; (o = objects.next()) != null;)
				if (o instanceof JetRptTextField)
					assertEquals("Converted", ((JetRptTextField) o).text.get());

			PropertyConverter window = new PropertyConverter();
			try {
				List<String> names = new ArrayList<String>();
				for (int i = 0; i < window.propertyChoice.getItemCount(); i++)
					names.add(window.propertyChoice.getItem(i));
				// Chart properties, present only if the chart papers' classes are listed.
				assertTrue(names.contains("ShowWalls") && names.contains("AngleX"), names.toString());
			} finally {
				window.dispose();
			}
		} finally {
			Env.temporaryPath = oldTemp;
		}
	}
}
