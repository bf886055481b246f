/*
 * Stand-in for the PJ PDF library (com.etymon.pj), written from the calls this project makes;
 * a small PDF object model that writes PDF syntax.
 */
package com.etymon.pj.object;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * A PDF array.
 */
public class PjArray extends PjObject {
	protected Vector elements = new Vector();

	public PjArray() {
	}

	public void add(PjObject o) {
		elements.addElement(o);
	}

	public void set(int i, PjObject o) {
		while (elements.size() <= i)
			elements.addElement(PjNumber.ZERO);
		elements.setElementAt(o, i);
	}

	public PjObject get(int i) {
		return (PjObject) elements.elementAt(i);
	}

	public int size() {
		return elements.size();
	}

	public void write(OutputStream out) throws IOException {
		print(out, "[");
		for (int i = 0; i < elements.size(); i++) {
			if (i > 0)
				print(out, " ");
			((PjObject) elements.elementAt(i)).write(out);
		}
		print(out, "]");
	}
}
