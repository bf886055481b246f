package jet.formula;

import jet.connect.DbValue;

/**
 * An array of formula values, the type code of DataTypeDef for fBoolArray.
 */
public class fBoolArray extends fArray {

	/**
	 * Needed by fArray.clone, which creates copies through newInstance.
	 */
	public fBoolArray() {
	}

	public fBoolArray(DbValue[] elements) {
		super(elements);
	}
}
