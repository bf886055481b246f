/*
 * Stand-in for the PJ PDF library (com.etymon.pj), written from the calls this project makes;
 * a small PDF object model that writes PDF syntax.
 */
package com.etymon.pj.object;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An indirect reference "n g R" to a numbered object.
 */
public class PjReference extends PjObject {
	private final PjNumber objNumber;
	private final PjNumber generation;

	public PjReference(PjNumber objNumber, PjNumber generation) {
		this.objNumber = objNumber;
		this.generation = generation;
	}

	public PjReference(PjNumber objNumber) {
		this(objNumber, PjNumber.ZERO);
	}

	public PjNumber getObjNumber() {
		return objNumber;
	}

	public void write(OutputStream out) throws IOException {
		objNumber.write(out);
		print(out, " ");
		generation.write(out);
		print(out, " R");
	}
}
