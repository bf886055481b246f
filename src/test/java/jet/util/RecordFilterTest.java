package jet.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Types;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import jet.connect.DbColDesc;

/**
 * The filter text of a query, split into conditions by RecordFilter.
 */
class RecordFilterTest {
	@Test
	void aFieldNameHoldingInIsNotTakenForTheInOperator() {
		Hashtable columns = new Hashtable();
		columns.put("Minimum", new DbColDesc("Minimum", Types.INTEGER, 10, 0, 2));
		// MINIMUM holds "IN"; the parse must still find == as the operator and keep the name
		// whole, upper-cased.
		RecordFilter filter = new RecordFilter("@Minimum == 5", columns);
		RecordValueComparer c = filter.parseCondition(new StringBuffer("@Minimum == 5"));
		assertEquals(RecordValueComparer.EQUALS, c.operator);
		assertEquals("MINIMUM", c.opLeft);
	}
}
