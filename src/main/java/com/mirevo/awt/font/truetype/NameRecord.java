/*
 * Reads one entry of a font's naming table and decodes its string according to platform and
 * encoding.
 */
package com.mirevo.awt.font.truetype;

import com.mirevo.util.UnicodeConverter;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * This class is used internally by OpenTypeFont.
 * @see OpenTypeFont
 */
class NameRecord {
	int platformId, encodingId, languageId, nameId;
	String text;

	public String toString() {
		return "Name:" + text + " ,Platform_ID:" + platformId + " ,encoding_ID:" + encodingId + " ,Language_ID:" + languageId + " ,Name_ID:" + nameId;
	}

	/**
	 * Reads six ushorts from the current position, then seeks into string storage at
	 * nameTableOffset + stringOffset + offset, so afterwards src sits just past the string rather
	 * than at the next record.
	 */
	final void read(RandomInputable src, long nameTableOffset, long stringOffset) throws IOException {
		platformId = IOTool.readUSHORT(src);
		encodingId = IOTool.readUSHORT(src);
		languageId = IOTool.readUSHORT(src);
		nameId = IOTool.readUSHORT(src);

		int length = IOTool.readUSHORT(src);
		int offset = IOTool.readUSHORT(src);

		byte[] data = new byte[length];

		src.seek(nameTableOffset + stringOffset + offset);
		src.read(data);
		text = getName(platformId, encodingId, languageId, data);
	}

	private final static String getName(int platform, int encoding, int language, byte[] data) {
		String s = null;

		// Platform 2 encoding 2 is decoded as ISO-8859-1; platform 3, or platform 1 with a nonzero
		// encoding, is treated as UTF-16 and converted to UTF-8 bytes first.
		if ((platform == 2) && (encoding == 2)) {
			try {
				s = new String(data, "8859_1");
			} catch (Exception e) {
				s = null;
			}
		} else if ((platform == 3) || ((platform == 1) && (encoding != 0))) {
			try {
				String charSet = "UTF8";

				s = new String(UnicodeConverter.ConvertUTF16toUTF8(data), charSet);
			} catch (Exception e) {
				s = null;
			}
		}

		// Any other combination, or a failed decode, falls back to ASCII; null is returned only if
		// that also fails.
		if (s == null) {
			try {
				s = new String(data, "ASCII");
			} catch (Exception e) {
				s = null;
			}
		}

		return s;
	}
}
