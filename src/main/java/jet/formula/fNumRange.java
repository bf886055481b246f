package jet.formula;

import jet.connect.DbValue;

/**
 * A range of number values.
 */
public class fNumRange extends fRange {

	/**
	 * Needed by fRange.clone, which creates copies through newInstance.
	 */
	public fNumRange() {
	}

	public fNumRange(DbValue from, DbValue to) {
		super(from, to);
	}
}
