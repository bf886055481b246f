package toolkit.db.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

import toolkit.db.version2.ConnectionInfo;

class JdbcDatabaseTest {
	@Test
	void aFailedReconnectFreesTheHeldConnection() throws Exception {
		// The nanoTime suffix gives each run its own in-memory database.
		JdbcDatabase db = new JdbcDatabase("jdbc:hsqldb:mem:jdbcdb" + System.nanoTime(), "sa", "", "org.hsqldb.jdbcDriver");
		assertTrue(db.connect());
		ConnectionInfo held = (ConnectionInfo) db.getConnection();
		// The connection stays locked while the database object holds it.
		assertTrue(held.isLock());
		// ifexists=true on a name never created makes HSQLDB refuse, so the reconnect fails.
		db.setUrl("jdbc:hsqldb:mem:nodb" + System.nanoTime() + ";ifexists=true");
		assertThrows(SQLException.class, db::connect);
		// the pool gets it back
		assertFalse(held.isLock());
	}
}
