package server.servlet.util;

/**
 * Byte-level ASCII tests and conversions used when parsing HTTP lines.
 */
public class Ascii {

	public static boolean isAlpha(int c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	public static boolean isDigit(int c) {
		return c >= '0' && c <= '9';
	}

	/**
	 * Space, tab, CR and LF.
	 */
	public static boolean isWhite(int c) {
		return c == ' ' || c == '\t' || c == '\r' || c == '\n';
	}

	public static int toLower(int c) {
		// 'A' (65) gives 'a' (97); all other values, non-ASCII ones too, come back unchanged.
		return (c >= 'A' && c <= 'Z') ? c + ('a' - 'A') : c;
	}

	/**
	 * Parses an unsigned decimal number from the bytes; throws NumberFormatException for any
	 * other byte.
	 */
	public static int parseInt(byte[] b, int off, int len) throws NumberFormatException {
		// No bytes is no number.
		if (len <= 0)
			throw new NumberFormatException();
		int n = 0;
		for (int i = off; i < off + len; i++) {
			// A sign or a space fails too: "-1" and " 1" throw.
			if (!isDigit(b[i]))
				throw new NumberFormatException();
			n = n * 10 + (b[i] - '0');
		}
		return n;
	}
}
