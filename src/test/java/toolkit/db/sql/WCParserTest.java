package toolkit.db.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class WCParserTest {
	/** Names written with '@' are formulas, evaluated locally, as the catalog's finder does. */
	private static CritNode parse(String condition) {
		CritNode node = new WCParser(0).parse(new TestNameFinder1(), condition);
		assertNotNull(node, condition);
		return node;
	}

	/**
	 * Drops all whitespace, so the checks do not depend on the spacing the parser writes.
	 */
	private static String compact(String s) {
		return s.replaceAll("\\s+", "");
	}

	@Test
	void splitsAnAndIntoServerSqlAndLocalFormula() {
		CritNode node = parse("Customers.City = 'Paris' AND @Total > 100");
		// Across an AND each side goes its own way: the column test to the server, the formula to
		// the local node.
		assertEquals("Customers.City='Paris'", compact(node.getServerNode().getConditionString()));
		assertEquals("@Total>100", compact(node.getLocalNode().getFormulaString()));
	}

	@Test
	void anOrWithALocalSideStaysWhollyLocal() {
		CritNode node = parse("Customers.City = 'Paris' OR @Total > 100");
		// An OR cannot be split, since a row failing the server side could pass the local side, so
		// the whole goes local.
		assertEquals("", node.getServerNode().getConditionString());
		String local = compact(node.getLocalNode().getFormulaString());
		assertTrue(local.contains("||") && local.contains("@Total>100"), local);
	}

	@Test
	void serverOnlyConditionKeepsEveryPart() {
		CritNode node = parse("A.x BETWEEN 1 AND 5 AND NOT (A.y = 2 OR A.z IS NULL)");
		assertEquals("", node.getLocalNode().getFormulaString());
		String sql = compact(node.getServerNode().getConditionString());
		// The AND inside BETWEEN is not taken as a conjunction.
		assertTrue(sql.startsWith("A.xBETWEEN1AND5AND"), sql);
		assertTrue(sql.contains("NOT") && sql.contains("A.y=2") && sql.contains("A.zISNULL"), sql);
	}

	@Test
	void simpleComparisonsAreTakenAsRowFilters() {
		Vector stw = new Vector();
		// In 7 < A.y the column is moved first and the operator flipped, giving A.y > 7.
		parse("A.x = 3 AND 7 < A.y").getSTW(stw);
		assertEquals(2, stw.size());
		Object[] first = (Object[]) stw.elementAt(0);
		assertEquals("A", ((ColumnReference) first[0]).tab);
		assertEquals("x", ((ColumnReference) first[0]).col);
		assertEquals("=", first[1]);
		assertEquals("3", first[2]);
		Object[] second = (Object[]) stw.elementAt(1);
		assertEquals("y", ((ColumnReference) second[0]).col);
		assertEquals(">", second[1]);
	}

	@Test
	void badSyntaxGivesNoTreeAndAnError() {
		WCParser p = new WCParser(0);
		// On a syntax error parse returns null and the errors stay on the parser.
		assertNull(p.parse(null, "A.x = = 1"));
		assertNotNull(p.getErrors());
	}

	@Test
	void localPredicatesBecomeFormulaText() {
		// Formula forms: = becomes ==, <> becomes !=, strings take double quotes with '' read as
		// one ', IN becomes a chain of ||, and NOT IN negates it.
		String[][] cases = {
			{"@F IN (1, 2)", "(@F == 1 || @F == 2)"},
			{"@F NOT IN ('a','b')", "!(@F == \"a\" || @F == \"b\")"},
			{"@F LIKE 'ab%'", "Like(@F, \"ab%\")"},
			{"@F BETWEEN 1 AND 5", "(@F >= 1 && @F <= 5)"},
			{"@F IS NOT NULL", "!IsNull(@F)"},
			{"@F <> 'x''y'", "@F != \"x'y\""},
			{"NOT (@F = 1)", "!(@F == 1)"},
		};
		for (String[] c : cases) {
			CritNode node = parse(c[0]);
			assertEquals("", node.getServerNode().getConditionString(), c[0]);
			assertEquals(c[1], node.getLocalNode().getFormulaString(), c[0]);
		}
		// An inner AND is split too; the server keeps the parentheses around what is left.
		CritNode nested = parse("A.x = 1 AND (B.y = 2 AND @F = 3)");
		assertEquals("A.x = 1 AND (B.y = 2)", nested.getServerNode().getConditionString());
		assertEquals("(@F == 3)", nested.getLocalNode().getFormulaString());
	}

	@Test
	void subqueriesAreReferencesThatTheFinderResolves() {
		NameFinder finder = new TestNameFinder1() {
			// Only Q1 resolves; any other subquery name gives null.
			public String getResolvedStatement(Subquery q) {
				return "Q1".equals(q.name) ? "SELECT B.y FROM B" : null;
			}
		};
		CritNode node = new WCParser(0).parse(finder, "A.x IN @Q1 AND NOT EXISTS @Q2");
		assertNotNull(node);
		// A resolved subquery is put in parentheses; an unresolved one stays as its @ reference.
		assertEquals("A.x IN (SELECT B.y FROM B) AND NOT (EXISTS @Q2)", node.getServerNode().getConditionString());
		// An inline SELECT is not accepted; subqueries come only as @ references.
		assertNull(new WCParser(0).parse(finder, "A.x IN (SELECT B.y FROM B)"));
	}
}
