package jet.formula;

import jet.connect.DbValue;

/**
 * An array of formula values, the type code of DataTypeDef for fNumArray.
 */
public class fNumArray extends fArray {

	/**
	 * Needed by fArray.clone, which creates copies through newInstance.
	 */
	public fNumArray() {
	}

	public fNumArray(DbValue[] elements) {
		super(elements);
	}
}
