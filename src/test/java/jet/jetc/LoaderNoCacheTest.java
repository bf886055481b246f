package jet.jetc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;

import jet.Env;
import jet.universe.ConnectionDesc;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoaderNoCacheTest {
	@TempDir
	Path tmp;

	@Test
	void aCatalogWrittenAsTextIsParsedBack() throws Exception {
		Class.forName("org.hsqldb.jdbcDriver");
		// nanoTime gives a new in-memory database on each run, so no state is shared with another
		// test.
		String url = "jdbc:hsqldb:mem:jetc" + System.nanoTime();
		Connection con = DriverManager.getConnection(url, "sa", "");
		String oldTemp = Env.temporaryPath;
		// Temporary output goes to this test's directory, and the old path is restored in finally.
		Env.temporaryPath = tmp.toString() + File.separator;
		// the catalog's formulas are compiled against the program's own classes
		System.setProperty("env.class.path", JetUUniverse.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		try {
			ConnectionDesc d = new ConnectionDesc();
			d.strName = "Conn1";
			d.strURL = url;
			d.strUser = "sa";
			d.strPassword = "";
			d.strDriver = "org.hsqldb.jdbcDriver";
			assertTrue(JetUUniverse.createCatalog(tmp.toString(), "demo", d));
			JetUUniverse u = JetUUniverse.LoadNoCache(new File(tmp.toFile(), "demo.cat").getPath());
			// an expression of two lines is written as two string literals
			assertNotNull(u.getDatabase().addFormula("Sum", "1 +\n2", "two lines"));

			File text = new File(tmp.toFile(), "demo.rpt");
			LoaderNoCache.save(u, "demo", text.getPath());
			JetUUniverse back = assertInstanceOf(JetUUniverse.class, new LoaderNoCache(text.getPath()).load());
			JetUJDBCConnection c = (JetUJDBCConnection) back.getDatabase().getConnectionByResourceName("Conn1");
			// The connection comes back with the same URL.
			assertEquals(url, c.url.get());
			JetUFormula f = (JetUFormula) back.getDatabase().getFormulas().elementAt(0);
			assertEquals("Sum", f.getResourceName());
			// The line break is kept, and only trailing whitespace is ignored.
			assertEquals("1 +\n2", f.getExpression().stripTrailing());
			assertEquals("two lines", f.getDesc());
		} finally {
			Env.temporaryPath = oldTemp;
			// SHUTDOWN ends the in-memory database before the connection closes.
			con.createStatement().execute("SHUTDOWN");
			con.close();
		}
	}

	@Test
	void textThatIsNoReportIsRefused() throws Exception {
		File bad = new File(tmp.toFile(), "bad.rpt");
		try (Writer w = new FileWriter(bad)) {
			// This text has a class header but an empty value for Name, while the second text is
			// no report at all. Both must raise ReadFailureException.
			w.write("65549\nclass demo extends jet.universe.JetUUniverse {\n  Name = ;\n}\n");
		}
		assertThrows(ReadFailureException.class, () -> new LoaderNoCache().LoadFromText(bad.getPath()));
		// FileWriter truncates the file, so the second text replaces the first.
		try (Writer w = new FileWriter(bad)) {
			w.write("not a report\n");
		}
		assertThrows(ReadFailureException.class, () -> new LoaderNoCache().LoadFromText(bad.getPath()));
	}
}
