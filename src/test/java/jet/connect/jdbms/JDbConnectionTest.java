package jet.connect.jdbms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import jet.connect.DbChar;
import jet.connect.Record;
import jet.util.DbValueComparer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JDbConnectionTest {
	@TempDir
	Path tmp;

	private File newTable(String name) throws Exception {
		JDbTableDesc desc = new JDbTableDesc(name, 3);
		desc.setColumnDesc(1, "ID", Types.INTEGER, 10, 0, 0, false);
		desc.setColumnDesc(2, "NAME", Types.CHAR, 20, 0, 0, false);
		JDbTables.createTable(desc);
		// an empty table file: the offset of the first page, then the record count
		try (RandomAccessFile f = new RandomAccessFile(new File(tmp.toFile(), name), "rw")) {
			// 8 is the size of these two ints, 4 bytes each, so the first page starts right after
			// them.
			f.writeInt(8);
			f.writeInt(0);
		}
		return tmp.toFile();
	}

	private static void insert(JResultSet rs, int id, String name) throws SQLException {
		Record r = (Record) rs;
		r.getCell("ID").setValue(String.valueOf(id));
		r.getCell("NAME").setValue(name);
		rs.insert();
	}

	private static List<String> names(JResultSet rs) {
		List<String> l = new ArrayList<>();
		// nextRecord returns -1 past the last row.
		while (rs.nextRecord() != -1)
			l.add(((Record) rs).getCell("ID") + ":" + ((Record) rs).getCell("NAME").toString().trim());
		return l;
	}

	@Test
	void rowsWrittenToATableFileAreReadBackAfterReconnecting() throws Exception {
		File dir = newTable("people");
		JDbConnection c = JDbConnection.connect(dir, "people");
		JResultSet rs = c.select(null);
		for (int i = 1; i <= 200; i++)
			insert(rs, i, "n" + i);
		rs = c.select(null);
		// The cursor is zero-based: the row read and deleted next is ID 2, as the checks below
		// show.
		rs.setCursor(1);
		rs.nextRecord();
		rs.delete();
		c.disconnect();

		JDbConnection again = JDbConnection.connect(dir, "people");
		List<String> rows = names(again.select(null));
		// 200 inserted, less the one deleted.
		assertEquals(199, rows.size());
		assertEquals("1:n1", rows.get(0));
		assertEquals("3:n3", rows.get(1));
		assertEquals("200:n200", rows.get(198));

		DbValueComparer byName = new DbValueComparer();
		byName.columnName = "NAME";
		byName.value = new DbChar("n150");
		byName.operator = DbValueComparer.EQUALS;
		DbValueComparer byId = new DbValueComparer();
		// Both comparers match on NAME, joined by OR.
		byId.columnName = "NAME";
		byId.value = new DbChar("n7");
		byId.operator = DbValueComparer.EQUALS;
		JDbWhere where = new JDbWhere();
		where.addExpr(byName, JDbWhere.OR, byId);
		// Matches come in file order, ID 7 before 150, not in the order of the OR.
		assertEquals(List.of("7:n7", "150:n150"), names(again.select(where)));
		again.disconnect();
	}

	@Test
	void aMissingTableCannotBeOpened() throws Exception {
		newTable("known");
		assertThrows(SQLException.class, () -> JDbConnection.connect(tmp.toFile(), "unknown"));
		// Once the file is gone, even a created table cannot be opened.
		new File(tmp.toFile(), "known").delete();
		assertThrows(SQLException.class, () -> JDbConnection.connect(tmp.toFile(), "known"));
	}
}
