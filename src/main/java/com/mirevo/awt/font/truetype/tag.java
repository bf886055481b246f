package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * A table of an OpenType font that reads itself from the font file, at the place that the
 * font's table directory gives for it.
 * @see OpenTypeFont
 */
interface tag {
	/**
	 * Implementations seek to their own table, as maxp does through the table directory.
	 */
	public void read(OpenTypeFont font, RandomInputable file) throws IOException;
}
