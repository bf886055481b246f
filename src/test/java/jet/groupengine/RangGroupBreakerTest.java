package jet.groupengine;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;

import org.junit.jupiter.api.Test;

import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Specified grouping as jet.rptengine.JGroupInitializer sets it up for a group panel of group
 * type 2: named conditions on the group column put each record in the first group whose
 * condition holds, the rest go to the others group, which is dropped unless it is kept.
 */
public class RangGroupBreakerTest {
	private static Record record(DbRecordModel model, double amount) {
		Record r = model.createRecord();
		DbValue v = r.getCell("AMOUNT");
		v.setValue(String.valueOf(amount));
		v.bNull = false;
		return r;
	}

	private static RangGroupBreaker breaker(DbColDesc col, boolean keepOthers) {
		GroupModel m = new GroupModel(col, null, 0, GroupModel.ASCENDING);
		RangGroupBreaker b = new RangGroupBreaker(m);
		// Four conditions and five names: the last name is the others group, one past the
		// conditions, so its order value is 4.
		b.setProperties(new int[] { RangGroupBreaker.getOperatorByName("between"), RangGroupBreaker.getOperatorByName(">"),
				RangGroupBreaker.getOperatorByName("in"), RangGroupBreaker.getOperatorByName("!=") },
				new String[] { "Small", "Big", "Listed", "NotFifty", "Others" },
				new String[][] { { "0", "10" }, { "100" }, { "41", "42" }, { "50" } });
		m.setSpecifiedOrder(b, keepOthers);
		return b;
	}

	/** The job: each record goes to the first named group whose condition holds, in condition order. */
	@Test
	public void recordsGoToTheirNamedGroups() {
		DbColDesc col = new DbColDesc("AMOUNT", Types.DOUBLE, 15, 2, 1);
		DbRecordModel model = new DbRecordModel(new DbColDesc[] { col }, (jet.connect.Groupable) null);
		for (int i = 0; i < model.getColDescs().length; i++)
			model.getColDesc(i).setColIndex(i);
		RangGroupBreaker b = breaker(model.getColDesc(1), true);
		double[] amounts = { 0, 10, 10.5, 150, 100, 42, 41, 43, 50 };
		String[] groups = { "Small", "Small", "NotFifty", "Big", "NotFifty", "Listed", "Listed", "NotFifty", "Others" };
		// The order value is the index of the first condition that holds. 150 is also not 50 but
		// goes to Big (1). 10 is within 0 to 10 because bounds are included. 100 is not over 100,
		// so it falls to NotFifty (3). Only 50 fails all four and goes to Others (4).
		int[] order = { 0, 0, 3, 1, 3, 2, 2, 3, 4 };
		for (int i = 0; i < amounts.length; i++) {
			Record r = record(model, amounts[i]);
			assertEquals(groups[i], b.execGroupName(r).toString().trim(), "group of " + amounts[i]);
			assertEquals(order[i], Integer.parseInt(b.execOrderValue(r).toString().trim()), "order of " + amounts[i]);
			// With others kept, no record is dropped.
			assertFalse(b.isDiscard(r));
		}
		// the others group is dropped when it is not kept
		RangGroupBreaker dropping = breaker(model.getColDesc(1), false);
		// 50 lands in Others and is dropped, while 5 lands in Small and stays.
		assertTrue(dropping.isDiscard(record(model, 50)));
		assertFalse(dropping.isDiscard(record(model, 5)));
		// A name with no operator is refused with an exception.
		assertThrows(RuntimeException.class, () -> RangGroupBreaker.getOperatorByName("like"));
	}

	/** An IN condition stored as one comma-joined list (getStringForOprands) matches each of its items. */
	@Test
	public void aJoinedInListMatchesEachItem() {
		DbColDesc col = new DbColDesc("AMOUNT", Types.DOUBLE, 15, 2, 1);
		DbRecordModel model = new DbRecordModel(new DbColDesc[] { col }, (jet.connect.Groupable) null);
		for (int i = 0; i < model.getColDescs().length; i++)
			model.getColDesc(i).setColIndex(i);
		GroupModel m = new GroupModel(model.getColDesc(1), null, 0, GroupModel.ASCENDING);
		RangGroupBreaker b = new RangGroupBreaker(m);
		java.util.Vector items = new java.util.Vector();
		items.add("41");
		items.add("42");
		// The items are joined with commas into one operand, "41,42".
		String[][] operands = { RangGroupBreaker.getStringForOprands(RangGroupBreaker.IN, items) };
		b.setProperties(new int[] { RangGroupBreaker.IN }, new String[] { "Listed", "Others" }, operands);
		m.setSpecifiedOrder(b, true);
		assertEquals("41,42", operands[0][0]);
		assertEquals("Listed", b.execGroupName(record(model, 41)).toString().trim());
		assertEquals("Listed", b.execGroupName(record(model, 42)).toString().trim());
		assertEquals("Others", b.execGroupName(record(model, 43)).toString().trim());
		// IN is the only condition, so its order value is 0.
		assertEquals(0, Integer.parseInt(b.execOrderValue(record(model, 42)).toString().trim()));
	}
}
