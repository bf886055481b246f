/*
 * Percent-encodes a string for URLs. Characters in the safe set pass through, with a space
 * becoming '+'. Every other character is converted to bytes in a charset and written as %XX with
 * uppercase hex digits. The static block fills the safe set and captures the default charset once,
 * and the one-argument encode passes that charset to the two-argument one.
 */
package jet.report.html;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.AccessController;
import java.util.BitSet;



public class J13URLEncoder {
	static BitSet safeChars;
	static String encoding = null;

	static {
		// Marks the ASCII ranges for lowercase letters, uppercase letters and digits, plus five
		// single code points; nothing at 256 or above is set, so get returns false for every such
		// character and it gets encoded.
		safeChars = new BitSet(256);
		for (int base = 97; base <= 122; ++base)
			safeChars.set(base);
		for (int base = 65; base <= 90; ++base)
			safeChars.set(base);
		for (int base = 48; base <= 57; ++base)
			safeChars.set(base);
		safeChars.set(32);
		safeChars.set(45);
		safeChars.set(95);
		safeChars.set(46);
		safeChars.set(42);
		// The default charset is read once, at class load, from "file.encoding".
		encoding = System.getProperty("file.encoding");
	}

	private J13URLEncoder() {
	}

	/**
	 * Returns null instead of throwing when the captured charset name is not supported.
	 */
	public static String encode(String s) {
		String str = null;
		try {
			str = encode(s, encoding);
		} catch (UnsupportedEncodingException e) {
		}
		return str;
	}

	public static String encode(String s, String enc)
			throws UnsupportedEncodingException {
		boolean needToChange = false;
		boolean wroteUnencodedChar = false;
		int maxBytesPerChar = 10;

		StringBuffer out = new StringBuffer(s.length());
		// Holds the bytes of one unsafe character, or one surrogate pair, at a time; the capacity
		// is only a starting size and the stream grows as needed.
		ByteArrayOutputStream buf = new ByteArrayOutputStream(maxBytesPerChar);
		OutputStreamWriter writer = new OutputStreamWriter(buf, enc);

		for (int i = 0; i < s.length(); ++i) {
			int c = s.charAt(i);
			if (!safeChars.get(c)) {
				try {
					if (wroteUnencodedChar) { // an unencoded char was written
						// since the last encoding, so
						// the writer is recreated.
						writer = new OutputStreamWriter(buf, enc);
						wroteUnencodedChar = false;
					}

					writer.write(c);

					// A high surrogate followed by a low surrogate is
					// encoded together as one character.
					if (c >= 55296 && c <= 56319 && i + 1 < s.length()) {
						int d = s.charAt(i + 1);
						if (d >= 56320 && d <= 57343) {
							writer.write(d);
							++i; // the low surrogate has already been consumed
						}
					}
					writer.flush();
				} catch (IOException e) {
					buf.reset();
					continue;
				}
				byte[] ba = buf.toByteArray();
				for (int j = 0; j < ba.length; ++j) {
					out.append('%');
					// The mask cuts off sign extension from shifting a negative byte, and forDigit
					// gives lowercase letters that are shifted to uppercase: byte 0xC3 gives 'c'
					// then 'C', and the low half gives '3', so the output is %C3.
					char ch = Character.forDigit(ba[j] >> 4 & 0xF, 16);
					if (Character.isLetter(ch))
						ch = (char) (ch - 32);
					out.append(ch);
					ch = Character.forDigit(ba[j] & 0xF, 16);
					if (Character.isLetter(ch))
						ch = (char) (ch - 32);
					out.append(ch);
				}
				// Clearing the buffer keeps the next character's bytes separate, and needToChange
				// lets the final return hand back the input itself when nothing was altered.
				buf.reset();
				needToChange = true;
			} else {
				if (c == ' ') {
					c = '+';
					needToChange = true;
				}
				out.append((char) c);
				wroteUnencodedChar = true;
			}
		}
		return needToChange ? out.toString() : s;
	}
}
