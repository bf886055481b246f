package jet.server.profiling.jreport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Properties;

import jet.server.ServerEnv;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.WorkspaceImpl;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The profiling table: the collecting agency that the profiling service loads makes TASKCONTEXT
 * in the profiling database (set up as the service sets it up) and writes one row per finished
 * task context, keys matched to columns whatever their case.
 */
class RptServerCollectingAgencyTest {
	@TempDir
	Path tmp;

	@Test
	void taskContextsBecomeRowsOfTheProfilingTable() throws Exception {
		ServerEnv.initEmptyServerProps();
		WorkspaceImpl ws = new WorkspaceImpl("profRealm");
		DatabaseImpl db = new DatabaseImpl(ws, "profiling");
		db.setProperty("driver", "org.hsqldb.jdbcDriver");
		db.setProperty("user", "sa");
		db.setProperty("password", "");
		// An HSQLDB file database in the temp folder, so each run starts with no table.
		db.setProperty("url", "jdbc:hsqldb:" + tmp + File.separator + "profile");
		ws.append(db);
		db.open();
		try {
			RptServerCollectingAgency agency = new RptServerCollectingAgency();
			Properties p = new Properties();
			// The agency takes the opened database from its init properties under "database".
			p.put("database", db);
			agency.init(p);
			assertTrue(agency.isAlive());

			Hashtable ctx = new Hashtable();
			// Keys in mixed case must still meet their upper-case columns.
			ctx.put("TS_tsk_submit", Long.valueOf(1700000000000L));
			ctx.put("TC_TSK_TOTAL", Long.valueOf(250));
			ctx.put("VI_TSK_STATUS", Integer.valueOf(1));
			ctx.put("VS_RPT_NAME", "/a/r.cls");
			ctx.put("sequence_ID", "7");
			agency.collects(ctx);
			// a second agency finds the table there
			RptServerCollectingAgency again = new RptServerCollectingAgency();
			again.init(p);
			assertTrue(again.isAlive());
			again.collects(ctx);

			try (Connection c = db.getConnector().getConnection()) {
				ResultSet rs = c.createStatement().executeQuery(
						"SELECT TS_TSK_SUBMIT, TC_TSK_TOTAL, VI_TSK_STATUS, VS_RPT_NAME, TC_ENG_LOAD FROM "
								+ RptServerCollectingAgency.TABLE_NAME);
				assertTrue(rs.next());
				assertEquals(1700000000000L, rs.getTimestamp(1).getTime());
				assertEquals(250L, rs.getLong(2));
				assertEquals(1, rs.getInt(3));
				assertEquals("/a/r.cls", rs.getString(4));
				// TC_ENG_LOAD was not in the context and must be SQL NULL; wasNull needs a getter
				// called first.
				rs.getLong(5);
				assertTrue(rs.wasNull());
				assertTrue(rs.next());
				// Exactly two rows, one per collects call.
				assertFalse(rs.next());
			}
			agency.destroy();
			assertFalse(agency.isAlive());
		} finally {
			db.close();
		}
	}
}
