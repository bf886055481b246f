package jet.connect;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class DbQueryTest {
	@Test
	void aRawStatementDoesNotStandInForTheFormattedOne() {
		DbQuery q = new DbQuery(null);
		DbTableLink link = new DbTableLink(null, null, "T", null, "T");
		link.appendColumn(new DbColumnLink("A", "A"));
		q.appendTable(link);
		q.setWhereClause("T.A = 1");
		q.setRawWhereClause("T.A = @p");
		assertTrue(q.getSqlStatement(false).endsWith("WHERE T.A = @p"));
		assertTrue(q.getSqlStatement(true).endsWith("WHERE T.A = 1"));
		assertTrue(q.getSqlStatement(false).endsWith("WHERE T.A = @p"));
	}
}
