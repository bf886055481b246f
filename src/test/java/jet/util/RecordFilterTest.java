package jet.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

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
		RecordFilter filter = new RecordFilter("@Minimum == 5", columns);
		RecordValueComparer c = filter.parseCondition(new StringBuffer("@Minimum == 5"));
		assertEquals(RecordValueComparer.EQUALS, c.operator);
		assertEquals("MINIMUM", c.opLeft);
	}

	@Test
	void aConditionWithoutAnOperatorIsAnInvalidPattern() {
		Hashtable columns = new Hashtable();
		columns.put("Minimum", new DbColDesc("Minimum", Types.INTEGER, 10, 0, 2));
		Error e = assertThrows(Error.class, () -> new RecordFilter("@Minimum = 5", columns));
		assertEquals("Invalid filter pattern @Minimum = 5.", e.getMessage());
	}
}
