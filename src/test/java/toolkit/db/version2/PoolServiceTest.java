package toolkit.db.version2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.Env;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PoolServiceTest {
	private static final String DRIVER = "org.hsqldb.jdbcDriver";
	@TempDir
	Path tmp;
	private String oldBin;
	private PoolService service;
	/**
	 * The nanoTime suffix gives each test run its own in-memory databases.
	 */
	private final String held = "jdbc:hsqldb:mem:poolheld" + System.nanoTime();
	private final String dropped = "jdbc:hsqldb:mem:pooldropped" + System.nanoTime();

	@BeforeEach
	void setUp() throws Exception {
		// binPath is static and names where the pool config is read, so it is restored in
		// tearDown.
		oldBin = Env.binPath;
		Env.binPath = tmp.toString() + File.separator;
		// settings may come before the URL they belong to
		try (Writer w = new FileWriter(new File(tmp.toFile(), "ConnectionPoolConfig.properties"))) {
			// One connection with one holder at a time; a 60 second idle time keeps it after
			// close.
			w.write("MaxCountURL1=1\nMaxShareURL1=1\nIdleExpireURL1=60\nURL1=" + held + "\n");
			// An idle time of 0 makes a close end the physical connection.
			w.write("URL2=" + dropped + "\nIdleExpireURL2=0\n");
		}
		service = new PoolService();
	}

	@AfterEach
	void tearDown() {
		service.destroy();
		Env.binPath = oldBin;
	}

	private Connection get(String url) throws Exception {
		return service.getConnection(DRIVER, url, "sa", "", null);
	}

	@Test
	void aClosedConnectionIsHandedOutAgainAndTheLimitHolds() throws Exception {
		Connection c1 = get(held);
		ResultSet rs = c1.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SYSTEM_TABLES");
		assertTrue(rs.next());
		// one connection at most, shared by one holder at a time
		SQLException full = assertThrows(SQLException.class, () -> get(held));
		// The message has two spaces before the limit, so the text is matched as written.
		assertTrue(full.getMessage().contains("Can not establish more than  1"), full.getMessage());
		c1.close();
		Connection c2 = get(held);
		// Closing returns the same object to the pool, and the next request gets it back.
		assertSame(c1, c2);
		// Both requests used one pool; the second did not make another.
		assertEquals(1, service.getJdbcDataSource().getPools().size());
		c2.close();
	}

	@Test
	void withNoIdleTimeACloseEndsThePhysicalConnection() throws Exception {
		ConnectionInfo c1 = (ConnectionInfo) get(dropped);
		JdbcPool pool = c1.getJdbcPool();
		assertEquals(1, pool.getConnectionInfos().length);
		c1.close();
		// With no idle time the closed connection leaves the pool at once.
		assertEquals(0, pool.getConnectionInfos().length);
		Connection c2 = get(dropped);
		// A new connection is made, not the closed one handed out again.
		assertNotSame(c1, c2);
		c2.close();
	}

	private Connection weblogic(String dataSourceName) throws Exception {
		// weblogic.jndi.WLInitialContextFactory of the tests knows the data source "ds" only
		return service.getConnection(PoolService.BEAPOOLDRIVER, "jdbc:weblogic:mirevo:7001:" + dataSourceName, "sa", "", null);
	}

	@Test
	void aWeblogicRequestIsNotRefusedForTheRunningJvm() throws Exception {
		// The request goes through the test JNDI factory and reaches its in-memory database.
		Connection c = weblogic("ds");
		assertTrue(c.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SYSTEM_TABLES").next());
		c.close();
	}

	@Test
	void aFailedWeblogicLookupAfterASuccessIsAnError() throws Exception {
		// One successful lookup first, so the later failure comes after a working data source.
		weblogic("ds").close();
		SQLException e = assertThrows(SQLException.class, () -> weblogic("missing"));
		assertEquals("can't get connection from weblogic Pool", e.getMessage());
	}
}
