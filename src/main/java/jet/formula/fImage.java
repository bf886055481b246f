package jet.formula;

import jet.connect.DbBinary;
import jet.connect.DbColDesc;

/**
 * An image value of a formula, held as its bytes.
 */
public class fImage extends DbBinary {

	public fImage() {
	}

	public fImage(DbColDesc desc) {
		super(desc);
	}

	public Object clone() {
		fImage t = new fImage(desc);
		// The copy refers to the same value rather than a copy of the bytes.
		t.value = value;
		t.bNull = bNull;
		return t;
	}
}
