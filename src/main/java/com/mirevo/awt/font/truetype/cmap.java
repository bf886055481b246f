/*
 * Parses the cmap table's encoding records into one subtable object per record, choosing a
 * subclass by the subtable's format number and letting it read its own body through readExt.
 * Instances come only from make; the generic read entry point throws, and getGlyphIndex is the
 * lookup each format supplies.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

abstract class cmap implements tag {
	int platformId; // 2 byte
	int encodingId; // 2 byte
	int format; // 2 byte
	int length; // 2 byte
	int language; // 2 byte

	cmap(int platformId, int encodingId, int format, int length, int language) {
		this.platformId = platformId;
		this.encodingId = encodingId;
		this.format = format;
		this.length = length;
		this.language = language;
	}

	public final void read(OpenTypeFont font, RandomInputable file)
			throws IOException {
		// Subtables need the per-record header fields, so they are built by make rather than
		// through the generic table reader.
		throw new Error("can not call this method.");
	}

	public abstract void readExt(RandomInputable file) throws IOException;

	public static final cmap[] make(long[] tab, RandomInputable file)
			throws IOException {
		// Skips the 2-byte version to reach the record count.
		file.seek(tab[0] + 2);
		int cmentry_num = IOTool.readUSHORT(file);
		cmap[] cmentry_records = new cmap[cmentry_num];
		// keeps the previously parsed subtable when a format is skipped
		cmap dbg = null;
		for (int j = 0; j < cmentry_num; ++j) {
			// Each encoding record is 8 bytes (platform, encoding, 4-byte offset) starting 4 bytes
			// into the table, so record 2 sits at tab[0]+20.
			file.seek(tab[0] + 4 + 8 * j);
			int platformId = IOTool.readUSHORT(file);
			int encodingId = IOTool.readUSHORT(file);
			// The subtable offset is relative to the start of the cmap table, not the file.
			file.seek(tab[0] + IOTool.readULONG(file));
			int format = IOTool.readUSHORT(file);
			int length = IOTool.readUSHORT(file);
			int language = IOTool.readUSHORT(file);
			try {
				switch (format) {
				case 0:
					// A format 0 body is a 6-byte header plus 256 one-byte glyph indices, so only
					// length 262 is accepted.
					if (length == 256 + 6) {
						dbg = new Map_Format0(platformId, encodingId, format,
								length, language);
						dbg.readExt(file);
					}
					break;
				case 2:
					dbg = new Map_Format2(platformId, encodingId, format,
							length, language);
					dbg.readExt(file);
					break;
				case 4:
					dbg = new Map_Format4(platformId, encodingId, format,
							length, language);
					dbg.readExt(file);
					break;
				case 6:
					dbg = new Map_Format6(platformId, encodingId, format,
							length, language);
					dbg.readExt(file);
					break;
				default:
					break;
				}
			} catch (Throwable e) {
				// Any Throwable while reading a subtable leaves a null entry instead of aborting
				// the whole table.
				dbg = null;
			}

			cmentry_records[j] = dbg;
		}

		return cmentry_records;
	}

	public abstract int getGlyphIndex(char unicode);
}
