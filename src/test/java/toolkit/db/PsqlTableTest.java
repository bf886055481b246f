package toolkit.db;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class PsqlTableTest {
	@Test
	void aTableWithoutMappingNameIsSkippedByTheMappingNameLookup() {
		// Without a mapping name, the lookup must pass over this table, not stop on its null name.
		PsqlTable unmapped = new PsqlTable(null, null, "ORDERS", "TABLE");
		PsqlTable mapped = new PsqlTable(null, null, "CUSTOMERS", "TABLE");
		mapped.setMappingName("Customers");
		Vector v = new Vector();
		v.addElement(unmapped);
		v.addElement(mapped);
		assertSame(mapped, PsqlTable.getTableByMappingName(v, "Customers"));
		// The same table is found by its mapping name through getTableByName with true last.
		assertSame(mapped, PsqlTable.getTableByName(v, null, null, "Customers", true));
	}
}
