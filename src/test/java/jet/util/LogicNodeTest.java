package jet.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * The record filter of the DHTML data engine: a tree of logic nodes (0 AND, 1 OR) over
 * conditions that compare a record's column with a value or another column.
 */
class LogicNodeTest {
	/**
	 * Positions of the three values in a record made by record().
	 */
	private static final int AMOUNT = 0, REGION = 1, LIMIT = 2;

	private static Record record(int amount, String region, int limit) {
		final DbValue[] values = {new DbInteger(amount), new DbChar(region), new DbInteger(limit)};
		// Only getValue with an int position is answered; any other Record call throws, so a
		// filter needing more fails loudly.
		return (Record) Proxy.newProxyInstance(Record.class.getClassLoader(), new Class[] {Record.class},
				(proxy, m, args) -> {
					if (m.getName().equals("getValue") && args[0] instanceof Integer)
						return values[(Integer) args[0]];
					throw new UnsupportedOperationException(m.getName());
				});
	}

	@Test
	void orOfAnAndGroupAndACondition() {
		// (AMOUNT > 100 AND REGION == "East") OR REGION == "West"
		LogicNode and = new LogicNode(0);
		// Condition(column, operator, right column, value): a right column of -1 compares with the
		// value; operator 1 is >, 2 is ==.
		and.add(new Condition(AMOUNT, 1, -1, new DbInteger(100)));
		and.add(new Condition(REGION, 2, -1, new DbChar("East")));
		LogicNode or = new LogicNode(1);
		or.add(and);
		or.add(new Condition(REGION, 2, -1, new DbChar("West")));

		assertTrue(or.compareTree(record(150, "East", 0)));
		// 100 > 100 fails, so the AND group is false, and the region is not West.
		assertFalse(or.compareTree(record(100, "East", 0)));
		assertFalse(or.compareTree(record(150, "North", 0)));
		assertTrue(or.compareTree(record(5, "West", 0)));
		// an empty OR matches nothing, an empty AND everything
		assertFalse(new LogicNode(1).compareTree(record(1, "East", 0)));
		assertTrue(new LogicNode(0).compareTree(record(1, "East", 0)));
	}

	@Test
	void operatorsAndColumnToColumnComparison() {
		Record r = record(10, "East", 20);
		int[] ops = {0, 1, 2, 3, 4, 5};
		// 10 against 10: >= > == < <= !=
		boolean[] same = {true, false, true, false, true, false};
		// 10 against column LIMIT (20)
		boolean[] less = {false, false, false, true, true, true};
		for (int i = 0; i < ops.length; i++) {
			LogicNode n = new LogicNode(0);
			n.add(new Condition(AMOUNT, ops[i], -1, new DbInteger(10)));
			assertTrue(n.compareTree(r) == same[i], "operator " + ops[i]);
			LogicNode c = new LogicNode(0);
			// A right column with no value compares AMOUNT with LIMIT: 10 against 20.
			c.add(new Condition(AMOUNT, ops[i], LIMIT, null));
			assertTrue(c.compareTree(r) == less[i], "operator " + ops[i] + " on columns");
		}
	}
}
