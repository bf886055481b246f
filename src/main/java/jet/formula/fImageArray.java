package jet.formula;

import jet.connect.DbValue;

/**
 * An array of formula values, the type code of DataTypeDef for fImageArray.
 */
public class fImageArray extends fArray {

	/**
	 * Needed by fArray.clone, which creates copies through newInstance.
	 */
	public fImageArray() {
	}

	public fImageArray(DbValue[] elements) {
		super(elements);
	}
}
