/*
 * Copies the font program table byte by byte into bytecode_instructions, using the directory
 * entry's offset and length; an empty table leaves the field null.
 */
package com.mirevo.awt.font.truetype;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jet.util.RandomInputable;

class fpgm implements tag {

	byte[] bytecode_instructions = null;

	public final void read(OpenTypeFont font, RandomInputable file)
			throws IOException {
		long[] tab = (long[]) font.tableDirectory.get(1718642541); // 'fpgm'
		file.seek(tab[0]);
		// The length must fit an int because it becomes the loop bound.
		if (tab[1] < 0 || tab[1] > Integer.MAX_VALUE)
			throw new IOException("Invalid 'fpgm' table length: " + tab[1]);
		int instruction_size = (int) tab[1];
		if (instruction_size == 0)
			return;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		for (int i = 0; i < instruction_size; ++i) {
			buffer.write(file.readByte());
		}
		this.bytecode_instructions = buffer.toByteArray();
	}
}
