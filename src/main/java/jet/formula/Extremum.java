package jet.formula;

import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Maximum or minimum of the non-null values of a field in a group.
 */
class Extremum extends Aggregation {
	private boolean max;

	public void exec(Record rec) {
		DbValue val = rec.getCell(aggDesc.fieldname);
		if (val.bNull)
			return;
		// The first non-null value of the group starts the extremum.
		if (agg == null || agg.bNull) {
			agg = (DbValue) val.clone();
			return;
		}
		int ret = agg.compareTo(val);
		// A maximum keeps a larger value and a minimum a smaller one; on a tie the earlier value
		// stays.
		if (max ? ret < 0 : ret > 0)
			agg.set(val);
	}

	Extremum() {
	}

	Extremum(AggDesc m, boolean max) {
		super(m);
		this.max = max;
	}
}
