package jet.formula;

import jet.connect.DbValue;

/**
 * An array of formula values, the type code of DataTypeDef for fIntArray.
 */
public class fIntArray extends fArray {

	/**
	 * Needed by fArray.clone, which creates copies through newInstance.
	 */
	public fIntArray() {
	}

	public fIntArray(DbValue[] elements) {
		super(elements);
	}
}
