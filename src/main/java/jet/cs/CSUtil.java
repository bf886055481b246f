package jet.cs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import jet.cs.util.APIConst;
import jet.formula.ParamDesc;

/**
 * Utilities shared by the client API, the schedule dialogs and the server: the request tags and
 * commands of APIConst, query strings in "a=b&c=d" form (URL-encoded with getUrlEncoding()),
 * file and path names, and parsing of numbers and booleans with defaults.
 */
public class CSUtil implements APIConst {
	public static final String fileSep = File.separator;
	/** Separates the tasks of a schedule script, one task a line. */
	public static final String LINE = "\n";
	/** Dates written into task records, e.g. the execution date of a completed task. */
	public static final SimpleDateFormat commonDateFormator = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * The launch type number is the index here, so the order must not change. For example, 2 gives
	 * "jrs.hourly".
	 */
	private static final String[] LAUNCH_TYPES = {TAG_INSTANT, "jrs.once", "jrs.hourly", "jrs.daily",
		"jrs.weekly", "jrs.monthly", "jrs.yearly", "jrs.trigger"};
	/**
	 * The result type number is the index here. For example, "pdf" is 2, and getResultType also
	 * takes "htm" as 1.
	 */
	private static final String[] RESULT_EXTS = {"rst", "html", "pdf", "txt", "xls", "ps", "rtf", "xml"};

	private CSUtil() {
	}

	public static String getUrlEncoding() {
		// Every Java platform supports UTF-8, so the UnsupportedEncodingException branches below
		// are not reached in practice.
		return "UTF-8";
	}

	public static boolean getBoolean(String s) {
		return getBoolean(s, false);
	}

	/** "true", "yes", "on" and "1" are true, "false", "no", "off" and "0" false, anything else def. */
	public static boolean getBoolean(String s, boolean def) {
		if (s == null)
			return def;
		s = s.trim();
		// "1" and "0" must match exactly; the words ignore case. For example, " Yes " gives true
		// and "2" gives def.
		if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("on") || s.equals("1"))
			return true;
		if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("no") || s.equalsIgnoreCase("off") || s.equals("0"))
			return false;
		return def;
	}

	public static int parseInt(String s) {
		return parseInt(s, 0);
	}

	public static int parseInt(String s, int def) {
		if (s == null)
			return def;
		try {
			// Decimals, overflow and other bad text give def. For example, "3.5" gives def.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static long parseLong(String s) {
		return parseLong(s, 0L);
	}

	public static long parseLong(String s, long def) {
		if (s == null)
			return def;
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static float parseFloat(String s) {
		if (s == null)
			return 0f;
		try {
			// Null or bad text gives 0; there is no default argument.
			return Float.parseFloat(s.trim());
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	// ---- query strings ----

	/** URL-encodes s in the client/server encoding. */
	public static String replWithEsc(String s) {
		if (s == null)
			return "";
		try {
			return URLEncoder.encode(s, getUrlEncoding());
		} catch (UnsupportedEncodingException e) {
			return URLEncoder.encode(s);
		}
	}

	/** URL-encodes s as replWithEsc(s) does, but leaves the characters of keep as they are. */
	public static String replWithEsc(String s, String keep) {
		if (s == null)
			return "";
		StringBuffer sb = new StringBuffer();
		int from = 0;
		// The loop runs one past the end so the tail after the last kept character is encoded too.
		// For example, "a b/c d" with "/" gives "a+b/c+d".
		for (int i = 0; i <= s.length(); i++) {
			if (i == s.length() || keep.indexOf(s.charAt(i)) >= 0) {
				sb.append(replWithEsc(s.substring(from, i)));
				if (i < s.length())
					sb.append(s.charAt(i));
				from = i + 1;
			}
		}
		return sb.toString();
	}

	/**
	 * A path: its '/' separators are kept. For JavaScript, a space is written as %20 rather than
	 * '+', which unescape() does not undo.
	 */
	public static String replWithEsc(String s, boolean isJs) {
		String r = replWithEsc(s, "/");
		// A literal '+' was already encoded as %2B, so only spaces become %20. For example, "/My
		// Reports/a b.cls" gives "/My%20Reports/a%20b.cls".
		return isJs ? replaceSubstrings(r, "+", "%20") : r;
	}

	public static String convertEscapes(String s) {
		if (s == null)
			return null;
		try {
			// Text with a bad escape, such as "100%", is returned unchanged rather than failing.
			return URLDecoder.decode(s, getUrlEncoding());
		} catch (Exception e) {
			return s;
		}
	}

	/** True when s holds a character that must be escaped in a URL. */
	public static boolean needEscape(String s) {
		if (s == null)
			return false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!(Character.isLetterOrDigit(c) && c < 128) && "-_.*/".indexOf(c) < 0)
				return true;
		}
		return false;
	}

	/** True when the query carries %-escapes or '+' for spaces. */
	public static boolean isEncoding(String query) {
		// A literal '+' also counts as encoded.
		return query != null && (query.indexOf('%') >= 0 || query.indexOf('+') >= 0);
	}

	/** Escapes each part of a path, leaving the '/' separators. */
	public static String escapeURLPath(String path) {
		if (path == null)
			return null;
		StringBuffer sb = new StringBuffer();
		// Delimiters are returned as tokens, so each '/' is kept and "//" stays double. Segments
		// are escaped in the JavaScript form, with spaces as %20.
		StringTokenizer st = new StringTokenizer(path, "/", true);
		while (st.hasMoreTokens()) {
			String t = st.nextToken();
			sb.append(t.equals("/") ? t : replWithEsc(t, true));
		}
		return sb.toString();
	}

	public static String escapeURLPathWhenNeed(String path) {
		return needEscape(path) ? escapeURLPath(path) : path;
	}

	public static Properties parseQuery(String s) {
		return parseQueryWithTag(s, "&");
	}

	/** Splits on any character of tag and decodes each name and value. */
	public static Properties parseQueryWithTag(String s, String tag) {
		Properties p = new Properties();
		if (s == null)
			return p;
		// The leading '?' is dropped. Empty pairs, as in "a=1&&b=2", are skipped. A pair without
		// '=' gets "". A name given twice keeps its last value.
		if (s.startsWith("?"))
			s = s.substring(1);
		// tag is a set of delimiter characters, not a string. "&;" splits on either.
		StringTokenizer st = new StringTokenizer(s, tag);
		while (st.hasMoreTokens()) {
			String pair = st.nextToken();
			int eq = pair.indexOf('=');
			if (eq < 0)
				p.put(convertEscapes(pair.trim()), "");
			else
				p.put(convertEscapes(pair.substring(0, eq).trim()), convertEscapes(pair.substring(eq + 1)));
		}
		return p;
	}

	/** As parseQuery, but the names and values are taken as they stand. */
	public static Properties parseQueryWithoutEncoding(String s) {
		// Nothing is decoded or trimmed.
		Properties p = new Properties();
		if (s == null)
			return p;
		if (s.startsWith("?"))
			s = s.substring(1);
		StringTokenizer st = new StringTokenizer(s, "&");
		while (st.hasMoreTokens()) {
			String pair = st.nextToken();
			int eq = pair.indexOf('=');
			if (eq < 0)
				p.put(pair, "");
			else
				p.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return p;
	}

	/**
	 * Parses a request's query string; a name given several times maps to a String[] of its
	 * values, as the servlet API has it. A malformed escape throws IllegalArgumentException.
	 */
	public static Hashtable parseQueryString(String s) {
		// Unlike parseQuery, null or a pair without '=' is an error.
		if (s == null)
			throw new IllegalArgumentException();
		Hashtable ht = new Hashtable();
		StringTokenizer st = new StringTokenizer(s, "&");
		while (st.hasMoreTokens()) {
			String pair = st.nextToken();
			int eq = pair.indexOf('=');
			if (eq < 0)
				throw new IllegalArgumentException(pair);
			String key, val;
			try {
				key = URLDecoder.decode(pair.substring(0, eq), getUrlEncoding());
				val = URLDecoder.decode(pair.substring(eq + 1), getUrlEncoding());
			} catch (UnsupportedEncodingException e) {
				throw new IllegalArgumentException(e.getMessage());
			}
			String[] old = (String[]) ht.get(key);
			String[] vals;
			if (old == null) {
				// Values keep their order. For example, "a=1&a=2" gives {"1", "2"} for a.
				vals = new String[] {val};
			} else {
				vals = new String[old.length + 1];
				System.arraycopy(old, 0, vals, 0, old.length);
				vals[old.length] = val;
			}
			ht.put(key, vals);
		}
		return ht;
	}

	/** "?a=b&c=d", or "" for no entries. */
	public static String makeQuery(Hashtable params) {
		String q = makeNoHeadQuery(params);
		return q.length() == 0 ? q : "?" + q;
	}

	/** "a=b&c=d" with escaped names and values. */
	public static String makeNoHeadQuery(Hashtable params) {
		StringBuffer sb = new StringBuffer();
		if (params == null)
			return "";
		// Pairs come out in Hashtable order, not the order they were put in.
		for (Enumeration en = params.keys(); en.hasMoreElements();) {
			Object key = en.nextElement();
			Object val = params.get(key);
			if (sb.length() > 0)
				sb.append('&');
			sb.append(replWithEsc(key.toString())).append('=').append(replWithEsc(val == null ? "" : val.toString()));
		}
		return sb.toString();
	}

	/** One script row: head, the query of params, tail and the line separator. */
	public static String makeQueryToRow(Hashtable params, String head, String tail) {
		return head + makeNoHeadQuery(params) + tail + LINE;
	}

	/** Appends "&tag=value" (without '&' at the start) to query. */
	public static void appendQry(String tag, String value, StringBuffer query) {
		if (query.length() > 0)
			query.append('&');
		query.append(tag).append('=').append(replWithEsc(value));
	}

	public static String VectorToURLEncodedString(Vector v) {
		StringBuffer sb = new StringBuffer();
		if (v == null)
			return "";
		for (int i = 0; i < v.size(); i++) {
			if (i > 0)
				sb.append('&');
			Object o = v.elementAt(i);
			// Only values are written, with null as "". Empty elements do not survive
			// parseURLEncodedStringToVector, which skips empty tokens: {"a", "", "b"} comes back
			// as {"a", "b"}.
			sb.append(replWithEsc(o == null ? "" : o.toString()));
		}
		return sb.toString();
	}

	public static Vector parseURLEncodedStringToVector(String s) {
		Vector v = new Vector();
		if (s == null || s.length() == 0)
			return v;
		StringTokenizer st = new StringTokenizer(s, "&");
		while (st.hasMoreTokens())
			v.addElement(convertEscapes(st.nextToken()));
		return v;
	}

	/** Splits a comma separated list. */
	public static Vector parseStringToVector(String s) {
		Vector v = new Vector();
		// s must not be null. Empty items are skipped, so "a,,b" gives {"a", "b"}.
		StringTokenizer st = new StringTokenizer(s, ",");
		while (st.hasMoreTokens())
			v.addElement(st.nextToken().trim());
		return v;
	}

	public static Vector toVector(Enumeration en) {
		Vector v = new Vector();
		while (en.hasMoreElements())
			v.addElement(en.nextElement());
		return v;
	}

	public static Properties htToProp(Hashtable ht) {
		Properties p = new Properties();
		if (ht != null)
			copyHashtable(ht, p);
		return p;
	}

	public static void copyHashtable(Hashtable from, Hashtable to) {
		if (from == null || to == null)
			return;
		for (Enumeration en = from.keys(); en.hasMoreElements();) {
			Object key = en.nextElement();
			to.put(key, from.get(key));
		}
	}

	public static void copyHashtable(Hashtable from, Properties to) {
		copyHashtable(from, (Hashtable) to);
	}

	/** Parameter values "name=value&..." of a parameter file. */
	public static Hashtable parseParamValues(InputStream in) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(in, getUrlEncoding()));
		StringBuffer sb = new StringBuffer();
		try {
			String line;
			// Lines are joined with no separator, so a query split over lines reads as one.
			while ((line = br.readLine()) != null)
				sb.append(line);
		} finally {
			br.close();
		}
		return parseQuery(sb.toString());
	}

	/** Values for the parameters of descs (ParamDesc), taken from "name=value&..."; a missing one is an error. */
	public static Hashtable parseParamValues(String values, Vector descs) throws ParseParamValuesException {
		Properties given = parseQuery(values);
		Hashtable ht = new Hashtable();
		if (descs == null)
			return ht;
		for (int i = 0; i < descs.size(); i++) {
			ParamDesc pd = (ParamDesc) descs.elementAt(i);
			String v = given.getProperty(pd.name);
			// Every described parameter must be given; names in values that no desc names are
			// ignored.
			if (v == null)
				throw new ParseParamValuesException(pd.name);
			ht.put(pd.name, v);
		}
		return ht;
	}

	public static Vector parseParamValuesToVector(String values, Vector descs) throws ParseParamValuesException {
		Hashtable ht = parseParamValues(values, descs);
		Vector v = new Vector();
		for (int i = 0; i < descs.size(); i++) {
			ParamDesc pd = (ParamDesc) descs.elementAt(i);
			Param p = Param.parseFromParamDescToParam(pd);
			p.setValue((String) ht.get(pd.name));
			v.addElement(p);
		}
		return v;
	}

	// ---- URLs ----

	public static String addURLPath(String baseURL, String path) {
		if (path == null || path.length() == 0)
			return baseURL;
		if (baseURL == null || baseURL.length() == 0)
			return path;
		boolean a = baseURL.endsWith("/"), b = path.startsWith("/");
		if (a && b)
			return baseURL + path.substring(1);
		if (a || b)
			return baseURL + path;
		return baseURL + "/" + path;
	}

	public static String addUrlPaths(String base, String path) {
		return addURLPath(base, path);
	}

	/** "http://host:port/servlet/path/report.cls" from its parts. */
	public static String makeReportURL(String serverName, String path, String reportName) {
		// Path and name are escaped only when needed, so names already in URL form are not escaped
		// twice.
		return addURLPath(addURLPath(formatServerURL(serverName), escapeURLPathWhenNeed(path)), escapeURLPathWhenNeed(reportName));
	}

	/** {server URL, report name, path} of a report URL. */
	public static String[] parseReportURL(String reportURL) throws InvalidReportURLException {
		if (reportURL == null)
			throw new InvalidReportURLException(reportURL);
		int q = reportURL.indexOf('?');
		String url = q >= 0 ? reportURL.substring(0, q) : reportURL;
		int s = url.lastIndexOf('/');
		int h = url.indexOf("://");
		if (s < 0 || s <= h + 2)
			throw new InvalidReportURLException(reportURL);
		return new String[] {url.substring(0, s), convertEscapes(url.substring(s + 1)), getHostAndPath(url.substring(0, s))[1]};
	}

	/** Adds "http://" when no protocol is given and drops a trailing '/'. */
	public static String formatServerURL(String url) {
		if (url == null)
			return null;
		url = url.trim();
		if (url.indexOf("://") < 0)
			url = "http://" + url;
		while (url.endsWith("/"))
			url = url.substring(0, url.length() - 1);
		return url;
	}

	/** {"http://host:port", "/path"} of url. */
	public static String[] getHostAndPath(String url) {
		int h = url.indexOf("://");
		int s = url.indexOf('/', h < 0 ? 0 : h + 3);
		// A URL with no path gives "/" as its path.
		if (s < 0)
			return new String[] {url, "/"};
		return new String[] {url.substring(0, s), url.substring(s)};
	}

	// ---- files and names ----

	public static String getExtName(String name) {
		if (name == null)
			return "";
		int dot = name.lastIndexOf('.');
		int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		// The dot must follow the last separator, so "dir.v2/file" has no extension. The dot is
		// part of the result: "a.b.pdf" gives ".pdf".
		return dot > sep ? name.substring(dot) : "";
	}

	public static String removeExtName(String name) {
		if (name == null)
			return null;
		int dot = name.lastIndexOf('.');
		int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return dot > sep ? name.substring(0, dot) : name;
	}

	public static String getFileNameWithoutDir(String name) {
		if (name == null)
			return null;
		int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(sep + 1);
	}

	public static String getFileNameOnly(String name) {
		return getFileNameWithoutDir(name);
	}

	public static String getNameWithoutExt(String name) {
		return removeExtName(getFileNameWithoutDir(name));
	}

	public static String getResultNameWithoutExt(String name) {
		return removeExtName(name);
	}

	/** {directory with its trailing separator, file name}. */
	public static String[] getPathAndName(String path) {
		int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		// A name with no separator gives {"", name}.
		return new String[] {path.substring(0, sep + 1), path.substring(sep + 1)};
	}

	/** {logical folder, name} of "/folder/sub/name". */
	public static String[] getLogicalFolderAndName(String path) {
		if (path == null)
			return new String[] {null, null};
		int sep = path.lastIndexOf('/');
		if (sep < 0)
			return new String[] {"/", path};
		// "/name" gives {"/", "name"}, and "name" alone gives the same.
		return new String[] {sep == 0 ? "/" : path.substring(0, sep), path.substring(sep + 1)};
	}

	/** name, with ".ext" added when it does not end so. */
	public static String checkExt(String name, String ext) {
		if (name == null || name.trim().length() == 0)
			return name;
		name = name.trim();
		// ext is given without its dot, and the test ignores case. For example, "Report.CLS" with
		// "cls" stays as it is.
		return name.toLowerCase().endsWith("." + ext.toLowerCase()) ? name : name + "." + ext;
	}

	public static boolean isCatalogFile(String name) {
		return name != null && name.toLowerCase().endsWith(".cat");
	}

	public static boolean isOrdinaryReportFile(String name) {
		return name != null && name.toLowerCase().endsWith(".cls");
	}

	/** A node name holds none of the characters a file or URL path cannot take. */
	public static boolean isValidNodeName(String name) {
		if (name == null)
			return false;
		for (int i = 0; i < name.length(); i++) {
			if ("\\/:*?\"<>|&=%".indexOf(name.charAt(i)) >= 0)
				return false;
		}
		return true;
	}

	/** The canonical form of a path name, or null when it has none. */
	public static String getStdName(String name) {
		if (name == null)
			return null;
		try {
			return new File(name).getCanonicalPath();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The result type index of a file name (by its extension) or of a number given as a string;
	 * def when it has neither.
	 */
	public static int getResultType(String s, int def) {
		if (s == null)
			return def;
		// A non-negative number wins first, so "2" gives 2. Otherwise the extension is looked up,
		// or the whole text when it has none, so "pdf" and "a.pdf" both give 2.
		int n = parseInt(s, -1);
		if (n >= 0)
			return n;
		String ext = getExtName(s).toLowerCase();
		ext = ext.length() == 0 ? s.toLowerCase() : ext.substring(1);
		for (int i = 0; i < RESULT_EXTS.length; i++)
			if (RESULT_EXTS[i].equals(ext) || (ext.equals("htm") && i == 1))
				return i;
		return def;
	}

	public static String getLaunchTypeString(int launchType) {
		if (launchType >= 0 && launchType < LAUNCH_TYPES.length)
			return LAUNCH_TYPES[launchType];
		return String.valueOf(launchType);
	}

	public static String getDefaultTimeZone() {
		return TimeZone.getDefault().getID();
	}

	public static String getWinDate(Date d) {
		// Uses a 12-hour clock with AM/PM, in the default locale and time zone.
		return new SimpleDateFormat("MM/dd/yyyy hh:mm a").format(d);
	}

	public static String removeQuotes(String s) {
		if (s == null)
			return null;
		s = s.trim();
		// Only one outer pair of quotes is removed.
		if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
			return s.substring(1, s.length() - 1);
		return s;
	}

	public static String replaceSubstrings(String s, String from, String to) {
		if (s == null || from == null || from.length() == 0)
			return s;
		StringBuffer sb = new StringBuffer();
		int i = 0, j;
		// Matches are replaced left to right and never overlap. For example, "aaa" with "aa" to
		// "b" gives "ba".
		while ((j = s.indexOf(from, i)) >= 0) {
			sb.append(s.substring(i, j)).append(to);
			i = j + from.length();
		}
		return sb.append(s.substring(i)).toString();
	}

	public static int compareIgnoreCase(String s1, String s2) {
		return s1.compareToIgnoreCase(s2);
	}

	/** MD5 of s (followed by key when key is given; callers end s with ":"), as lower-case hex, for HTTP digest authentication. */
	public static String getH(String s, String key) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			String in = key == null ? s : s + key;
			// ISO-8859-1 turns characters above 255 into '?'. The 16-byte digest gives 32
			// lower-case hex digits. Any failure gives null.
			byte[] d = md.digest(in.getBytes("ISO-8859-1"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < d.length; i++) {
				// Masking after the shift keeps negative bytes to two hex digits.
				sb.append(Character.forDigit((d[i] >> 4) & 0xf, 16)).append(Character.forDigit(d[i] & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static String readStringFromFile(File file) throws IOException {
		// Gives null on a read error; writeFileToString catches the IOException.
		return writeFileToString(file);
	}

	/** The whole file as text in the URL encoding, or null when it cannot be read. */
	public static String writeFileToString(File file) {
		StringBuffer sb = new StringBuffer();
		try {
			InputStreamReader r = new InputStreamReader(new FileInputStream(file), getUrlEncoding());
			try {
				char[] buf = new char[4096];
				int n;
				while ((n = r.read(buf)) > 0)
					sb.append(buf, 0, n);
			} finally {
				r.close();
			}
		} catch (IOException e) {
			return null;
		}
		return sb.toString();
	}

	public static boolean writeStringToFile(String s, File file) {
		try {
			OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(file), getUrlEncoding());
			try {
				// An existing file is replaced. On an error the result is false, and the file may
				// be partly written.
				w.write(s);
			} finally {
				w.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static void deleteFolderTree(File dir) {
		if (dir == null)
			return;
		// listFiles gives null for a plain file, so a file is simply deleted. Directories are
		// emptied first. Failed deletes are ignored.
		File[] files = dir.listFiles();
		if (files != null)
			for (int i = 0; i < files.length; i++)
				deleteFolderTree(files[i]);
		dir.delete();
	}

	/** Removes the files left in the upload directory. */
	public static void deleteUploadedFiles(String dir) {
		if (dir == null)
			return;
		// The directory's contents go, but the directory itself is kept.
		File[] files = new File(dir).listFiles();
		if (files != null)
			for (int i = 0; i < files.length; i++)
				deleteFolderTree(files[i]);
	}
}
