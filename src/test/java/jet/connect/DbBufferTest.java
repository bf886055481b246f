package jet.connect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Duration;
import java.util.Date;

import jet.Env;
import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DbBufferTest {
	@TempDir
	Path tmp;
	private Connection con;
	private String oldTemp;

	private static final DbColDesc[] COLS = {
		new DbColDesc("ID", Types.INTEGER, 10, 0, 1),
		new DbColDesc("NAME", Types.VARCHAR, 20, 0, 1),
		new DbColDesc("AMOUNT", Types.DECIMAL, 10, 2, 1),
		new DbColDesc("NOTE", Types.LONGVARCHAR, 200, 0, 1),
	};

	@BeforeEach
	void setUp() throws Exception {
		oldTemp = Env.temporaryPath;
		Env.temporaryPath = tmp.toString() + File.separator;
		Class.forName("org.hsqldb.jdbcDriver");
		con = DriverManager.getConnection("jdbc:hsqldb:mem:dbbuf" + System.nanoTime(), "sa", "");
		Statement st = con.createStatement();
		st.execute("CREATE TABLE T (ID INTEGER, NAME VARCHAR(20), AMOUNT DECIMAL(10,2), NOTE LONGVARCHAR)");
		for (int i = 1; i <= 7; i++)
			st.execute("INSERT INTO T VALUES (" + i + ", " + (i == 4 ? "NULL" : "'name" + i + "'") + ", " + i + ".25, 'note " + i + "')");
		st.close();
	}

	@AfterEach
	void tearDown() throws Exception {
		con.createStatement().execute("SHUTDOWN");
		con.close();
		Env.temporaryPath = oldTemp;
	}

	private ResultSet query(String where) throws SQLException {
		return con.createStatement().executeQuery("SELECT ID, NAME, AMOUNT, NOTE FROM T " + where + " ORDER BY ID");
	}

	/** Fills the buffer as the fetch engine does: fetch a row into the model's record, add it. */
	private static int fill(DbRecordModel model, DbBuffer buffer) throws SQLException {
		int n = 0;
		try {
			while (true) {
				model.fetch();
				buffer.addRecord(model.currentRecord);
				n++;
			}
		} catch (EndOfRecordsException e) {
			// the end
		}
		buffer.finish();
		return n;
	}

	private static void checkAllRows(DbBuffer buffer, DbRecordModel model) throws SQLException {
		Record rec = model.createRecord();
		for (int i = 1; i <= 7; i++) {
			buffer.nextRecord(rec);
			assertEquals(String.valueOf(i), rec.getCell("ID").toString());
			assertEquals(i == 4 ? "NULL" : "name" + i, rec.getCell("NAME").toString());
			assertTrue(rec.getCell("NAME").isNull() == (i == 4));
			assertEquals(i + ".25", rec.getCell("AMOUNT").toString());
			assertEquals("note " + i, rec.getCell("NOTE").toString());
		}
		assertThrows(EndOfRecordsException.class, () -> buffer.nextRecord(rec));
	}

	@Test
	void rowsOfAResultSetComeBackInOrder() throws Exception {
		DbRecordModel model = new DbRecordModel(COLS, (Groupable) null);
		DbBuffer buffer = new DbBuffer(model);
		model.setResultSet(query(""));
		assertEquals(7, fill(model, buffer));
		assertEquals(7, buffer.countRecords());
		assertEquals(1, buffer.indexOfCell("ID"));
		checkAllRows(buffer, model);
		buffer.restart();
		checkAllRows(buffer, model);
	}

	@Test
	void pagesWrittenToFileAreReadBackWhole() throws Exception {
		DbRecordModel model = new DbRecordModel(COLS, (Groupable) null);
		DbBuffer buffer = new DbBuffer(false, model, 3, 2, 1);
		model.setResultSet(query(""));
		assertEquals(7, fill(model, buffer));
		assertEquals(4, buffer.countPage());
		assertTrue(tmp.toFile().list().length > 0, "pages went to a file");
		checkAllRows(buffer, model);
		// rows may be read again out of order, each page coming back from the file
		Record rec = model.createRecord();
		for (int row : new int[] {5, 0, 6, 2}) {
			rec.setRecordIndex(row);
			buffer.refreshRecord(rec, true);
			assertEquals(String.valueOf(row + 1), rec.getCell("ID").toString());
			assertEquals("note " + (row + 1), rec.getCell("NOTE").toString());
		}
		buffer.clearMem();
	}

	@Test
	void anEmptyResultSetIsNoRecordsFound() throws Exception {
		DbRecordModel model = new DbRecordModel(COLS, (Groupable) null);
		DbBuffer buffer = new DbBuffer(model);
		model.setResultSet(query("WHERE ID > 100"));
		assertThrows(NoRecordsFoundException.class, model::fetch);
		buffer.finish();
		assertThrows(NoRecordsFoundException.class, () -> buffer.nextRecord(model.createRecord()));
	}

	@Test
	void aReaderWaitsForRowsStillBeingFetched() throws Exception {
		DbRecordModel model = new DbRecordModel(COLS, (Groupable) null);
		DbBuffer buffer = new DbBuffer(model);
		model.setResultSet(query(""));
		Thread fetcher = new Thread(() -> {
			try {
				Thread.sleep(100);
				fill(model, buffer);
			} catch (Exception e) {
				buffer.finish();
			}
		});
		fetcher.start();
		assertTimeoutPreemptively(Duration.ofSeconds(20), () -> checkAllRows(buffer, model));
		fetcher.join(20000);
	}

	@Test
	void aColumnMapPutsEachSourceColumnInItsCell() throws Exception {
		DbRecordModel model = new DbRecordModel(COLS, (Groupable) null);
		DbBuffer buffer = new DbBuffer(model);
		// source column 1 (NOTE) goes to cell 4, column 2 (ID) to cell 1, column 3 is not read
		model.setColumnMap(new int[] {0, 4, 1, 0});
		model.setResultSet(con.createStatement().executeQuery("SELECT NOTE, ID, NAME FROM T WHERE ID = 2"));
		model.fetch();
		buffer.addRecord(model.currentRecord);
		buffer.finish();
		Record rec = model.createRecord();
		buffer.nextRecord(rec);
		assertEquals("2", rec.getCell("ID").toString());
		assertEquals("note 2", rec.getCell("NOTE").toString());
		assertTrue(rec.getCell("NAME").isNull());
		assertTrue(rec.getCell("AMOUNT").isNull());
	}

	/** Array cells of a buffer kept in memory (the default) come back as they were added. */
	@Test
	void arrayColumnsKeptInMemoryComeBack() throws Exception {
		DbColDesc ints = new DbColDesc("INTS", Types.INTEGER, 10, 0, 1);
		DbColDesc times = new DbColDesc("TIMES", Types.TIMESTAMP, 26, 0, 1);
		ints.setArray(true);
		times.setArray(true);
		DbRecordModel model = new DbRecordModel(new DbColDesc[] {ints, times}, (Groupable) null);
		DbBuffer buffer = new DbBuffer(model);
		long t = Timestamp.valueOf("2020-01-02 03:04:05").getTime();
		((DbArray) model.currentRecord.getCell("INTS")).setValue(new int[] {1, 2}, 2);
		((DbArray) model.currentRecord.getCell("TIMES")).setValue(new long[] {t}, 1);
		((DbArray) model.currentRecord.getCell("TIMES")).setNanos(new int[] {0});
		buffer.addRecord(model.currentRecord);
		buffer.finish();
		Record rec = model.createRecord();
		buffer.nextRecord(rec);
		assertEquals("[ 1 2 ]", rec.getCell("INTS").toString());
		assertEquals("[ " + new Date(t) + " ]", rec.getCell("TIMES").toString());
	}

	/** A UTF-8 text longer than its column in bytes is cut whole characters short in the page file. */
	@Test
	void aUtf8TextCutInThePageFileKeepsWholeCharacters() throws Exception {
		DbColDesc name = new DbColDesc("NAME", Types.VARCHAR, 4, 0, 1);
		name.setEncodingName("UTF8");
		DbRecordModel model = new DbRecordModel(new DbColDesc[] {name}, (Groupable) null);
		DbBuffer buffer = new DbBuffer(false, model, 3, 1, 1);
		for (String s : new String[] {"a\u00e9\u00e9", "b", "c"}) {
			model.currentRecord.getCell("NAME").setValue(s);
			buffer.addRecord(model.currentRecord);
		}
		buffer.finish();
		Record rec = model.createRecord();
		buffer.nextRecord(rec);
		assertEquals("a\u00e9", rec.getCell("NAME").toString());
	}

	/** A decimal array with a NULL element comes back whole from the array file of a file-cached buffer. */
	@Test
	void aDecimalArrayWithANullElementComesBackFromTheFile() throws Exception {
		DbColDesc amounts = new DbColDesc("AMOUNTS", Types.DECIMAL, 10, 2, 1);
		amounts.setArray(true);
		DbRecordModel model = new DbRecordModel(new DbColDesc[] {amounts}, (Groupable) null);
		DbBuffer buffer = new DbBuffer(model, true);
		((DbArray) model.currentRecord.getCell("AMOUNTS")).setValue(new BigDecimal[] {new BigDecimal("1.25"), null}, 2);
		buffer.addRecord(model.currentRecord);
		buffer.finish();
		Record rec = model.createRecord();
		buffer.nextRecord(rec);
		assertEquals("[ 1.25 null ]", rec.getCell("AMOUNTS").toString());
	}
}
