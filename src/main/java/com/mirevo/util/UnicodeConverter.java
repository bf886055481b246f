package com.mirevo.util;

import java.nio.charset.StandardCharsets;

/**
 * Conversions between Unicode encodings, for byte data read from files (such as the big-endian
 * UTF-16 strings of a TrueType name table).
 */
public class UnicodeConverter {

	private UnicodeConverter() {
	}

	/**
	 * Converts big-endian UTF-16 bytes to UTF-8 bytes. Surrogate pairs become one 4-byte
	 * sequence; a trailing odd byte is ignored, and an unpaired surrogate becomes '?'.
	 */
	public static byte[] ConvertUTF16toUTF8(byte[] data) {
		if (data == null)
			return null;
		// The length is masked to an even count so a trailing odd byte is dropped: 5 bytes give
		// two UTF-16 units.
		String s = new String(data, 0, data.length & ~1, StandardCharsets.UTF_16BE);
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
