package jet.formula;

import jet.connect.DbValue;

/**
 * A range of integer values.
 */
public class fIntRange extends fRange {

	/**
	 * Needed by fRange.clone, which creates copies through newInstance.
	 */
	public fIntRange() {
	}

	public fIntRange(DbValue from, DbValue to) {
		super(from, to);
	}
}
