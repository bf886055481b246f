package server.servlet.http;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A slice of a byte buffer (offset and length) holding one part of an HTTP message, read as
 * ISO-8859-1 text. The bytes are not copied, so the slice is valid as long as the buffer is.
 */
public class MessageBytes {
	protected byte[] bytes;
	protected int offset;
	protected int length;
	protected boolean set;
	/**
	 * Set only by toString and cleared by setBytes and reset; bytes changed in place after the
	 * first toString are not seen.
	 */
	private String str;

	public MessageBytes() {
	}

	public MessageBytes(byte[] b, int off, int len) {
		setBytes(b, off, len);
	}

	public void setBytes(byte[] b, int off, int len) {
		bytes = b;
		offset = off;
		length = len;
		set = true;
		str = null;
	}

	public void reset() {
		bytes = null;
		offset = 0;
		length = 0;
		set = false;
		str = null;
	}

	public boolean isSet() {
		return set;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}

	public int length() {
		return length;
	}

	/**
	 * Null when nothing is set.
	 */
	public String toString() {
		if (!set)
			return null;
		if (str == null) {
			try {
				// ISO-8859-1 turns each byte into the char of the same value, so the text has one
				// char per byte.
				str = new String(bytes, offset, length, "8859_1");
			} catch (java.io.UnsupportedEncodingException e) {
				str = new String(bytes, offset, length);
			}
		}
		return str;
	}

	/**
	 * Compares the bytes with the characters of s; a String compares by content, anything else by
	 * identity.
	 */
	public boolean equals(Object o) {
		if (o instanceof String)
			return equals((String) o);
		return this == o;
	}

	public int hashCode() {
		String s = toString();
		// Hash of the text; 0 when nothing is set.
		return s == null ? 0 : s.hashCode();
	}

	public boolean equals(String s) {
		if (!set || s == null || s.length() != length)
			return false;
		for (int i = 0; i < length; i++) {
			// The mask reads the byte unsigned, so 0xE9 matches 'é' (U+00E9) and not a negative
			// value.
			if ((bytes[offset + i] & 0xff) != s.charAt(i))
				return false;
		}
		return true;
	}

	public boolean equalsIgnoreCase(String s) {
		if (!set || s == null || s.length() != length)
			return false;
		for (int i = 0; i < length; i++) {
			if (Character.toLowerCase((char) (bytes[offset + i] & 0xff)) != Character.toLowerCase(s.charAt(i)))
				return false;
		}
		return true;
	}

	public boolean startsWith(String s) {
		// An empty s matches any set value.
		if (!set || s == null || s.length() > length)
			return false;
		for (int i = 0; i < s.length(); i++) {
			if ((bytes[offset + i] & 0xff) != s.charAt(i))
				return false;
		}
		return true;
	}

	public void write(OutputStream out) throws IOException {
		if (set)
			out.write(bytes, offset, length);
	}
}
