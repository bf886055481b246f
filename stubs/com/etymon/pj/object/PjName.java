/*
 * Stand-in for the PJ PDF library (com.etymon.pj), written from the calls this project makes;
 * a small PDF object model that writes PDF syntax.
 */
package com.etymon.pj.object;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A PDF name such as /Type.
 */
public class PjName extends PjObject {
	private final String name;

	public PjName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void write(OutputStream out) throws IOException {
		StringBuffer sb = new StringBuffer("/");
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c < 33 || c > 126 || "#/()<>[]{}%".indexOf(c) >= 0) {
				String h = Integer.toHexString(c & 0xff);
				sb.append('#').append(h.length() == 1 ? "0" + h : h);
			} else
				sb.append(c);
		}
		print(out, sb.toString());
	}

	public boolean equals(Object o) {
		return o instanceof PjName && ((PjName) o).name.equals(name);
	}

	public int hashCode() {
		return name.hashCode();
	}
}
