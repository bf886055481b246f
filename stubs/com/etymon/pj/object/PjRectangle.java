/*
 * Stand-in for the PJ PDF library (com.etymon.pj), written from the calls this project makes;
 * a small PDF object model that writes PDF syntax.
 */
package com.etymon.pj.object;

/**
 * A PDF rectangle [llx lly urx ury].
 */
public class PjRectangle extends PjArray {
	public PjRectangle() {
		set(3, PjNumber.ZERO);
	}

	public void setLowerLeftX(PjNumber n) {
		set(0, n);
	}

	public void setLowerLeftY(PjNumber n) {
		set(1, n);
	}

	public void setUpperRightX(PjNumber n) {
		set(2, n);
	}

	public void setUpperRightY(PjNumber n) {
		set(3, n);
	}
}
