package jet.server.db.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jet.server.api.db.Field;
import jet.server.api.db.JDBCType;
import jet.server.db.core.FieldImpl;
import jet.server.db.transfer.AbstractTransferHelp;

import org.junit.jupiter.api.Test;

/**
 * A cached record set as the system tables backup (DBMaintain -Bsystables) reads a table: first,
 * then next row by row.
 */
class DBTest {
	@Test
	void theBackupOfATableWritesEveryRow() throws Exception {
		Class.forName("org.hsqldb.jdbcDriver");
		// The time in the name gives each run its own in-memory database.
		try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:dbtest" + System.nanoTime(), "sa", "")) {
			c.createStatement().execute("CREATE TABLE T (A INTEGER)");
			c.createStatement().execute("INSERT INTO T VALUES (1)");
			c.createStatement().execute("INSERT INTO T VALUES (2)");
			ResultSet rs = c.createStatement().executeQuery("SELECT A FROM T ORDER BY A");
			DB.RecordsetImpl set = new DB.RecordsetImpl(new Field[] {new FieldImpl("A", JDBCType.INTEGER, 0, 0)}, rs, null, null);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
				// exportTableData returns the number of rows written: both inserted rows, so first
				// and next reached the end.
				assertEquals(2, AbstractTransferHelp.exportTableData(zos, new ZipEntry("T.dat"), set));
			}
			// SHUTDOWN ends the in-memory database before the connection closes.
			c.createStatement().execute("SHUTDOWN");
		}
	}
}
