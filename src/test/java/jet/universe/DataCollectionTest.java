package jet.universe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;

import jet.Env;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A time column read through a catalog made on a fresh in-memory HSQLDB table.
 */
class DataCollectionTest {
	@TempDir
	Path tmp;

	@Test
	void anAfternoonTimeIsFetchedOnTheTwentyFourHourClock() throws Exception {
		String oldTemp = Env.temporaryPath;
		// Temporary files go to the test's own directory; the old path is restored in finally.
		Env.temporaryPath = tmp.toString() + File.separator;
		Class.forName("org.hsqldb.jdbcDriver");
		// A name unique per run, so no other test's in-memory database is reused.
		String url = "jdbc:hsqldb:mem:dc" + System.nanoTime();
		Connection con = DriverManager.getConnection(url, "sa", "");
		try {
			con.createStatement().execute("CREATE TABLE T (A TIME)");
			con.createStatement().execute("INSERT INTO T VALUES ('13:30:00')");
			JetUUniverse u = SampleCatalog.onTableT(tmp.toString(), "dc", url);
			String db = u.getDatabase().getResourceName();
			// 13:30 must come back as 13:30, not on a twelve-hour clock; the row prints as a
			// one-element list.
			assertEquals("[13:30:00]", new DataCollection().getResultSet(u, db, "A", new String[0], false)[0].toString());
		} finally {
			Env.temporaryPath = oldTemp;
			con.createStatement().execute("SHUTDOWN");
			con.close();
		}
	}
}
