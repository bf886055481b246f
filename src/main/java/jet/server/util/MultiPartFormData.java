package jet.server.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import jet.cs.CSUtil;

/**
 * Reads a multipart/form-data post: the files in it are saved into a directory under their own
 * names (without the client's folders), the other fields are kept as text.
 */
public class MultiPartFormData {
	private Vector uploadedFiles = new Vector();
	private Vector otherFormData = new Vector();

	/**
	 * Reads the whole post from the stream.
	 *
	 * @param in the body of the post
	 * @param dir the directory the files go to, ending with a separator
	 * @param boundary the boundary given in the content type
	 */
	public MultiPartFormData(InputStream in, String dir, String boundary) throws IOException {
		// length > 1 keeps a lone quote from giving substring(1, 0).
		if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1)
			boundary = boundary.substring(1, boundary.length() - 1);
		// Parameters after the boundary, such as "abc; x=1", are cut off: this gives "abc".
		int semi = boundary.indexOf(';');
		if (semi != -1)
			boundary = boundary.substring(0, semi);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		// The whole body is held in memory before parsing starts; reading stops when read returns
		// 0 or -1.
		while ((n = in.read(buf)) > 0)
			bout.write(buf, 0, n);
		// ISO-8859-1 maps each character to one byte, so the delimiter bytes match the raw data.
		parse(bout.toByteArray(), ("--" + boundary).getBytes("8859_1"), dir);
	}

	/**
	 * Plain byte search; gives -1 when pat is longer than what remains after from.
	 */
	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = from; i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j])
					continue outer;
			}
			return i;
		}
		return -1;
	}

	private void parse(byte[] data, byte[] delim, String dir) throws IOException {
		int pos = indexOf(data, delim, 0);
		while (pos != -1) {
			int start = pos + delim.length;
			// "--" after the boundary ends the post
			if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-')
				return;
			// skip the line end after the boundary
			while (start < data.length && (data[start] == '\r' || data[start] == '\n'))
				start++;
			// A CRLF blank line ends the part headers; a bare LF blank line is accepted when none
			// is found.
			int headEnd = indexOf(data, "\r\n\r\n".getBytes("8859_1"), start);
			int sepLen = 4;
			if (headEnd == -1) {
				headEnd = indexOf(data, "\n\n".getBytes("8859_1"), start);
				sepLen = 2;
			}
			// Without a header end, parsing stops; parts read before are kept.
			if (headEnd == -1)
				return;
			String headers = new String(data, start, headEnd - start, "8859_1");
			int bodyStart = headEnd + sepLen;
			int next = indexOf(data, delim, bodyStart);
			// A part with no boundary after it is dropped.
			if (next == -1)
				return;
			int bodyEnd = next;
			// the line end before the next boundary belongs to it
			if (bodyEnd > bodyStart && data[bodyEnd - 1] == '\n')
				bodyEnd--;
			if (bodyEnd > bodyStart && data[bodyEnd - 1] == '\r')
				bodyEnd--;
			addPart(headers, data, bodyStart, bodyEnd - bodyStart, dir);
			pos = next;
		}
	}

	private static String param(String headers, String key) {
		// Searched in lower case but cut from the original text to keep the value's case; the
		// indexes line up because lower-casing Latin-1 text keeps its length.
		String lower = headers.toLowerCase();
		int i = lower.indexOf(key + "=");
		if (i == -1)
			return null;
		i += key.length() + 1;
		// A quoted value runs to the next quote, or to the end when unclosed; an unquoted one
		// stops at ';', CR or LF and is trimmed.
		if (i < headers.length() && headers.charAt(i) == '"') {
			int end = headers.indexOf('"', i + 1);
			return end == -1 ? headers.substring(i + 1) : headers.substring(i + 1, end);
		}
		int end = i;
		while (end < headers.length() && ";\r\n".indexOf(headers.charAt(end)) == -1)
			end++;
		return headers.substring(i, end).trim();
	}

	private void addPart(String headers, byte[] data, int off, int len, String dir) throws IOException {
		// The leading space or semicolon keeps the "name=" inside "filename=" from matching.
		String name = param(headers, " name");
		if (name == null)
			name = param(headers, ";name");
		String filename = param(headers, "filename");
		if (filename == null) {
			// Field text is decoded with the URL encoding; without one, or when it is unsupported,
			// ISO-8859-1 is used.
			String enc = CSUtil.getUrlEncoding();
			String text;
			try {
				text = new String(data, off, len, enc != null ? enc : "8859_1");
			} catch (UnsupportedEncodingException e) {
				text = new String(data, off, len, "8859_1");
			}
			otherFormData.addElement(new FormData(name, null, text));
			return;
		}
		// a field without a chosen file
		if (filename.length() == 0)
			return;
		// Both separators are cut, so a client path like "C:\dir\a.txt" gives "a.txt".
		int slash = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
		if (slash != -1)
			filename = filename.substring(slash + 1);
		// After the cut the name holds no '/' or '\'; empty, "." and ".." are skipped, so the file
		// is written directly inside dir.
		if (filename.length() == 0 || filename.equals("..") || filename.equals("."))
			return;
		String path = dir + filename;
		// A file already there with that name is overwritten.
		FileOutputStream out = new FileOutputStream(new File(path));
		try {
			out.write(data, off, len);
		} finally {
			out.close();
		}
		// Recorded only after the write succeeds; a write failure leaves the constructor with an
		// exception, and later parts are not read.
		uploadedFiles.addElement(new FormData(name, path, null));
	}

	/**
	 * The uploaded files, as FormData with the saved paths.
	 */
	public Vector getUploadedFiles() {
		return uploadedFiles;
	}

	/**
	 * The plain form fields, as FormData with their text.
	 */
	public Vector getOtherFormData() {
		return otherFormData;
	}

	/**
	 * Drops what was read; the saved files stay.
	 */
	public void destroy() {
		// The saved files are not deleted.
		uploadedFiles.removeAllElements();
		otherFormData.removeAllElements();
	}
}
