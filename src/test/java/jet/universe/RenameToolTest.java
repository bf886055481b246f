package jet.universe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Vector;

import jet.Env;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import toolkit.db.PsqlSelColumn;

class RenameToolTest {
	@TempDir
	Path tmp;

	@Test
	void renamingAParameterLeavesTheConditionsOnOtherParametersAlone() throws Exception {
		String oldTemp = Env.temporaryPath;
		// Temporary files go to the test's own directory; the old path is restored in finally.
		Env.temporaryPath = tmp.toString() + File.separator;
		Class.forName("org.hsqldb.jdbcDriver");
		// A name unique per run, so no other test's in-memory database is reused.
		String url = "jdbc:hsqldb:mem:rn" + System.nanoTime();
		Connection con = DriverManager.getConnection(url, "sa", "");
		try {
			con.createStatement().execute("CREATE TABLE T (A INTEGER)");
			JetUUniverse u = SampleCatalog.onTableT(tmp.toString(), "rn", url);
			JetUQuery q = u.getDatabase().GetQueryByResourceName("Q1");
			Vector conds = new Vector();
			// Two conditions on different parameters; only the one naming pMax may change.
			conds.addElement("= @pMin");
			conds.addElement("= @pMax");
			((PsqlSelColumn) q.psqlQuery.vSelCols.elementAt(0)).vConditions = conds;
			new RenameTool(u.getDatabase()).updateQueryFPQ(q, "pMax", "pTop");
			// The condition on pMin is left as it was, and only pMax became pTop.
			assertEquals("[= @pMin, = @pTop]", ((PsqlSelColumn) q.psqlQuery.vSelCols.elementAt(0)).vConditions.toString());
		} finally {
			Env.temporaryPath = oldTemp;
			con.createStatement().execute("SHUTDOWN");
			con.close();
		}
	}
}
