package jet.rptengine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;

import jet.Env;
import jet.connect.DbInteger;
import jet.report.JetRptDataSource;
import jet.report.JetRptQueryFloat;
import jet.universe.JetUUniverse;
import jet.universe.SampleCatalog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The SQL of a query float, with its links' values put in. */
class JQueryInitializeTest {
	@TempDir
	Path tmp;

	/** A linked name takes the link's value; an @ or : before a name that no link has stays as written. */
	@Test
	void aNameWithoutALinkStaysAsWritten() throws Exception {
		String oldTemp = Env.temporaryPath;
		Env.temporaryPath = tmp.toString() + File.separator;
		System.setProperty("env.class.path", JetUUniverse.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		Class.forName("org.hsqldb.jdbcDriver");
		String url = "jdbc:hsqldb:mem:qinit" + System.nanoTime();
		Connection con = DriverManager.getConnection(url, "sa", "");
		try {
			con.createStatement().execute("CREATE TABLE T (A INTEGER, B VARCHAR(20))");
			JetUUniverse u = SampleCatalog.onTableT(tmp.toString(), "demo", url);
			JetRptQueryFloat query = new JetRptQueryFloat();
			JetRptDataSource ds = new JetRptDataSource();
			ds.sNSourceName = (String) u.getAllDatabaseNames().elementAt(0);
			query.add(ds);
			query.sNSqlStatement = "SELECT A FROM T WHERE A = @A AND B <> 'me@home'";
			JQueryInitialize init = new JQueryInitialize(u, query, null, false, null, false, null);
			Hashtable links = new Hashtable();
			links.put("A", new DbInteger(8));
			init.setSubLinks(links, new Hashtable());
			assertEquals("SELECT A FROM T WHERE A = 8 AND B <> 'me@home'", init.sqlText);
		} finally {
			con.createStatement().execute("SHUTDOWN");
			con.close();
			Env.temporaryPath = oldTemp;
		}
	}
}
