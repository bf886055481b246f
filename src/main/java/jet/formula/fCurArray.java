package jet.formula;

import jet.connect.DbValue;

/**
 * An array of formula values, the type code of DataTypeDef for fCurArray.
 */
public class fCurArray extends fArray {

	/**
	 * Needed by fArray.clone, which creates copies through newInstance.
	 */
	public fCurArray() {
	}

	public fCurArray(DbValue[] elements) {
		super(elements);
	}
}
