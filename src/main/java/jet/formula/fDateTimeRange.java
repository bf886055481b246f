package jet.formula;

import jet.connect.DbValue;

/**
 * A range of date-time values.
 */
public class fDateTimeRange extends fRange {

	/**
	 * Needed by fRange.clone, which creates copies through newInstance.
	 */
	public fDateTimeRange() {
	}

	public fDateTimeRange(DbValue from, DbValue to) {
		super(from, to);
	}
}
