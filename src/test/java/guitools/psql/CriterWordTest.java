package guitools.psql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Types;

import org.junit.jupiter.api.Test;

/**
 * The criteria texts of the query by example grid, as QbeTextRow rewrites them into the WHERE
 * clause for the column's type.
 */
class CriterWordTest {
	@Test
	void valuesOfCharacterAndDateColumnsBecomeQuotedLiterals() {
		assertEquals("in ('a','b')", CriterWord.getResult("in (a,b)", Types.VARCHAR));
		assertEquals("not in ('a','b')", CriterWord.getResult("not in (a,b)", Types.VARCHAR));
		// A bare value gets "=". Its single quote is doubled, as SQL escapes a quote inside a
		// literal.
		assertEquals("='O''Brien'", CriterWord.getResult("O'Brien", Types.VARCHAR));
		// The operator stays in front, and only the date is quoted.
		assertEquals(">='2020-01-01'", CriterWord.getResult(">=2020-01-01", Types.DATE));
		// numbers stay as they are
		assertEquals("in (1,2)", CriterWord.getResult("in (1,2)", Types.INTEGER));
	}
}
