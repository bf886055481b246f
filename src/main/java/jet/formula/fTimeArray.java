package jet.formula;

import jet.connect.DbValue;

/**
 * An array of formula values, the type code of DataTypeDef for fTimeArray.
 */
public class fTimeArray extends fArray {

	/**
	 * Needed by fArray.clone, which creates copies through newInstance.
	 */
	public fTimeArray() {
	}

	public fTimeArray(DbValue[] elements) {
		super(elements);
	}
}
