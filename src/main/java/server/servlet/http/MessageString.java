package server.servlet.http;

/**
 * A request value that is given either as a String or as a slice of bytes; the bytes are turned
 * into a String (ISO-8859-1) the first time it is read. Null while nothing is set.
 */
public class MessageString {
	private String str;
	private MessageBytes bytes = new MessageBytes();

	public void setString(String s) {
		str = s;
		// Each setter clears the other form, so toString always gives the value set last.
		bytes.reset();
	}

	public void setBytes(byte[] buf, int off, int len) {
		str = null;
		bytes.setBytes(buf, off, len);
	}

	public void reset() {
		str = null;
		bytes.reset();
	}

	public boolean isSet() {
		return str != null || bytes.isSet();
	}

	public String toString() {
		if (str == null && bytes.isSet())
			str = bytes.toString();
		return str;
	}
}
