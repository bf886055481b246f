package jet.formula;

import jet.connect.DbChar;
import jet.connect.DbColDesc;

/**
 * A long string value of a formula.
 */
public class fText extends DbChar {

	public fText() {
	}

	public fText(DbColDesc desc) {
		super(desc);
	}

	public Object clone() {
		fText t = new fText(desc);
		// The copy shares the String, which is immutable.
		t.value = value;
		t.bNull = bNull;
		return t;
	}
}
