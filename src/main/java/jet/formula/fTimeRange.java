package jet.formula;

import jet.connect.DbValue;

/**
 * A range of time values.
 */
public class fTimeRange extends fRange {

	/**
	 * Needed by fRange.clone, which creates copies through newInstance.
	 */
	public fTimeRange() {
	}

	public fTimeRange(DbValue from, DbValue to) {
		super(from, to);
	}
}
