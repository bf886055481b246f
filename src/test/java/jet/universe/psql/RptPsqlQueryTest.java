package jet.universe.psql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;

import jet.Env;
import jet.universe.JetUUniverse;
import jet.universe.SampleCatalog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import toolkit.db.PsqlUnion;

class RptPsqlQueryTest {
	@TempDir
	Path tmp;

	@Test
	void aUnionWithAQueryNotInTheCatalogIsLeftOut() throws Exception {
		String oldTemp = Env.temporaryPath;
		Env.temporaryPath = tmp.toString() + File.separator;
		Class.forName("org.hsqldb.jdbcDriver");
		String url = "jdbc:hsqldb:mem:uq" + System.nanoTime();
		Connection con = DriverManager.getConnection(url, "sa", "");
		try {
			con.createStatement().execute("CREATE TABLE T (A INTEGER)");
			JetUUniverse u = SampleCatalog.onTableT(tmp.toString(), "uq", url);
			RptPsqlQuery q = u.getDatabase().GetQueryByResourceName("Q1").getPsqlQuery();
			q.vUnion.addElement(new PsqlUnion("NoSuchQuery", false));
			q.prepareWhereClauseString(new Hashtable(), false);
			assertTrue(q.getRepreparedStatus());
		} finally {
			Env.temporaryPath = oldTemp;
			con.createStatement().execute("SHUTDOWN");
			con.close();
		}
	}

	@Test
	void aQueryBuiltFromItsStoredFormHoldsItsTableAndColumn() throws Exception {
		String oldTemp = Env.temporaryPath;
		Env.temporaryPath = tmp.toString() + File.separator;
		Class.forName("org.hsqldb.jdbcDriver");
		String url = "jdbc:hsqldb:mem:sq" + System.nanoTime();
		Connection con = DriverManager.getConnection(url, "sa", "");
		try {
			con.createStatement().execute("CREATE TABLE T (A INTEGER)");
			JetUUniverse u = SampleCatalog.onTableT(tmp.toString(), "sq", url);
			RptPsqlQuery q = u.getDatabase().GetQueryByResourceName("Q1").getPsqlQuery();
			RptPsqlQuery copy = new RptPsqlQuery((JetRptPsqlQuery) q.createJetObject());
			assertEquals(1, copy.getPsqlTablesVector().size());
			assertEquals(1, copy.getSelColsVector().size());
		} finally {
			Env.temporaryPath = oldTemp;
			con.createStatement().execute("SHUTDOWN");
			con.close();
		}
	}
}
