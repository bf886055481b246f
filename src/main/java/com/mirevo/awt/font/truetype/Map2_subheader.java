/*
 * Holds one format 2 cmap subheader as Map_Format2 reads it; dump prints it to standard output.
 */
package com.mirevo.awt.font.truetype;

/**
 * @see OpenTypeFont
 */
class Map2_subheader {
	int firstCode;
	int entryCount;
	short idDelta;
	int idRangeOffset;

	public void dump() {
		System.out.println("firstCode:" + firstCode + " entryCount:" + entryCount + " idDelta:" + idDelta + " idRangeOffset:" + idRangeOffset);
	}
}
