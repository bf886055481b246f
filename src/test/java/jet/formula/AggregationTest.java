package jet.formula;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;

import org.junit.jupiter.api.Test;

import jet.connect.DbColDesc;
import jet.connect.DbNumber;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * The summaries of a group as the group engine runs them: the parser makes them with
 * Aggregation.mapCode, jet.groupengine.Group calls exec for each record of the group, the footer
 * reads getValue, and Group.resetAggGroupLevel resets them for the next group.
 */
public class AggregationTest {
	private static Record[] records(int sqlType, Object... values) {
		DbRecordModel model = new DbRecordModel(
				new DbColDesc[] { new DbColDesc("Amount", sqlType, 15, 2, 1), new DbColDesc("Name", Types.VARCHAR, 20, 0, 1) },
				(jet.connect.Groupable) null);
		// Each column gets its position as its index, before any record is made.
		for (int i = 0; i < model.getColDescs().length; i++)
			model.getColDesc(i).setColIndex(i);
		Record[] r = new Record[values.length];
		for (int i = 0; i < values.length; i++) {
			r[i] = model.createRecord();
			DbValue v = r[i].getCell("Amount");
			// A null value gives a null Amount and the name "none".
			if (values[i] == null)
				v.setNull();
			else {
				v.setValue(values[i].toString());
				// The cell is marked not null once its value is set.
				v.bNull = false;
			}
			DbValue n = r[i].getCell("Name");
			// The name is "n" plus the value's text: 10.0 gives "n10.0".
			n.setValue(values[i] == null ? "none" : "n" + values[i]);
			n.bNull = false;
		}
		return r;
	}

	/** all aggregations of one summary call, run over a group's records as Group does */
	private static Aggregation run(Record[] group, Aggregation[] aggs) {
		// Each record goes to every aggregation of the call, in record order; the first
		// aggregation holds the summary's value.
		for (Record r : group)
			for (Aggregation a : aggs)
				a.exec(r);
		return aggs[0];
	}

	private static double num(DbValue v) {
		assertFalse(v.bNull);
		return ((DbNumber) v).doubleValue();
	}

	/** The job: sum, count, average, distinct count, maximum and minimum of a group's field. */
	@Test
	public void summariesOfAGroup() {
		// The null is skipped: sum 4+2+4+10 = 20, count 4, average 5, distinct values {2, 4, 10} =
		// 3, maximum 10, minimum 2.
		Record[] g = records(Types.DOUBLE, 4.0, 2.0, null, 4.0, 10.0);
		assertEquals(20.0, num(run(g, Aggregation.mapCode("Sum", "Amount", null, false)).getValue()), 1e-9);
		assertEquals(4.0, num(run(g, Aggregation.mapCode("Count", "Amount", null, false)).getValue()), 1e-9);
		assertEquals(5.0, num(run(g, Aggregation.mapCode("Average", "Amount", null, false)).getValue()), 1e-9);
		assertEquals(3.0, num(run(g, Aggregation.mapCode("DistinctCount", "Amount", null, false)).getValue()), 1e-9);
		assertEquals(10.0, num(run(g, Aggregation.mapCode("Maximum", "Amount", null, false)).getValue()), 1e-9);
		assertEquals(2.0, num(run(g, Aggregation.mapCode("Minimum", "Amount", null, false)).getValue()), 1e-9);
		// text is compared as text: "n10.0" < "n2.0"
		assertEquals("n10.0", run(g, Aggregation.mapCode("Minimum", "Name", null, false)).getValue().toString().trim());
	}

	/** After a reset each summary covers only the next group's records; an empty group gives null sums. */
	@Test
	public void resetStartsTheNextGroup() {
		Record[] g1 = records(Types.DOUBLE, 5.0, 7.0);
		Record[] g2 = records(Types.DOUBLE, -3.0, -1.0);
		// A group of one null record: no values to summarize.
		Record[] empty = records(Types.DOUBLE, (Object) null);
		String[] funcs = { "Sum", "Count", "Average", "DistinctCount", "Maximum", "Minimum", "StdDev" };
		// For 5 and 7: mean 6, and the sample deviation is sqrt((1 + 1) / (2 - 1)) = sqrt(2).
		double[] first = { 12, 2, 6, 2, 7, 5, Math.sqrt(2) };
		// For -3 and -1: sum -4, mean -2, and again sqrt(2) as the deviation.
		double[] second = { -4, 2, -2, 2, -1, -3, Math.sqrt(2) };
		for (int f = 0; f < funcs.length; f++) {
			Aggregation[] aggs = Aggregation.mapCode(funcs[f], "Amount", null, false);
			assertEquals(first[f], num(run(g1, aggs).getValue()), 1e-9, funcs[f]);
			for (Aggregation a : aggs)
				a.reset();
			assertEquals(second[f], num(run(g2, aggs).getValue()), 1e-9, funcs[f] + " after reset");
			for (Aggregation a : aggs)
				a.reset();
			DbValue v = run(empty, aggs).getValue();
			// Count and DistinctCount give 0 for no values; every other summary gives null or a
			// null-flagged value.
			if (funcs[f].endsWith("Count"))
				assertEquals(0.0, num(v), 1e-9, funcs[f]);
			else
				assertTrue(v == null || v.bNull, funcs[f] + " of no values: " + v);
		}
	}

	/** A summary of a later pass (a page or global one) is queued under its pass. */
	@Test
	public void laterPassSummaryIsQueued() {
		FormulaQueue q = new FormulaQueue();
		Aggregation a = Aggregation.mapCode("Sum", "Amount", null, false)[0];
		q.addSumFunction(a, 3, 0, 1);
		// The summary is found again under the same first two numbers it was queued with.
		assertSame(a, q.getSumFuncQueue(3, 0).elementAt(0));
	}

	/** An unknown function name is refused; display names map to the function names. */
	@Test
	public void functionNames() {
		assertThrows(IllegalArgumentException.class, () -> Aggregation.mapCode("Median", "Amount", null, false));
		assertEquals("StdDev", Aggregation.convertFuncname("Std Deviation"));
		assertEquals("DistinctCount", Aggregation.convertFuncname("Distinct Count"));
		// "Avg" is accepted as Average.
		assertEquals(Aggregation.AVERAGE, Aggregation.mapCode("Avg", "Amount", null, false)[0].getAggDesc().aggCode);
		AggDesc d = Aggregation.mapCode("Sum", "Amount", "OrderDate", false, "\"ForEachMonth\"")[0].getAggDesc();
		// The quoted period is added to the group field after "::", without its quotes.
		assertEquals("OrderDate::ForEachMonth", d.getFullGroupName());
	}
}
