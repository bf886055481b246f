package jet.formula;

import jet.connect.DbValue;

/**
 * An array of formula values, the type code of DataTypeDef for fStrArray.
 */
public class fStrArray extends fArray {

	/**
	 * Needed by fArray.clone, which creates copies through newInstance.
	 */
	public fStrArray() {
	}

	public fStrArray(DbValue[] elements) {
		super(elements);
	}
}
