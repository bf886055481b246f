package jet.connect;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import jet.datasource.JRHierarchicalDataset;
import jet.exception.EndOfRecordsException;

import org.junit.jupiter.api.Test;

class DbRecordModelTest {
	/** Customers (column 1), each with its orders (column 2) as the child branch "C.O". */
	private static JRHierarchicalDataset dataset() {
		String[] customers = {"A", "B", "C"};
		// Customer B has no orders, so it gives no leaf row and no record.
		int[][] orders = {{1, 2}, {}, {3}};
		int[] at = {-1, -1};
		// A proxy of the dataset: next("C") moves to the next customer and resets the order
		// cursor; next on any other branch steps through the current customer's orders.
		return (JRHierarchicalDataset) Proxy.newProxyInstance(DbRecordModelTest.class.getClassLoader(),
			new Class[] {JRHierarchicalDataset.class}, (proxy, m, args) -> {
				switch (m.getName()) {
				case "next":
					if ("C".equals(args[0])) {
						at[1] = -1;
						return ++at[0] < customers.length;
					}
					return ++at[1] < orders[at[0]].length;
				case "getString":
					return customers[at[0]];
				case "getInt":
					return orders[at[0]][at[1]];
				case "wasNull":
					return false;
				case "close":
					return null;
				default:
					throw new UnsupportedOperationException(m.getName());
				}
			});
	}

	@Test
	void aHierarchicalDatasetIsReadAsOneRecordPerLeafRow() throws Exception {
		DbRecordModel model = new DbRecordModel(new DbColDesc[] {
			new DbColDesc("CUSTOMER", Types.VARCHAR, 10, 0, 1),
			new DbColDesc("AMOUNT", Types.INTEGER, 10, 0, 1)}, (Groupable) null);
		// Each branch reads one column: C the first, C.O the second.
		Hashtable count = new Hashtable();
		count.put("C", 1);
		count.put("C.O", 1);
		Hashtable first = new Hashtable();
		first.put("C", 0);
		first.put("C.O", 1);
		Vector leaves = new Vector();
		leaves.addElement("C.O");
		Hashtable children = new Hashtable();
		children.put("C", leaves);
		model.setColumnMap(new int[] {0, 1, 2}, count, first, leaves, children, "C", new Hashtable());
		model.setHDS(dataset());

		// B is missing because only leaf rows make records.
		String[] rows = {"A:1", "A:2", "C:3"};
		// The read group is 1 on the first order of a customer and 0 on a further order of the
		// same customer.
		int[] groups = {1, 0, 1};
		for (int i = 0; i < rows.length; i++) {
			model.fetch();
			Record r = model.currentRecord;
			assertEquals(rows[i], r.getCell("CUSTOMER") + ":" + r.getCell("AMOUNT"));
			assertEquals("C.O", model.getCurrentBranch());
			assertEquals(groups[i], model.getReadGroup(), rows[i]);
		}
		// After C, next("C") is false, which ends the records.
		assertThrows(EndOfRecordsException.class, model::fetch);
	}

	/** A binary column of a hierarchical dataset holds the bytes that the dataset gives. */
	@Test
	void aBinaryColumnOfAHierarchicalDatasetIsRead() throws Exception {
		DbRecordModel model = new DbRecordModel(new DbColDesc[] {
			new DbColDesc("PHOTO", Types.BINARY, 10, 0, 1)}, (Groupable) null);
		Hashtable count = new Hashtable();
		count.put("P", 1);
		Hashtable first = new Hashtable();
		first.put("P", 0);
		model.setColumnMap(new int[] {0, 1}, count, first, null, null, "P", new Hashtable());
		int[] rows = {0};
		model.setHDS((JRHierarchicalDataset) Proxy.newProxyInstance(DbRecordModelTest.class.getClassLoader(),
			new Class[] {JRHierarchicalDataset.class}, (proxy, m, args) -> {
				switch (m.getName()) {
				case "next":
					// next is true only on its first call, so the dataset has one row.
					return rows[0]++ == 0;
				case "getBytes":
					return new byte[] {1, 2, 3};
				case "wasNull":
					return false;
				default:
					return null;
				}
			}));
		model.fetch();
		assertArrayEquals(new byte[] {1, 2, 3}, ((DbBinary) model.currentRecord.getCell("PHOTO")).get());
		assertEquals(false, model.currentRecord.getCell("PHOTO").isNull());
	}
}
