package jet.formula;

import jet.connect.DbValue;

/**
 * A range of string values.
 */
public class fStrRange extends fRange {

	/**
	 * Needed by fRange.clone, which creates copies through newInstance.
	 */
	public fStrRange() {
	}

	public fStrRange(DbValue from, DbValue to) {
		super(from, to);
	}
}
