package jet.formula;

import jet.connect.DbValue;

/**
 * A range of currency values.
 */
public class fCurRange extends fRange {

	/**
	 * Needed by fRange.clone, which creates copies through newInstance.
	 */
	public fCurRange() {
	}

	public fCurRange(DbValue from, DbValue to) {
		super(from, to);
	}
}
