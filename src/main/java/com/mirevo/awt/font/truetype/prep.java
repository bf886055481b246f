/*
 * Copies the control value program table byte by byte into control_value_program; an empty table
 * leaves the field null.
 */
package com.mirevo.awt.font.truetype;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jet.util.RandomInputable;

class prep implements tag {

	byte[] control_value_program = null;

	public final void read(OpenTypeFont font, RandomInputable file)
			throws IOException {
		long[] tab = (long[]) font.tableDirectory.get(1886545264); // 'prep'
		file.seek(tab[0]);
		// Negative or over-int lengths are rejected before the length becomes the loop bound.
		if (tab[1] < 0 || tab[1] > Integer.MAX_VALUE)
			throw new IOException("Invalid 'prep' table length: " + tab[1]);
		int instruction_size = (int) tab[1];
		if (instruction_size == 0)
			return;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		for (int i = 0; i < instruction_size; ++i) {
			buffer.write(file.readByte());
		}
		this.control_value_program = buffer.toByteArray();
	}
}
