/*
 * Stand-in for the PJ PDF library (com.etymon.pj), written from the calls this project makes;
 * a small PDF object model that writes PDF syntax.
 */
package com.etymon.pj.object;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A PDF object that can write itself in PDF syntax.
 */
public abstract class PjObject {
	/**
	 * Writes the object (not its "obj" wrapper) to out.
	 */
	public abstract void write(OutputStream out) throws IOException;

	protected static void print(OutputStream out, String s) throws IOException {
		out.write(s.getBytes("ISO-8859-1"));
	}

	public String toString() {
		java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
		try {
			write(bo);
			return bo.toString("ISO-8859-1");
		} catch (IOException e) {
			return super.toString();
		}
	}
}
