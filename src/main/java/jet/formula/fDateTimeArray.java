package jet.formula;

import jet.connect.DbValue;

/**
 * An array of formula values, the type code of DataTypeDef for fDateTimeArray.
 */
public class fDateTimeArray extends fArray {

	/**
	 * Needed by fArray.clone, which creates copies through newInstance.
	 */
	public fDateTimeArray() {
	}

	public fDateTimeArray(DbValue[] elements) {
		super(elements);
	}
}
