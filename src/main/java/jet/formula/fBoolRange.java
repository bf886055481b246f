package jet.formula;

import jet.connect.DbValue;

/**
 * A range of boolean values.
 */
public class fBoolRange extends fRange {

	/**
	 * Needed by fRange.clone, which creates copies through newInstance.
	 */
	public fBoolRange() {
	}

	public fBoolRange(DbValue from, DbValue to) {
		super(from, to);
	}
}
