package jet.server.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import jet.server.api.exception.UnknownMIMEType;

/**
 * The MIME types of file extensions, read from the content-type.properties file of the server
 * ("extension=type" lines, the extension with its dot, e.g. ".cls=application/x-jrreport").
 * Extensions are matched without regard to case.
 */
public class MIMETypeTable {
	/** Type of a file whose extension the table does not know. */
	public static final String DEFAULT_TYPE = "application/octet-stream";

	/**
	 * Given lower case with a dot, the form put would give them anyway. ".csv" maps to text/plain,
	 * so getExts("text/plain") returns both ".txt" and ".csv".
	 */
	private static final String[][] DEFAULTS = {
		{ ".cls", "application/x-jrreport" },
		{ ".clx", "application/x-jrreport" },
		{ ".rpt", "application/x-jrreport" },
		{ ".cat", "application/x-jrcatalog" },
		{ ".htm", "text/html" },
		{ ".html", "text/html" },
		{ ".jsp", "text/html" },
		{ ".txt", "text/plain" },
		{ ".css", "text/css" },
		{ ".js", "application/x-javascript" },
		{ ".xml", "text/xml" },
		{ ".xsl", "text/xml" },
		{ ".gif", "image/gif" },
		{ ".jpg", "image/jpeg" },
		{ ".jpeg", "image/jpeg" },
		{ ".png", "image/png" },
		{ ".bmp", "image/bmp" },
		{ ".ico", "image/x-icon" },
		{ ".pdf", "application/pdf" },
		{ ".ps", "application/postscript" },
		{ ".rtf", "application/rtf" },
		{ ".xls", "application/vnd.ms-excel" },
		{ ".csv", "text/plain" },
		{ ".zip", "application/zip" },
		{ ".jar", "application/java-archive" },
		{ ".class", "application/java-vm" },
		{ ".swf", "application/x-shockwave-flash" },
	};

	private Properties table = new Properties();

	/**
	 * Private: only getDefaultMIMETypeTable starts from an empty table.
	 */
	private MIMETypeTable() {
	}

	/**
	 * Reads the "extension=type" lines of the stream.
	 */
	public MIMETypeTable(InputStream in) throws IOException {
		Properties p = new Properties();
		// Properties.load reads ISO-8859-1; a key given twice keeps its last value.
		p.load(in);
		for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
			String ext = (String) e.nextElement();
			// Through put, so keys are normalized: " GIF" becomes ".gif".
			put(ext, p.getProperty(ext));
		}
	}

	/**
	 * A new table with the types the server knows without a content-type file.
	 */
	public static MIMETypeTable getDefaultMIMETypeTable() {
		MIMETypeTable t = new MIMETypeTable();
		for (int i = 0; i < DEFAULTS.length; i++)
			t.put(DEFAULTS[i][0], DEFAULTS[i][1]);
		return t;
	}

	private void put(String ext, String type) {
		// An empty key stays empty and gets no dot. Lower-casing uses the default locale.
		ext = ext.trim().toLowerCase();
		if (ext.length() > 0 && ext.charAt(0) != '.')
			ext = "." + ext;
		table.put(ext, type.trim());
	}

	/**
	 * The type of an extension given with its dot (".html"); DEFAULT_TYPE for an unknown or empty
	 * one.
	 */
	public String getMimeType(String ext) {
		if (ext == null)
			return DEFAULT_TYPE;
		// The lookup only lower-cases; it neither trims nor adds a dot, so "html" gives
		// DEFAULT_TYPE while ".HTML" gives text/html.
		String type = table.getProperty(ext.toLowerCase());
		return type == null ? DEFAULT_TYPE : type;
	}

	/**
	 * The extensions (with dot) of a type, or null when the table has none.
	 */
	public String[] getExts(String type) {
		Vector v = new Vector();
		for (Enumeration e = table.propertyNames(); e.hasMoreElements();) {
			String ext = (String) e.nextElement();
			// Types are compared without regard to case; the order of the result follows the hash
			// table and is not fixed.
			if (table.getProperty(ext).equalsIgnoreCase(type))
				v.addElement(ext);
		}
		if (v.size() == 0)
			return null;
		String[] res = new String[v.size()];
		v.copyInto(res);
		return res;
	}

	/**
	 * Whether the file name has an extension of the type; throws UnknownMIMEType when the table
	 * has no extension of that type at all.
	 */
	public boolean mimeCheck(String type, String fileName) throws UnknownMIMEType {
		String[] exts = getExts(type);
		// An unknown type throws even when fileName is null.
		if (exts == null)
			throw new UnknownMIMEType(type);
		if (fileName == null)
			return false;
		String name = fileName.toLowerCase();
		for (int i = 0; i < exts.length; i++) {
			// The dot in the extension keeps "a.xcls" from matching ".cls".
			if (name.endsWith(exts[i]))
				return true;
		}
		return false;
	}

	/**
	 * Writes the table as "extension=type" lines.
	 */
	public void save(OutputStream out) throws IOException {
		// Properties.store adds a timestamp comment, escapes special characters and writes in no
		// set order.
		table.store(out, "content types by file extension");
	}
}
