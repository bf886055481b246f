package jet.server.db.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Date and time values as the Access and HSQLDB adapters write them into SQL: a missing value is
 * NULL in both.
 */
class DBAccessdbTest {
	@Test
	void aMissingDateOrTimeIsWrittenAsNull() {
		DB[] adapters = { new DBAccessdb(), new DBHsqldb() };
		for (int i = 0; i < adapters.length; i++) {
			// The casts pick the Date, Time and Timestamp overloads; a bare null would not compile
			// as ambiguous.
			assertEquals("NULL", adapters[i].formatValue((java.sql.Date) null));
			assertEquals("NULL", adapters[i].formatValue((java.sql.Time) null));
			assertEquals("NULL", adapters[i].formatValue((java.sql.Timestamp) null));
		}
		// A present value is wrapped for Access as CDate('...').
		assertTrue(new DBAccessdb().formatValue(new java.sql.Timestamp(0)).startsWith("CDate('"));
	}
}
