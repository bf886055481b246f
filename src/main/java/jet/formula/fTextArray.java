package jet.formula;

import jet.connect.DbValue;

/**
 * An array of formula values, the type code of DataTypeDef for fTextArray.
 */
public class fTextArray extends fArray {

	/**
	 * Needed by fArray.clone, which creates copies through newInstance.
	 */
	public fTextArray() {
	}

	public fTextArray(DbValue[] elements) {
		super(elements);
	}
}
