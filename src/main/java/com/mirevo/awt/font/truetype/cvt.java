/*
 * Loads the control value table as signed 16-bit values, one per two bytes of the table length;
 * values stays null when the table is empty.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class cvt implements tag {

	int[] values = null;

	public final void read(OpenTypeFont font, RandomInputable file)
			throws IOException {
		long[] tab = (long[]) font.tableDirectory.get(1668707360); // 'cvt '
		file.seek(tab[0]);
		if (tab[1] < 0 || tab[1] / 2 > Integer.MAX_VALUE)
			throw new IOException("Invalid 'cvt ' table length: " + tab[1]);
		int num_values = (int) (tab[1] / 2); // 2 bytes per FWORD
		if (num_values == 0)
			return;
		// The buffer starts at up to 16 entries and doubles, capped at num_values; for 40 values
		// it grows 16, 32, then 40, so the final array is exactly full.
		int[] buffer = new int[Math.min(num_values, 16)];
		for (int i = 0; i < num_values; ++i) {
			if (i == buffer.length) {
				int[] grown = new int[(int) Math.min((long) num_values,
						2L * buffer.length)];
				System.arraycopy(buffer, 0, grown, 0, buffer.length);
				buffer = grown;
			}
			buffer[i] = IOTool.readFWORD(file);
		}
		this.values = buffer;
	}
}
