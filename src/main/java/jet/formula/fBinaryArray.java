package jet.formula;

import jet.connect.DbValue;

/**
 * An array of formula values, the type code of DataTypeDef for fBinaryArray.
 */
public class fBinaryArray extends fArray {

	/**
	 * Needed by fArray.clone, which creates copies through newInstance.
	 */
	public fBinaryArray() {
	}

	public fBinaryArray(DbValue[] elements) {
		super(elements);
	}
}
