package server.servlet.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletInputStream;

/**
 * The header fields of an HTTP message, in the order they came or were added. Names are matched
 * without regard to case.
 */
public class MimeHeaders {
	/**
	 * Parallel lists: a name and its value share one index, so every change must touch both.
	 */
	private Vector names = new Vector();
	private Vector values = new Vector();
	/**
	 * Reused for each line; it grows by doubling and never shrinks.
	 */
	private byte[] buf = new byte[512];

	public void clear() {
		names.removeAllElements();
		values.removeAllElements();
	}

	public int size() {
		return names.size();
	}

	/**
	 * Index of the first field with the name, or -1.
	 */
	private int indexOf(String name) {
		for (int i = 0; i < names.size(); i++) {
			if (((String) names.elementAt(i)).equalsIgnoreCase(name))
				return i;
		}
		return -1;
	}

	/**
	 * The value of the first field with the name, or null.
	 */
	public String find(String name) {
		int i = indexOf(name);
		return i == -1 ? null : (String) values.elementAt(i);
	}

	public String getHeader(String name) {
		return find(name);
	}

	/**
	 * All values of the name, or null when there is none.
	 */
	public String[] getHeaders(String name) {
		Vector v = new Vector();
		for (int i = 0; i < names.size(); i++) {
			if (((String) names.elementAt(i)).equalsIgnoreCase(name))
				v.addElement(values.elementAt(i));
		}
		if (v.size() == 0)
			return null;
		String[] res = new String[v.size()];
		v.copyInto(res);
		return res;
	}

	public boolean containsHeader(String name) {
		return indexOf(name) != -1;
	}

	/**
	 * Replaces every field of the name by one with the value.
	 */
	public void putHeader(String name, String value) {
		removeHeader(name);
		// The new field goes at the end, not at the place of the old one.
		addHeader(name, value);
	}

	public void addHeader(String name, String value) {
		names.addElement(name);
		values.addElement(value);
	}

	public void removeHeader(String name) {
		// From the end, so a removal does not shift fields not yet looked at.
		for (int i = names.size() - 1; i >= 0; i--) {
			if (((String) names.elementAt(i)).equalsIgnoreCase(name)) {
				names.removeElementAt(i);
				values.removeElementAt(i);
			}
		}
	}

	public void putIntHeader(String name, int value) {
		putHeader(name, String.valueOf(value));
	}

	public void putDateHeader(String name, long value) {
		putHeader(name, new HttpDate(value).toString());
	}

	/**
	 * -1 when the field is absent; a value that is no number throws NumberFormatException.
	 */
	public int getIntHeader(String name) {
		String v = find(name);
		if (v == null)
			return -1;
		// Spaces around the number are allowed: " 42 " gives 42.
		return Integer.parseInt(v.trim());
	}

	/**
	 * -1 when the field is absent; a value that is no HTTP date throws IllegalArgumentException.
	 */
	public long getDateHeader(String name) {
		String v = find(name);
		if (v == null)
			return -1;
		HttpDate d = new HttpDate();
		d.parse(v);
		return d.getTime();
	}

	public Enumeration names() {
		Vector v = new Vector();
		for (int i = 0; i < names.size(); i++) {
			// Vector.contains compares with equals, so "Host" and "host" are both listed although
			// lookups ignore case.
			if (!v.contains(names.elementAt(i)))
				v.addElement(names.elementAt(i));
		}
		return v.elements();
	}

	/**
	 * Reads header lines up to the empty line that ends them. A line starting with space or tab
	 * continues the field before it; a line without ':' throws IllegalArgumentException.
	 */
	public void read(ServletInputStream in) throws IOException, IllegalArgumentException {
		while (true) {
			String line = readLine(in);
			if (line == null || line.length() == 0)
				return;
			// A folded line before any field is read as a field line of its own.
			if ((line.charAt(0) == ' ' || line.charAt(0) == '\t') && values.size() > 0) {
				int last = values.size() - 1;
				// "X: a" then "\t b" gives the value "a b".
				values.setElementAt(values.elementAt(last) + " " + line.trim(), last);
				continue;
			}
			int colon = line.indexOf(':');
			// A leading ':' (empty name) is rejected as well.
			if (colon <= 0)
				throw new IllegalArgumentException("invalid header line: " + line);
			addHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
		}
	}

	private String readLine(ServletInputStream in) throws IOException {
		int total = 0;
		while (true) {
			// Reads up to and including '\n', or until the free space is full; -1 at end of
			// stream.
			int n = in.readLine(buf, total, buf.length - total);
			if (n == -1) {
				// End of stream: null when nothing was read, else the partial line.
				if (total == 0)
					return null;
				break;
			}
			total += n;
			if (buf[total - 1] == '\n')
				break;
			// Full with no newline: the buffer doubles (512, 1024, ...) until it reaches MAXLINE,
			// then the line is refused.
			if (total == buf.length) {
				if (buf.length >= HttpRequestLine.MAXLINE)
					throw new IllegalArgumentException("header line too long");
				byte[] nb = new byte[buf.length * 2];
				System.arraycopy(buf, 0, nb, 0, total);
				buf = nb;
			}
		}
		// Strips CR and LF, so lines ending in CRLF or a bare LF both work.
		while (total > 0 && (buf[total - 1] == '\n' || buf[total - 1] == '\r'))
			total--;
		return new String(buf, 0, total, "8859_1");
	}

	/**
	 * Writes "name: value" lines ending in CRLF.
	 */
	public void write(OutputStream out) throws IOException {
		for (int i = 0; i < names.size(); i++) {
			String line = names.elementAt(i) + ": " + values.elementAt(i) + "\r\n";
			// Chars that ISO-8859-1 cannot hold are written as '?'.
			out.write(line.getBytes("8859_1"));
		}
	}

	public void dump(PrintStream out) {
		for (int i = 0; i < names.size(); i++)
			out.println(names.elementAt(i) + ": " + values.elementAt(i));
	}
}
