package jet.client.api.misc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.client.api.APIUtil;
import jet.client.api.JRClient;
import jet.client.api.JRResponseException;
import jet.cs.CSUtil;

/**
 * Runs the exports of a server result for JRClient. getExportList asks the server to export the
 * result named by a view URL (a version result or a temporary result) into the wanted formats;
 * the list it returns holds one entry per wanted format with the local destination and the
 * names of the files the server made. download copies those files to the destinations and
 * removeExportList deletes them on the server.
 *
 * JRClient calls getExportList in several forms of the same length, which tell the wanted
 * formats and destinations in different places: a temporary result (wait_temp_result URL) gives
 * catalog, report, folder, file name, formats, locale, user and password; a version result gives
 * folder, user, password, formats and file name, or (the form with 35 values) formats, folder,
 * file name, user and password; the forms with 47 values may instead give the destination path of
 * each format (rst, html, pdf, text, excel, ps, rtf, xml). The server's export takes the formats
 * only, so the other options are not sent.
 */
public class JReportClientRunner {

	/** One wanted format of an export list. */
	static class ExportItem {
		/**
		 * The server tag of the format; null when the format name is unknown.
		 */
		String tag;
		/**
		 * The destination path of the first file.
		 */
		String local;
		/**
		 * The view URL before '?'; all later requests for this entry go there.
		 */
		String servlet;
		/**
		 * The server's file names; empty when the server made none.
		 */
		Vector remote = new Vector();
	}

	/**
	 * Columns: the name a caller writes, the server tag, the extension. Several names share a tag:
	 * "htm" asks for HTML, and "csv" asks for text but keeps ".csv", so "r" with "csv" gives
	 * "r.csv".
	 */
	private static final String[][] FORMATS = {
		{"rst", CSUtil.TAG_RST, ".rst"},
		{"html", CSUtil.TAG_HTML, ".html"},
		{"htm", CSUtil.TAG_HTML, ".html"},
		{"pdf", CSUtil.TAG_PDF, ".pdf"},
		{"txt", CSUtil.TAG_TEXT, ".txt"},
		{"text", CSUtil.TAG_TEXT, ".txt"},
		{"csv", CSUtil.TAG_TEXT, ".csv"},
		{"xls", CSUtil.TAG_EXCEL, ".xls"},
		{"excel", CSUtil.TAG_EXCEL, ".xls"},
		{"ps", CSUtil.TAG_PS, ".ps"},
		{"rtf", CSUtil.TAG_RTF, ".rtf"},
		{"xml", CSUtil.TAG_XML, ".xml"}};

	/** The tags of the destination paths, in the order the per-format form gives them. */
	private static final String[] PATH_TAGS = {CSUtil.TAG_RST, CSUtil.TAG_HTML, CSUtil.TAG_PDF, CSUtil.TAG_TEXT,
		CSUtil.TAG_EXCEL, CSUtil.TAG_PS, CSUtil.TAG_RTF, CSUtil.TAG_XML};

	/** Formats whose exported files the server lists as several names. */
	private static final String[] LIST_TAGS = {CSUtil.TAG_HTML, CSUtil.TAG_PDF, CSUtil.TAG_RTF, CSUtil.TAG_XML};

	public static Vector getExportList(String url, String s1, String s2, String s3, String s4, String s5, String s6,
		String s7, String s8, boolean b9, boolean b10, String s11, boolean b12, boolean b13, boolean b14, boolean b15,
		boolean b16, boolean b17, int i18, boolean b19, boolean b20, boolean b21, int i22, int i23, boolean b24,
		boolean b25, boolean b26, boolean b27, int i28, boolean b29, boolean b30, boolean b31, boolean b32, boolean b33,
		boolean b34) throws MalformedURLException, IOException, JRResponseException {
		// Temporary result: folder s3, file s4, formats s5, user s7, password s8; s1, s2 and s6
		// are not used.
		if (isTempResult(url))
			return export(url, s3, s4, s5, s7, s8);
		// formats, folder, file name, user, password
		return export(url, s2, s3, s1, s4, s5);
	}

	public static Vector getExportList(String url, String s1, String s2, String s3, String s4, String s5, String s6,
		String s7, String s8, boolean b9, boolean b10, String s11, boolean b12, boolean b13, boolean b14, boolean b15,
		boolean b16, boolean b17, int i18, boolean b19, boolean b20, boolean b21, int i22, int i23, boolean b24,
		boolean b25, boolean b26, boolean b27, int i28, boolean b29, boolean b30, boolean b31, boolean b32, boolean b33)
		throws MalformedURLException, IOException, JRResponseException {
		// Only the first eight strings matter; the flags and numbers are not sent.
		return export(url, new String[] {s1, s2, s3, s4, s5, s6, s7, s8});
	}

	public static Vector getExportList(String url, String s1, String s2, String s3, String s4, String s5, String s6,
		String s7, String s8, boolean b9, boolean b10, String s11, boolean b12, boolean b13, boolean b14, boolean b15,
		boolean b16, boolean b17, int i18, boolean b19, boolean b20, boolean b21, int i22, int i23, boolean b24,
		boolean b25, boolean b26, boolean b27, int i28, boolean b29, boolean b30, boolean b31, boolean b32, boolean b33,
		boolean b34, int i35, String s36, boolean b37) throws MalformedURLException, IOException, JRResponseException {
		return export(url, new String[] {s1, s2, s3, s4, s5, s6, s7, s8});
	}

	public static Vector getExportList(String url, String s1, String s2, String s3, String s4, String s5, String s6,
		String s7, String s8, boolean b9, boolean b10, String s11, boolean b12, boolean b13, boolean b14, boolean b15,
		boolean b16, boolean b17, int i18, boolean b19, boolean b20, boolean b21, int i22, int i23, boolean b24,
		boolean b25, boolean b26, boolean b27, int i28, boolean b29, boolean b30, boolean b31, boolean b32, boolean b33,
		boolean b34, int i35, String s36, boolean b37, boolean b38, boolean b39, int i40)
		throws MalformedURLException, IOException, JRResponseException {
		return export(url, new String[] {s1, s2, s3, s4, s5, s6, s7, s8});
	}

	public static Vector getExportList(String url, String s1, String s2, String s3, String s4, String s5, String s6,
		String s7, String s8, boolean b9, boolean b10, String s11, boolean b12, boolean b13, boolean b14, boolean b15,
		boolean b16, boolean b17, int i18, boolean b19, boolean b20, boolean b21, int i22, int i23, boolean b24,
		boolean b25, boolean b26, boolean b27, int i28, boolean b29, boolean b30, boolean b31, boolean b32, boolean b33,
		boolean b34, int i35, String s36, boolean b37, boolean b38, boolean b39, int i40, boolean b41, int i42,
		boolean b43, boolean b44, boolean b45, String s46) throws MalformedURLException, IOException, JRResponseException {
		// With a version result, "pdf,html" in s4 is a format list, while a path such as
		// "out/r.pdf" in s4 selects the per-format paths.
		String[] s = {s1, s2, s3, s4, s5, s6, s7, s8};
		// The per-format form names no format list where the other forms have one.
		if (!isFormatList(isTempResult(url) ? s5 : s4))
			return exportPaths(url, s);
		return export(url, s);
	}

	/** The common forms: a temporary result or a version result with folder, user, password, formats, file name. */
	private static Vector export(String url, String[] s) throws MalformedURLException, IOException, JRResponseException {
		// Temporary result: folder s3, file s4, formats s5, user s7, password s8.
		if (isTempResult(url))
			return export(url, s[2], s[3], s[4], s[6], s[7]);
		// Version result: folder s1, file s5, formats s4, user s2, password s3.
		return export(url, s[0], s[4], s[3], s[1], s[2]);
	}

	/** One flag per entry of the list, set where the server made no file for the format. */
	public static boolean[] getExportFailedIDs(Vector list) {
		// A null list gives an empty array.
		boolean[] failed = new boolean[list == null ? 0 : list.size()];
		for (int i = 0; i < failed.length; i++)
			failed[i] = ((ExportItem) list.elementAt(i)).remote.isEmpty();
		return failed;
	}

	/**
	 * Copies the exported files to their destinations: the first file of a format to its path, the
	 * others (pages, images) beside it under their own names.
	 */
	public static void download(Vector list) throws MalformedURLException, IOException, JRResponseException {
		if (list == null)
			return;
		for (int i = 0; i < list.size(); i++) {
			ExportItem item = (ExportItem) list.elementAt(i);
			File first = new File(item.local);
			for (int j = 0; j < item.remote.size(); j++) {
				String name = (String) item.remote.elementAt(j);
				// local "out/r.html" with remote names "r.html" and "p1.png" writes out/r.html and
				// out/p1.png.
				File target = j == 0 ? first : new File(first.getAbsoluteFile().getParentFile(), name);
				// The server wrote the files before it answered the export, so they are fetched
				// without waiting for them.
				Hashtable cmd = new Hashtable();
				cmd.put(CSUtil.TAG_CMD, CSUtil.CMD_GET_TEMP_RESULT);
				cmd.put(CSUtil.TAG_FILE, name);
				URLConnection conn = JRClient.openConnection(null, item.servlet + CSUtil.makeQuery(cmd));
				APIUtil.checkResponseOK(conn);
				InputStream in = conn.getInputStream();
				try {
					File dir = target.getAbsoluteFile().getParentFile();
					// Missing folders of the target are created.
					if (dir != null && !dir.exists())
						dir.mkdirs();
					FileOutputStream out = new FileOutputStream(target);
					try {
						byte[] buf = new byte[8192];
						int len;
						// The loop ends at end of stream, where read returns -1.
						while ((len = in.read(buf)) > 0)
							out.write(buf, 0, len);
					} finally {
						out.close();
					}
				} finally {
					// The stream and connection are closed even when the copy fails. An exception
					// stops all remaining files of every entry.
					in.close();
					JRClient.close(conn);
				}
			}
		}
	}

	/** Deletes the exported files of the list on the server. */
	public static void removeExportList(Vector list) {
		if (list == null)
			return;
		for (int i = 0; i < list.size(); i++) {
			ExportItem item = (ExportItem) list.elementAt(i);
			// Each file is deleted with its own request.
			for (int j = 0; j < item.remote.size(); j++)
				JRClient.deleteTempResult(null, item.servlet, (String) item.remote.elementAt(j));
		}
	}

	private static boolean isTempResult(String url) {
		// A URL without a query parses as empty and counts as a version result.
		return CSUtil.CMD_WAIT_TEMP_RESULT.equals(query(url).get(CSUtil.TAG_CMD));
	}

	private static Properties query(String url) {
		int q = url.indexOf('?');
		// Only the text after the first '?' is parsed.
		return CSUtil.parseQuery(q < 0 ? "" : url.substring(q + 1));
	}

	private static String[] format(String name) {
		// " .PDF" becomes "pdf". Names not in FORMATS give null.
		String n = name.trim().toLowerCase();
		if (n.startsWith("."))
			n = n.substring(1);
		for (int i = 0; i < FORMATS.length; i++)
			if (FORMATS[i][0].equals(n))
				return FORMATS[i];
		return null;
	}

	/** A list of format names (words such as "pdf,html"), not a file path. */
	private static boolean isFormatList(String formats) {
		// null, or a string of separators only, is not a list. A token with any other character,
		// such as '/', '.' or ':', makes it a path: "pdf, html" is a list, ".pdf" is not.
		if (formats == null)
			return false;
		StringTokenizer st = new StringTokenizer(formats, ",; ");
		if (!st.hasMoreTokens())
			return false;
		while (st.hasMoreTokens()) {
			String t = st.nextToken();
			for (int i = 0; i < t.length(); i++)
				if (!Character.isLetterOrDigit(t.charAt(i)))
					return false;
		}
		return true;
	}

	/** One entry per format of formats, each going to folder/fileName with the format's extension. */
	private static Vector export(String url, String folder, String fileName, String formats, String user, String password)
		throws MalformedURLException, IOException, JRResponseException {
		Vector list = new Vector();
		if (formats != null) {
			StringTokenizer st = new StringTokenizer(formats, ",; ");
			while (st.hasMoreTokens()) {
				String[] f = format(st.nextToken());
				ExportItem item = new ExportItem();
				// A null file name gives "", so the local file is just the extension, such as
				// ".pdf".
				String name = fileName == null ? "" : fileName;
				// An unknown format keeps its entry, with no tag and no extension, so the list
				// stays aligned with the formats given.
				if (f != null) {
					item.tag = f[1];
					// The extension test ignores case: "r.PDF" with pdf stays "r.PDF", while "r"
					// with pdf and htm gives "r.pdf" and "r.html".
					if (!name.toLowerCase().endsWith(f[2]))
						name = name + f[2];
				}
				// An empty folder leaves the name relative to the working directory.
				item.local = folder == null || folder.length() == 0 ? name : new File(folder, name).getPath();
				list.addElement(item);
			}
		}
		return request(url, list, user, password);
	}

	/** One entry per given destination path (rst, html, pdf, text, excel, ps, rtf, xml). */
	private static Vector exportPaths(String url, String[] paths) throws MalformedURLException, IOException, JRResponseException {
		Vector list = new Vector();
		for (int i = 0; i < PATH_TAGS.length; i++) {
			// paths[i] belongs to PATH_TAGS[i]; a null or empty path skips that format.
			if (paths[i] == null || paths[i].length() == 0)
				continue;
			ExportItem item = new ExportItem();
			item.tag = PATH_TAGS[i];
			item.local = paths[i];
			list.addElement(item);
		}
		// This form sets no user or password.
		return request(url, list, null, null);
	}

	/**
	 * Asks the server to export the result of url into the formats of list and records the names
	 * of the files it made. An entry without a known format is left without files.
	 */
	private static Vector request(String url, Vector list, String user, String password)
		throws MalformedURLException, IOException, JRResponseException {
		int q = url.indexOf('?');
		String servlet = q < 0 ? url : url.substring(0, q);
		Properties view = query(url);
		Hashtable cmd = new Hashtable();
		cmd.put(CSUtil.TAG_CMD, CSUtil.CMD_EXPORT_RESULT);
		String file = view.getProperty(CSUtil.TAG_FILE);
		// The file named in the view URL is sent as the temporary or the history file, as the view
		// command decides.
		if (file != null)
			cmd.put(isTempResult(url) ? CSUtil.TAG_TEMP_FILE : CSUtil.TAG_HIST_FILE, file);
		boolean any = false;
		for (int i = 0; i < list.size(); i++) {
			ExportItem item = (ExportItem) list.elementAt(i);
			item.servlet = servlet;
			if (item.tag != null) {
				// Duplicate formats such as "html" and "htm" set the same key once, and both
				// entries then get the same file names.
				cmd.put(item.tag, "true");
				any = true;
			}
		}
		// With no known format, no request is sent and every entry stays without files.
		if (!any)
			return list;
		// Credentials are only set when a non-empty user is given.
		if (user != null && user.length() > 0) {
			JRClient.setUser(user);
			JRClient.setPassword(password);
		}
		URLConnection conn = JRClient.openConnection(null, servlet + CSUtil.makeQuery(cmd));
		String line;
		try {
			APIUtil.checkResponseOK(conn);
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			// Only the first line of the answer is read.
			line = in.readLine();
			in.close();
		} finally {
			JRClient.close(conn);
		}
		// The answer is a query string that maps each tag to the names of its files.
		Properties made = CSUtil.parseQuery(line);
		for (int i = 0; i < list.size(); i++) {
			ExportItem item = (ExportItem) list.elementAt(i);
			String names = item.tag == null ? null : made.getProperty(item.tag);
			if (names == null || names.length() == 0)
				continue;
			if (isListTag(item.tag)) {
				// List formats give several '&'-separated names, each unescaped. Other formats
				// give one name, taken as is.
				StringTokenizer st = new StringTokenizer(names, "&");
				while (st.hasMoreTokens())
					item.remote.addElement(CSUtil.convertEscapes(st.nextToken()));
			} else {
				item.remote.addElement(names);
			}
		}
		return list;
	}

	private static boolean isListTag(String tag) {
		for (int i = 0; i < LIST_TAGS.length; i++)
			if (LIST_TAGS[i].equals(tag))
				return true;
		return false;
	}
}
