package jet.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import jet.connect.DbChar;
import jet.connect.DbInteger;

/**
 * One condition of a record filter, as RecordFilter builds it from the filter text.
 */
class RecordValueComparerTest {
	@Test
	void aNumberIsComparedWithTheTextOfAParameter() {
		RecordValueComparer c = new RecordValueComparer();
		c.operator = RecordValueComparer.LESS;
		c.valLeft = new DbInteger(9);
		c.valRight = new DbChar("10");
		// 9 < 10 holds as numbers; as text "9" would sort after "10". No record is needed, as both
		// values are set.
		assertTrue(c.compare(null));
	}
}
