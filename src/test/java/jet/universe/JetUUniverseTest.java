package jet.universe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Vector;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

import jet.Env;
import jet.universe.psql.RptPsqlQuery;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Catalogs on a fresh in-memory HSQLDB database with the tables CUSTOMERS and ORDERS, saved to and
 * loaded from the test's directory.
 */
class JetUUniverseTest {
	@TempDir
	Path tmp;
	private String url;
	private Connection con;
	private String oldTemp;

	@BeforeEach
	void setUp() throws Exception {
		oldTemp = Env.temporaryPath;
		Env.temporaryPath = tmp.toString() + File.separator;
		// the catalog's formulas are compiled against the program's own classes
		System.setProperty("env.class.path", JetUUniverse.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		Class.forName("org.hsqldb.jdbcDriver");
		// A name unique per test, so tables made by one test never meet another's.
		url = "jdbc:hsqldb:mem:cat" + System.nanoTime();
		con = DriverManager.getConnection(url, "sa", "");
		Statement st = con.createStatement();
		st.execute("CREATE TABLE CUSTOMERS (CUST_ID INTEGER PRIMARY KEY, NAME VARCHAR(30), CITY VARCHAR(20))");
		st.execute("CREATE TABLE ORDERS (ORDER_ID INTEGER PRIMARY KEY, CUST_ID INTEGER, AMOUNT DECIMAL(10,2))");
		st.close();
	}

	@AfterEach
	void tearDown() throws Exception {
		Env.temporaryPath = oldTemp;
		// SHUTDOWN ends the in-memory database, so its tables and data do not outlive the test.
		con.createStatement().execute("SHUTDOWN");
		con.close();
	}

	/**
	 * The connection Conn1 to this test's database, with the driver named for the catalog to load.
	 */
	private ConnectionDesc desc() {
		ConnectionDesc d = new ConnectionDesc();
		d.strName = "Conn1";
		d.strURL = url;
		d.strUser = "sa";
		d.strPassword = "";
		d.strDriver = "org.hsqldb.jdbcDriver";
		return d;
	}

	@Test
	void aCatalogWithItsConnectionIsSavedAndLoadedBack() throws Exception {
		assertTrue(JetUUniverse.createCatalog(tmp.toString(), "demo", desc()));
		File cat = new File(tmp.toFile(), "demo" + JetUUniverse.CAT_FILE_EXTENSION);
		assertTrue(cat.isFile());
		assertFalse(JetUUniverse.createCatalog(tmp.toString(), "demo", desc()), "an existing catalog is kept");

		JetUUniverse u = JetUUniverse.LoadNoCache(cat.getPath());
		JetUJDBCConnection c = (JetUJDBCConnection) u.getDatabase().getConnectionByResourceName("Conn1");
		assertNotNull(c);
		assertEquals(url, c.url.get());
		assertEquals("org.hsqldb.jdbcDriver", c.drv.get());
	}

	@Test
	void tablesFormulasAndParametersSurviveSaveAndLoad() throws Exception {
		assertTrue(JetUUniverse.createCatalog(tmp.toString(), "demo", desc()));
		File cat = new File(tmp.toFile(), "demo" + JetUUniverse.CAT_FILE_EXTENSION);
		JetUUniverse u = JetUUniverse.LoadNoCache(cat.getPath());
		// The pattern % matches every name, so both tables are added.
		Vector added = u.addTableViews(null, null, "%", JetUUniverse.TYPE_TABLE);
		assertTrue(added.contains("CUSTOMERS") && added.contains("ORDERS"), added.toString());
		JetUDatabase db = u.getDatabase();
		assertNotNull(db.addFormula("Doubled", "@AMOUNT * 2", "twice the amount"));
		assertTrue(db.addParameter(new JetUParameter("pCity", "the city", "City?", "String", "Paris")));
		// Save must succeed; only then is the reload below a check of what was written.
		assertTrue(u.Save());

		JetUUniverse back = JetUUniverse.LoadNoCache(cat.getPath());
		JetUDatabase bdb = back.getDatabase();
		JetUConnection bc = bdb.getConnectionByResourceName("Conn1");
		JetUTableView orders = bc.GetTableOrViewByResourceName("ORDERS");
		assertNotNull(orders);
		assertNotNull(orders.getFieldByFieldName("AMOUNT"));
		assertEquals("@AMOUNT * 2", bdb.getFormulaByResourceName("Doubled").getExpression());
		JetUParameter p = bdb.getParameterByResourceName("pCity");
		assertEquals("Paris", p.getDefaultValue());
		assertEquals("City?", p.getPrompt());
		assertEquals("String", p.getType());
	}

	private JetUUniverse catalogWithTables() throws Exception {
		assertTrue(JetUUniverse.createCatalog(tmp.toString(), "demo", desc()));
		JetUUniverse u = JetUUniverse.LoadNoCache(new File(tmp.toFile(), "demo.cat").getPath());
		u.addTableViews(null, null, "%", JetUUniverse.TYPE_TABLE);
		return u;
	}

	/**
	 * Finds a table of the query by name, failing with the query's table list when it is absent.
	 */
	private static PsqlTable table(RptPsqlQuery q, String name) {
		Vector v = q.getPsqlTables();
		for (int i = 0; i < v.size(); i++)
			if (name.equals(((PsqlTable) v.elementAt(i)).getName()))
				return (PsqlTable) v.elementAt(i);
		throw new AssertionError(name + " not in " + v);
	}

	/**
	 * Finds a column of the table by name, failing with the name when it is absent.
	 */
	private static PsqlColumn column(PsqlTable t, String name) {
		Vector v = t.getColumns();
		for (int i = 0; i < v.size(); i++)
			if (name.equals(((PsqlColumn) v.elementAt(i)).name))
				return (PsqlColumn) v.elementAt(i);
		throw new AssertionError(name);
	}

	/**
	 * Quotes, whitespace and case are dropped, so comparisons do not hang on how the SQL is laid
	 * out.
	 */
	private static String plain(String sql) {
		return sql.replace("\"", "").replaceAll("\\s+", "").toUpperCase();
	}

	@Test
	void aQueryOverJoinedTablesMakesItsSqlBeforeAndAfterLoad() throws Exception {
		JetUUniverse u = catalogWithTables();
		JetUConnection c = u.getDatabase().getConnectionByResourceName("Conn1");
		JetUTableView customers = c.GetTableOrViewByResourceName("CUSTOMERS");
		JetUTableView orders = c.GetTableOrViewByResourceName("ORDERS");
		RptPsqlQuery q = new RptPsqlQuery(u);
		q.setUniverse(u);
		assertNotNull(q.addUFieldEntity(customers.getFieldByFieldName("NAME"), null, null));
		assertNotNull(q.addUFieldEntity(orders.getFieldByFieldName("AMOUNT"), null, null));
		PsqlTable ct = table(q, "CUSTOMERS");
		PsqlTable ot = table(q, "ORDERS");
		// A join on CUST_ID added straight to the query's join list; it is what gives the SQL its
		// WHERE condition.
		q.getPsqlJoinsVector().addElement(new PsqlJoin(q.getPsqlTables(), ct, ot,
			column(ct, "CUST_ID"), column(ot, "CUST_ID"), "="));

		String sql = plain(q.getSQL());
		assertEquals("SELECTCUSTOMERS.NAME,ORDERS.AMOUNTFROMCUSTOMERS,ORDERSWHERE(CUSTOMERS.CUST_ID=ORDERS.CUST_ID)", sql);
		// the statement runs on the database it was made for
		con.createStatement().executeQuery(q.getSQL()).close();

		assertNotNull(u.getDatabase().addQuery("Q1", q));
		assertTrue(u.Save());
		JetUUniverse back = JetUUniverse.LoadNoCache(new File(tmp.toFile(), "demo.cat").getPath());
		RptPsqlQuery bq = back.getDatabase().GetQueryByResourceName("Q1").getPsqlQuery();
		// The loaded query is tied to the loaded catalog before it makes SQL, as the first one
		// was.
		bq.setUniverse(back);
		// The same SQL after the reload shows the query's tables, fields and join were all saved.
		assertEquals(sql, plain(bq.getSQL()));
	}

	@Test
	void prejoinPathsAreFoundSavedAndReadBack() throws Exception {
		JetUUniverse u = catalogWithTables();
		assertTrue(u.Save());
		String db = (String) u.getAllDatabaseNames().elementAt(0);
		UniverseEditor ed = new UniverseEditor(u);
		Vector joins = new Vector();
		// The first five parts name the from table and column, the to table and column, and the
		// operator.
		joins.addElement(new String[] {"CUSTOMERS", "CUST_ID", "ORDERS", "CUST_ID", "=", "false", "0"});
		JetUPath[] paths = ed.getPaths(joins, new String[] {"CUSTOMERS", "ORDERS"});
		assertEquals(1, paths.length);
		JetUPrejoin pj = (JetUPrejoin) paths[0].getChildren().elementAt(0);
		assertEquals("CUSTOMERS", pj.tableFrom.get());
		assertEquals("ORDERS", pj.tableTo.get());
		assertEquals("CUST_ID", pj.columnTo.get());
		// With no joins given, no path links the two tables.
		assertEquals(0, ed.getPaths(new Vector(), new String[] {"CUSTOMERS", "ORDERS"}).length);

		// Named P1, the name the path is looked up by after the reload.
		paths[0].pathName.set("P1");
		ed.addPath(db, paths[0]);
		ed.saveToFile(db);
		UniverseEditor back = new UniverseEditor(JetUUniverse.LoadNoCache(new File(tmp.toFile(), "demo.cat").getPath()));
		JetUPath p = back.getPath(db, "P1");
		assertNotNull(p);
		assertEquals("ORDERS", ((JetUPrejoin) p.getChildren().elementAt(0)).tableTo.get());
	}

	@Test
	void aWhereClauseGoesToTheServerAsSqlOrStaysLocalAsFormula() throws Exception {
		JetUUniverse u = catalogWithTables();
		u.getDatabase().addFormula("Doubled", "@AMOUNT * 2", "");
		// Flag is an if-then-else, which has no SQL form here, unlike Doubled.
		u.getDatabase().addFormula("Flag", "if (@AMOUNT > 5) then 1 else 0", "");
		assertTrue(u.Save());
		JetUTableView orders = u.getDatabase().getConnectionByResourceName("Conn1").GetTableOrViewByResourceName("ORDERS");
		RptPsqlQuery q = new RptPsqlQuery(u);
		q.setUniverse(u);
		q.addUFieldEntity(orders.getFieldByFieldName("AMOUNT"), null, null);
		// a formula that has an SQL form is put in the SQL as that form
		q.setAltWhereClause("@AMOUNT > 10 AND @Doubled > 5");
		// @Doubled is put in as (ORDERS.AMOUNT*2), so nothing is left for the engine to filter.
		assertEquals("SELECTORDERS.AMOUNTFROMORDERSWHEREORDERS.AMOUNT>10AND(ORDERS.AMOUNT*2)>5", plain(q.getSQL()));
		assertEquals("", q.getFormulaSelectionString());
		// Running the statement shows it is valid SQL on this database.
		con.createStatement().executeQuery(q.getSQL()).close();

		RptPsqlQuery l = new RptPsqlQuery(u);
		l.setUniverse(u);
		l.addUFieldEntity(orders.getFieldByFieldName("AMOUNT"), null, null);
		l.setAltWhereClause("@AMOUNT > 10 AND @Flag = 1");
		// a formula that has none is left to the engine: the SQL keeps only the server part
		assertEquals("SELECTORDERS.AMOUNTFROMORDERSWHEREORDERS.AMOUNT>10", plain(l.getSQL()));
		// The engine's form of the condition writes == where the where clause wrote =.
		assertEquals("@Flag == 1", l.getFormulaSelectionString().trim());
	}
}
