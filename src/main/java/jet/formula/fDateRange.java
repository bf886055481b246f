package jet.formula;

import jet.connect.DbValue;

/**
 * A range of date values.
 */
public class fDateRange extends fRange {

	/**
	 * Needed by fRange.clone, which creates copies through newInstance.
	 */
	public fDateRange() {
	}

	public fDateRange(DbValue from, DbValue to) {
		super(from, to);
	}
}
