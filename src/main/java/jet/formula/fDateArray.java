package jet.formula;

import jet.connect.DbValue;

/**
 * An array of formula values, the type code of DataTypeDef for fDateArray.
 */
public class fDateArray extends fArray {

	/**
	 * Needed by fArray.clone, which creates copies through newInstance.
	 */
	public fDateArray() {
	}

	public fDateArray(DbValue[] elements) {
		super(elements);
	}
}
