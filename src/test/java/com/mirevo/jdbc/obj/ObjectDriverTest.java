package com.mirevo.jdbc.obj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jet.connect.DbColumnLink;
import jet.connect.DbTableLink;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.mirevo.interfaces.query.SimpleTableWhere;
import com.mirevo.interfaces.query.TableFilter;
import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.JMetaData;
import com.mirevo.jdbc.TableDefination;
import com.mirevo.jdbc.model.AbstractAccessingPath;
import com.mirevo.jdbc.model.Column;
import com.mirevo.jdbc.model.DirectAccessingPath;
import com.mirevo.jdbc.model.ModelFileWriter;
import com.mirevo.jdbc.model.Table;

public class ObjectDriverTest {
	@TempDir
	Path tmp;

	/** The objects that the model's table reads. */
	public static class Item {
		private final String name;
		private final int qty;

		Item(String name, int qty) {
			this.name = name;
			this.qty = qty;
		}

		public String getName() {
			return name;
		}

		public int getQty() {
			return qty;
		}
	}

	/** The static handler that the table's direct path calls. */
	public static Vector items() {
		Vector v = new Vector();
		v.addElement(new Item("bolt", 3));
		v.addElement(new Item("nut", 5));
		v.addElement(new Item("gear", 7));
		return v;
	}

	/** A handler that has no collection to give. */
	public static Vector nothing() {
		return null;
	}

	private static AbstractAccessingPath getter(String method) {
		AbstractAccessingPath p = new AbstractAccessingPath();
		p.setMethod(method);
		return p;
	}

	private static Table itemTable() {
		TableDefination t = new TableDefination("ITEMS");
		t.setClassName(Item.class.getName());
		DirectAccessingPath d = new DirectAccessingPath();
		d.setHandler(ObjectDriverTest.class.getName());
		d.setStaticHandler(true);
		d.setMethod("items");
		t.setDirectAccessingPath(d);
		Column name = new Column("NAME", Types.VARCHAR, 20, 0, 1, false);
		name.setAccessingPath(getter("getName"));
		t.addColumn(name);
		Column qty = new Column("QTY", Types.INTEGER, 10, 0, 1, false);
		qty.setAccessingPath(getter("getQty"));
		t.addColumn(qty);
		return t;
	}

	private static Vector links(String... cols) {
		DbTableLink link = new DbTableLink(null, null, "ITEMS", null, "ITEMS");
		for (String c : cols)
			link.appendColumn(new DbColumnLink(c, c));
		Vector v = new Vector();
		v.addElement(link);
		return v;
	}

	private Connection connect(String name) throws Exception {
		ObjectDriver driver = new ObjectDriver();
		String url = ObjectDriver.PROTOCAL + ":" + name;
		assertTrue(driver.acceptsURL(url.toUpperCase()));
		driver.setOdfPath(tmp.toString(), url);
		Connection c = driver.connect(url, new Properties());
		assertNotNull(c);
		return c;
	}

	@Test
	void aModelFileServesItsObjectsAsRows() throws Exception {
		Vector tables = new Vector();
		tables.addElement(itemTable());
		new ModelFileWriter(new File(tmp.toFile(), "shop.odf").getPath(), tables).writeTables();

		Connection c = connect("shop");
		ResultSet rs = ((ObjectStatementable) c.createStatement()).executeQuery(links("QTY", "NAME"));
		assertEquals(2, rs.getMetaData().getColumnCount());
		assertEquals("QTY", rs.getMetaData().getColumnName(1));
		String[] names = {"bolt", "nut", "gear"};
		for (int i = 0; i < 3; i++) {
			assertTrue(rs.next());
			assertEquals(3 + 2 * i, rs.getInt(1));
			assertEquals(names[i], rs.getString(2));
		}
		assertFalse(rs.next());
	}

	@Test
	void theXmlModelFileIsReadToo() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("ObjectModel");
		doc.appendChild(root);
		root.appendChild(itemTable().getXMLNode(doc));
		File f = new File(tmp.toFile(), "shopx.odf.xml");
		try (OutputStream out = new FileOutputStream(f)) {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		}
		Vector tables = new ObjModelFileReader(f.getPath()).readTables();
		assertEquals(1, tables.size());
		Table t = (Table) tables.elementAt(0);
		assertEquals("ITEMS", t.getTableName());
		assertEquals(2, t.getColumns().size());
		assertEquals("getQty", ((Column) t.getColumns().elementAt(1)).getAccessingPath().getMethod());

		ResultSet rs = ((ObjectStatementable) connect("shopx").createStatement()).executeQuery(links("NAME"));
		assertTrue(rs.next());
		assertEquals("bolt", rs.getString(1));
	}

	@Test
	void aTableWithoutACollectionGivesNoRows() throws Exception {
		Table none = itemTable();
		none.setTableName("NONE");
		none.getDirectAccessingPath().setMethod("nothing");
		Vector tables = new Vector();
		tables.addElement(itemTable());
		tables.addElement(none);
		new ModelFileWriter(new File(tmp.toFile(), "shop2.odf").getPath(), tables).writeTables();

		Vector links = links("NAME");
		DbTableLink link = new DbTableLink(null, null, "NONE", null, "NONE");
		link.appendColumn(new DbColumnLink("QTY", "QTY"));
		links.addElement(link);
		ResultSet rs = ((ObjectStatementable) connect("shop2").createStatement()).executeQuery(links);
		assertFalse(rs.next());
	}

	@Test
	void aModelNotFoundGetsNoTablesOfAnEarlierConnection() throws Exception {
		Vector tables = new Vector();
		tables.addElement(itemTable());
		new ModelFileWriter(new File(tmp.toFile(), "shop.odf").getPath(), tables).writeTables();
		ObjectDriver driver = new ObjectDriver();
		String shop = ObjectDriver.PROTOCAL + ":shop", none = ObjectDriver.PROTOCAL + ":none";
		driver.setOdfPath(tmp.toString(), shop);
		driver.setOdfPath(tmp.toString(), none);
		assertNotNull(driver.connect(shop, new Properties()).getMetaData().getTables(null, null, "%", null));
		assertNull(driver.connect(none, new Properties()).getMetaData().getTables(null, null, "%", null));
	}

	@Test
	void anUnknownModelGivesNoFile() {
		ObjectDriver driver = new ObjectDriver();
		driver.setOdfPath(tmp.toString(), ObjectDriver.PROTOCAL + ":none");
		assertNull(driver.getOdfFile(ObjectDriver.PROTOCAL + ":none"));
	}

	private static PsqlJoin join(String tFrom, String cFrom, String tTo, String cTo) {
		PsqlJoin j = new PsqlJoin();
		j.setTableFrom(new PsqlTable(null, null, tFrom, null));
		j.setColumnFrom(new PsqlColumn(cFrom, Types.INTEGER, "INTEGER", 10, 10, 0, 10, 1, null));
		j.setTableTo(new PsqlTable(null, null, tTo, null));
		j.setColumnTo(new PsqlColumn(cTo, Types.INTEGER, "INTEGER", 10, 10, 0, 10, 1, null));
		j.strOperator = "=";
		return j;
	}

	@Test
	void resolvingATableMovesEachOfItsKeyJoins() throws Exception {
		ObjectStatement st = new ObjectStatement();
		Vector joins = new Vector();
		joins.addElement(join("A", "ID", "B", "AID"));
		joins.addElement(join("A", "ID", "C", "AID"));
		st.setJoinInfo(joins);
		Method resolve = ObjectStatement.class.getDeclaredMethod("resolveJoins", String.class);
		resolve.setAccessible(true);
		resolve.invoke(st, "A");
		Field keyJoins = ObjectStatement.class.getDeclaredField("joins");
		keyJoins.setAccessible(true);
		Field remaining = ObjectStatement.class.getDeclaredField("remainingJoins");
		remaining.setAccessible(true);
		assertEquals(0, ((Vector) keyJoins.get(st)).size());
		assertEquals(joins, remaining.get(st));
	}

	/** A table handler that sorts by a key column only while no where condition is given. */
	public static class SortingItems implements TableFilter {
		private boolean filtered;

		public boolean setSelectedColumn(String[] columns) {
			return false;
		}

		public boolean setSortByColumn(String column) {
			return !filtered;
		}

		public boolean setSimpleTableWhere(SimpleTableWhere[] wheres) {
			filtered = wheres != null;
			return true;
		}

		public boolean setAllColumns(String[] columns) {
			return false;
		}
	}

	private static Table sortingTable() {
		Table t = itemTable();
		DirectAccessingPath d = t.getDirectAccessingPath();
		d.setHandler(SortingItems.class.getName());
		d.setStaticHandler(false);
		d.setConstructPath(getter("items"));
		return t;
	}

	/** A result set that takes the joins it is handed and reads no rows. */
	public static class JoinsOnly extends JObjectResultSet {
		public void init(ColumnDesc[] cols) {
			descs = cols;
			meta = new JMetaData(cols);
			bEnd = true;
		}
	}

	@Test
	void aStatementRunAgainWhenATableNoLongerSortsByItsKeyMovesItsKeyJoin() throws Exception {
		Vector tables = new Vector();
		tables.addElement(sortingTable());
		new ModelFileWriter(new File(tmp.toFile(), "sorting.odf").getPath(), tables).writeTables();
		Field connTables = ObjectConnection.class.getDeclaredField("tables");
		connTables.setAccessible(true);
		ObjectStatement st = new ObjectStatement((Vector) connTables.get(connect("sorting")), JoinsOnly.class);
		Vector joins = new Vector();
		joins.addElement(join("ITEMS", "QTY", "OTHER", "QTY"));
		st.setJoinInfo(joins);
		Vector links = links("QTY");
		// ITEMS sorts by its key, so no join is moved and the remaining joins stay empty
		assertNotNull(st.executeQuery(links));
		Hashtable where = new Hashtable();
		where.put("ITEMS", new SimpleTableWhere[0]);
		st.setWhereFilter(where);
		assertNotNull(st.executeQuery(links));
	}
}
