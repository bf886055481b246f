/*
 * Stand-in for the PJ PDF library (com.etymon.pj), written from the calls this project makes;
 * a small PDF object model that writes PDF syntax.
 */
package com.etymon.pj.object;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A PDF number; whole values are written without a fraction.
 */
public class PjNumber extends PjObject {
	public static final PjNumber ZERO = new PjNumber(0);

	private final double value;

	public PjNumber(float value) {
		this.value = value;
	}

	public PjNumber(double value) {
		this.value = value;
	}

	public PjNumber(int value) {
		this.value = value;
	}

	public int getInt() {
		return (int) value;
	}

	public float getFloat() {
		return (float) value;
	}

	public void write(OutputStream out) throws IOException {
		if (value == Math.rint(value) && Math.abs(value) < 1e15)
			print(out, Long.toString((long) value));
		else {
			String s = new java.math.BigDecimal(value).setScale(6, java.math.BigDecimal.ROUND_HALF_UP)
					.stripTrailingZeros().toPlainString();
			print(out, s);
		}
	}
}
