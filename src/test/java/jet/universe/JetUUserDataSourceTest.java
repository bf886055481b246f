package jet.universe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import toolkit.db.DataSourceInfo;

/**
 * User data sources in a catalog, on a fresh in-memory HSQLDB database with the one table ITEMS.
 */
class JetUUserDataSourceTest {
	/**
	 * Static so that SqlUDS, which is made from its class name and holds no reference to the test,
	 * reaches the running test's database.
	 */
	static String url;
	@TempDir
	Path tmp;
	private Connection con;
	private String oldTemp;

	/** A user data source: its parameter is the SQL that it runs on the test database. */
	public static class SqlUDS implements JRUserDataSource {
		private Connection c;

		public ResultSet getResultSet(String sql) throws JRUserDataSourceException {
			try {
				// Each call opens a new connection and keeps only the latest; releaseResultSet
				// closes that one, and its result set with it.
				c = DriverManager.getConnection(url, "sa", "");
				return c.createStatement().executeQuery(sql);
			} catch (SQLException e) {
				// SQL errors reach the caller as the interface's own exception, carrying only the
				// message.
				throw new JRUserDataSourceException(e.getMessage());
			}
		}

		public void releaseResultSet() throws JRUserDataSourceException {
			try {
				c.close();
			} catch (SQLException e) {
				throw new JRUserDataSourceException(e.getMessage());
			}
		}
	}

	@BeforeEach
	void setUp() throws Exception {
		oldTemp = Env.temporaryPath;
		Env.temporaryPath = tmp.toString() + File.separator;
		// the catalog's formulas are compiled against the program's own classes
		System.setProperty("env.class.path", JetUUniverse.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		Class.forName("org.hsqldb.jdbcDriver");
		// A name unique per test, so no other test's in-memory table is seen.
		url = "jdbc:hsqldb:mem:uds" + System.nanoTime();
		con = DriverManager.getConnection(url, "sa", "");
		con.createStatement().execute("CREATE TABLE ITEMS (ITEM_ID INTEGER, LABEL VARCHAR(20))");
	}

	@AfterEach
	void tearDown() throws Exception {
		Env.temporaryPath = oldTemp;
		// SHUTDOWN ends the in-memory database before the connection is closed.
		con.createStatement().execute("SHUTDOWN");
		con.close();
	}

	/** The catalog uds.cat in tmp, made on connection Conn1 to the test database. */
	private File catalog() {
		ConnectionDesc d = new ConnectionDesc();
		d.strName = "Conn1";
		d.strURL = url;
		d.strUser = "sa";
		d.strPassword = "";
		d.strDriver = "org.hsqldb.jdbcDriver";
		// createCatalog refuses an existing catalog, so each test may call this only once in its
		// fresh directory.
		assertTrue(JetUUniverse.createCatalog(tmp.toString(), "uds", d));
		return new File(tmp.toFile(), "uds.cat");
	}

	@Test
	void aUserDataSourceGetsItsColumnsAndStaysInTheCatalog() throws Exception {
		File cat = catalog();
		JetUUniverse u = JetUUniverse.LoadNoCache(cat.getPath());

		// The class is given by name, and the parameter is the SQL that SqlUDS runs.
		DataSourceInfo info = new DataSourceInfo("Items", SqlUDS.class.getName(), "SELECT ITEM_ID, LABEL FROM ITEMS");
		// no parameter-format table is set, as on the program's own add path
		info.initialize();
		// Two columns, ITEM_ID and LABEL, as the SELECT names them.
		assertEquals(2, info.getColumns().size());
		JetUUserDataSource uds = u.getDatabase().addDataSource(info);
		assertNotNull(uds);
		// The catalog's data source takes one field for each column of the info.
		assertEquals(2, uds.getFields().size());
		assertTrue(u.Save());

		JetUUserDataSource back = JetUUniverse.LoadNoCache(cat.getPath()).getDatabase().getDataSourceByResourceName("Items");
		assertNotNull(back);
		// The reloaded source keeps its class name, its SQL and both fields.
		assertEquals(SqlUDS.class.getName(), back.getUDSClassName());
		assertEquals("SELECT ITEM_ID, LABEL FROM ITEMS", back.getParameter());
		assertEquals(2, back.getFields().size());
	}

	@Test
	void newParameterFormatsSetOnAReloadedDataSourceAreTheOnesReadBack() throws Exception {
		String cat = catalog().getPath();
		JetUUniverse u = JetUUniverse.LoadNoCache(cat);
		DataSourceInfo info = new DataSourceInfo("Items", SqlUDS.class.getName(), "SELECT ITEM_ID, LABEL FROM ITEMS");
		info.initialize();
		Hashtable formats = new Hashtable();
		formats.put("pDay", "yyyy-MM-dd");
		u.getDatabase().addDataSource(info).setNameFormatPair(formats);
		assertTrue(u.Save());

		// Reloaded, so the second change is made on a data source read from the file, not the one
		// just added.
		u = JetUUniverse.LoadNoCache(cat);
		// The same table is changed and set again; the saved value must be the new one.
		formats.put("pDay", "dd.MM.yyyy");
		u.getDatabase().getDataSourceByResourceName("Items").setNameFormatPair(formats);
		assertTrue(u.Save());
		// The format saved second replaces the one saved first.
		assertEquals("dd.MM.yyyy", JetUUniverse.LoadNoCache(cat).getDatabase().getDataSourceByResourceName("Items").getNameFormatPair().get("pDay"));
	}

	@Test
	void aClassThatIsNoDataSourceIsRefused() {
		// String is no JRUserDataSource, so initialize must throw rather than accept it.
		DataSourceInfo info = new DataSourceInfo("Bad", String.class.getName(), "x");
		org.junit.jupiter.api.Assertions.assertThrows(LoadUserDataSourceException.class, info::initialize);
	}
}
