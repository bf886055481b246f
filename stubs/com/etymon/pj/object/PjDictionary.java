/*
 * Stand-in for the PJ PDF library (com.etymon.pj), written from the calls this project makes;
 * a small PDF object model that writes PDF syntax.
 */
package com.etymon.pj.object;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A PDF dictionary; entries are written in the order they were first set.
 */
public class PjDictionary extends PjObject {
	private Vector keys = new Vector();
	private Hashtable values = new Hashtable();

	public PjDictionary() {
	}

	public void put(String key, PjObject value) {
		if (value == null) {
			keys.removeElement(key);
			values.remove(key);
			return;
		}
		if (!values.containsKey(key))
			keys.addElement(key);
		values.put(key, value);
	}

	public PjObject get(String key) {
		return (PjObject) values.get(key);
	}

	public void write(OutputStream out) throws IOException {
		print(out, "<<");
		for (int i = 0; i < keys.size(); i++) {
			String k = (String) keys.elementAt(i);
			print(out, " ");
			new PjName(k).write(out);
			print(out, " ");
			((PjObject) values.get(k)).write(out);
		}
		print(out, " >>");
	}
}
