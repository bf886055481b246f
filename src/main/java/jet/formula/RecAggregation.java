package jet.formula;

import jet.util.DbValueComparer;

/**
 * Aggregation over the records of a group that meet a condition (group filters): the condition is
 * a comparer of one column with a value.
 */
public abstract class RecAggregation extends Aggregation {
	private DbValueComparer satisfy;
	/** true when every record of the group must meet the condition */
	protected boolean all;
	/** true when the aggregation answers for the extreme value itself rather than a condition */
	protected boolean minMax;

	public RecAggregation() {
	}

	public RecAggregation(AggDesc desc) {
		super(desc);
	}

	public DbValueComparer getSatisfy() {
		return satisfy;
	}

	public void setSatisfy(DbValueComparer comparer) {
		satisfy = comparer;
	}

	/**
	 * Builds a record aggregation (RECMAX, RECMIN, RECSATISFY or RECNOTSATISFY) with its condition.
	 */
	public static Aggregation[] mapCode(String op, String field, String group, boolean onFml,
			DbValueComparer comparer, boolean all, boolean minMax) {
		// The first aggregation that Aggregation.mapCode builds must be a RecAggregation, or the
		// cast throws. Only that first aggregation gets the condition and flags.
		Aggregation[] aggs = Aggregation.mapCode(op, field, group, onFml);
		RecAggregation rec = (RecAggregation) aggs[0];
		rec.satisfy = comparer;
		rec.all = all;
		rec.minMax = minMax;
		return aggs;
	}
}
