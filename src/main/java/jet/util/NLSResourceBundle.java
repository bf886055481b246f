package jet.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The national language texts of one report in one locale. Entries are kept under
 * "category.key" in propResources, with keys made safe by convertKey and values in escaped
 * properties form. The file is a properties file named report_locale.properties next to the
 * report; its first line "#encoding=..." names the encoding of the rest.
 */
public class NLSResourceBundle
{
	public static final String PROPS_FILE_EXTENSION = ".properties";
	public static final String CLS_FILE_EXTENSION = ".cls";
	public static final String RPT_FILE_EXTENSION = ".rpt";
	public static final String FILENAME_CONCAT_CHAR = "_";
	public static final String CATEGORY_KEY_CONCAT_CHAR = ".";

	private static final String ENCODING_MARK = "#encoding=";
	private static final String FONT_CONTEXT_SEPARATOR = ",";

	/**
	 * "category.key" to the escaped value.
	 */
	public Map propResources = new TreeMap();
	/**
	 * The encoding used by store; load replaces it with the encoding it read with.
	 */
	public String strEncoding = System.getProperty("file.encoding");
	public boolean isNewVersion = true;

	public NLSResourceBundle()
	{
	}

	public String getEncoding()
	{
		return strEncoding;
	}

	// ----- keys and values

	/**
	 * Escapes a key so that it can stand in a properties file: blanks, separators, backslash,
	 * control and non-ASCII characters become escapes.
	 */
	public String convertKey(String key)
	{
		return escape(key, true);
	}

	public String decodeKey(String key)
	{
		return unescape(key);
	}

	public String decodeValue(String value)
	{
		return value == null ? null : unescape(value);
	}

	/**
	 * Keys escape separators, blanks and non-ASCII characters; values keep them, since only the
	 * first '=' or ':' of a line ends the key. Both escape line breaks, tabs and backslashes.
	 */
	private static String escape(String s, boolean isKey)
	{
		StringBuffer sb = new StringBuffer(s.length() + 8);
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case ' ':
			case '=':
			case ':':
			case '#':
			case '!':
				if (isKey)
					sb.append('\\');
				sb.append(c);
				break;
			default:
				if (isKey && (c < 0x20 || c > 0x7e))
				{
					String hex = Integer.toHexString(c);
					sb.append("\\u");
					for (int k = hex.length(); k < 4; k++)
						sb.append('0');
					sb.append(hex);
				}
				else
					sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String unescape(String s)
	{
		if (s.indexOf('\\') < 0)
			return s;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			// A backslash as the last character is kept as it is.
			if (c != '\\' || i == s.length() - 1)
			{
				sb.append(c);
				continue;
			}
			c = s.charAt(++i);
			switch (c)
			{
			case 'n':
				sb.append('\n');
				break;
			case 'r':
				sb.append('\r');
				break;
			case 't':
				sb.append('\t');
				break;
			case 'u':
				if (i + 4 < s.length())
				{
					try
					{
						sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
						i += 4;
						break;
					}
					catch (NumberFormatException e)
					{
					}
				}
				sb.append('u');
				break;
			// Any other escaped character stands for itself: "\=" gives "=" and "\\" gives a
			// single backslash.
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// ----- entries

	public void put(String category, String key, String value)
	{
		// A null key is ignored; a null value is stored as empty.
		if (key == null)
			return;
		propResources.put(category + CATEGORY_KEY_CONCAT_CHAR + convertKey(key),
				value == null ? "" : escape(value, false));
	}

	/**
	 * The text of key in category, or null when there is none.
	 */
	public String get(String category, String key)
	{
		if (key == null)
			return null;
		// The key is escaped as in put, so it matches keys stored by put or read by load.
		Object v = propResources.get(category + CATEGORY_KEY_CONCAT_CHAR + convertKey(key));
		return v == null ? null : decodeValue(v.toString());
	}

	/**
	 * A font is known by its face and size together.
	 */
	public void putFontText(String category, String fontFace, String fontSize)
	{
		String context = mergeFontContext(fontFace, fontSize);
		put(category, context, context);
	}

	public String getFontText(String category, String fontFace, String fontSize)
	{
		return get(category, mergeFontContext(fontFace, fontSize));
	}

	/**
	 * Joins a font face and a font size into one font text.
	 */
	public static String mergeFontContext(String fontFace, String fontSize)
	{
		// Face "Serif" and size "12" give "Serif,12"; a null part becomes empty.
		return (fontFace == null ? "" : fontFace) + FONT_CONTEXT_SEPARATOR
				+ (fontSize == null ? "" : fontSize);
	}

	/**
	 * Splits a font text into face (element 0) and size (element 1); a missing part is "".
	 */
	public static String[] parseFontContext(String context)
	{
		String[] r = new String[] { "", "" };
		if (context == null)
			return r;
		// Splitting at the last comma keeps a face that holds a comma whole: "A,B,12" gives "A,B"
		// and "12".
		int i = context.lastIndexOf(FONT_CONTEXT_SEPARATOR);
		if (i < 0)
		{
			r[0] = context.trim();
		}
		else
		{
			r[0] = context.substring(0, i).trim();
			r[1] = context.substring(i + 1).trim();
		}
		return r;
	}

	// ----- files

	/**
	 * The report name of a report, catalog or resource file name: the name without its
	 * extension.
	 */
	public static String getReportNameFromFileName(String fileName)
	{
		String[] exts = { PROPS_FILE_EXTENSION, CLS_FILE_EXTENSION, RPT_FILE_EXTENSION };
		for (int i = 0; i < exts.length; i++)
		{
			// The extension test ignores case, so "Sales.RPT" gives "Sales".
			if (fileName.toLowerCase().endsWith(exts[i]))
				return fileName.substring(0, fileName.length() - exts[i].length());
		}
		return fileName;
	}

	/**
	 * The resource file of the pattern for the locale: pattern_ll_CC.properties, else
	 * pattern_ll.properties, else pattern.properties; null when none exists.
	 */
	private static File findFile(String pattern, Locale loc)
	{
		if (loc != null)
		{
			File f = new File(pattern + FILENAME_CONCAT_CHAR + loc.toString() + PROPS_FILE_EXTENSION);
			if (f.exists())
				return f;
			f = new File(pattern + FILENAME_CONCAT_CHAR + loc.getLanguage() + PROPS_FILE_EXTENSION);
			if (f.exists())
				return f;
		}
		File f = new File(pattern + PROPS_FILE_EXTENSION);
		return f.exists() ? f : null;
	}

	private static String fileFor(String reportPath, Locale loc)
	{
		// Stores always use the full locale name, even when the texts were read from the
		// language-only or plain file.
		return getReportNameFromFileName(reportPath) + FILENAME_CONCAT_CHAR + loc.toString()
				+ PROPS_FILE_EXTENSION;
	}

	/**
	 * The texts of the report in the locale; an empty bundle when the report has none yet.
	 */
	public static NLSResourceBundle getBundle(String reportPath, Locale loc) throws IOException
	{
		NLSResourceBundle b = new NLSResourceBundle();
		File f = findFile(getReportNameFromFileName(reportPath), loc);
		if (f != null)
		{
			InputStream in = new FileInputStream(f);
			try
			{
				b.load(in);
			}
			finally
			{
				in.close();
			}
		}
		return b;
	}

	/**
	 * Adds the field value texts stored for fieldFilePath in the locale.
	 */
	public void loadFieldNLS(String fieldFilePath, Locale loc) throws IOException
	{
		File f = findFile(fieldFilePath, loc);
		if (f != null)
		{
			InputStream in = new FileInputStream(f);
			try
			{
				load(in);
			}
			finally
			{
				in.close();
			}
		}
	}

	/**
	 * The locales (as locale strings) for which the named report has texts, from the files
	 * next to it.
	 */
	public static Vector getAvailableLocales(String reportName)
	{
		Vector v = new Vector();
		if (reportName == null)
			return v;
		File report = new File(getReportNameFromFileName(reportName));
		// The absolute form gives a parent folder even for a bare name such as "sales".
		File dir = report.getAbsoluteFile().getParentFile();
		String prefix = report.getName() + FILENAME_CONCAT_CHAR;
		String[] names = dir == null ? null : dir.list();
		if (names == null)
			return v;
		for (int i = 0; i < names.length; i++)
		{
			String n = names[i];
			// For report "sales", "sales_de.properties" gives "de"; the plain "sales.properties"
			// lacks the prefix and is skipped.
			if (n.startsWith(prefix) && n.endsWith(PROPS_FILE_EXTENSION))
				v.addElement(n.substring(prefix.length(), n.length() - PROPS_FILE_EXTENSION.length()));
		}
		return v;
	}

	/**
	 * Reads a resource file; its first line may name the encoding of the rest.
	 */
	public void load(InputStream ins) throws IOException
	{
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = ins.read(buf)) > 0)
			bo.write(buf, 0, n);
		byte[] data = bo.toByteArray();
		int start = 0;
		String enc = strEncoding;
		// The mark is looked for only in the first 128 bytes. ISO-8859-1 maps each byte to one
		// char, so eol is also a byte offset into data.
		String head = new String(data, 0, Math.min(data.length, 128), "ISO-8859-1");
		if (head.startsWith(ENCODING_MARK))
		{
			int eol = head.indexOf('\n');
			// A mark line with no line break in those 128 bytes is ignored and later skipped as a
			// comment.
			if (eol > 0)
			{
				enc = head.substring(ENCODING_MARK.length(), eol).trim();
				start = eol + 1;
			}
		}
		if (enc == null || enc.length() == 0)
			enc = System.getProperty("file.encoding");
		// Later calls to store reuse the encoding the file was read with.
		strEncoding = enc;
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new java.io.ByteArrayInputStream(data, start, data.length - start), enc));
		String line;
		while ((line = reader.readLine()) != null)
		{
			// Each line is one entry; only a '#' or '!' in the first column makes a comment.
			if (line.length() == 0 || line.charAt(0) == '#' || line.charAt(0) == '!')
				continue;
			int sep = -1;
			for (int i = 0; i < line.length(); i++)
			{
				char c = line.charAt(i);
				// An escaped character is skipped, so "a\=b=c" splits after "a\=b".
				if (c == '\\')
					i++;
				else if (c == '=' || c == ':')
				{
					sep = i;
					break;
				}
			}
			// The value stays escaped as read and is decoded only by get; a line with no separator
			// gives an empty value.
			if (sep < 0)
				propResources.put(trimKey(line), "");
			else
				propResources.put(trimKey(line.substring(0, sep)), line.substring(sep + 1));
		}
	}

	/**
	 * Trims blanks around a key, keeping an escaped blank at its end.
	 */
	private static String trimKey(String s)
	{
		int end = 0;
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '\\')
			{
				i++;
				// An escaped character belongs to the key, so "a\ " keeps its blank, while "a  "
				// is trimmed to "a".
				end = Math.min(i + 1, s.length());
			}
			else if (c > ' ')
				end = i + 1;
		}
		int begin = 0;
		while (begin < end && s.charAt(begin) <= ' ')
			begin++;
		return s.substring(begin, end);
	}

	public void store(String reportPath, Locale loc) throws IOException
	{
		storeWithEncoding(fileFor(reportPath, loc), strEncoding);
	}

	public void storeWithEncoding(String reportPath, Locale loc, String encoding) throws IOException
	{
		storeWithEncoding(fileFor(reportPath, loc), encoding);
	}

	public void storeWithEncoding(String filePath, String encoding) throws IOException
	{
		OutputStream out = new FileOutputStream(filePath);
		try
		{
			storeWithEncoding(out, encoding);
		}
		finally
		{
			out.close();
		}
	}

	/**
	 * Writes the encoding line, then one "key=value" line per entry.
	 */
	public void storeWithEncoding(OutputStream out, String encoding) throws IOException
	{
		if (encoding == null || encoding.length() == 0)
			encoding = System.getProperty("file.encoding");
		strEncoding = encoding;
		// The mark line is written in ISO-8859-1 so load can read it before it knows the encoding.
		out.write((ENCODING_MARK + encoding + "\n").getBytes("ISO-8859-1"));
		Writer w = new OutputStreamWriter(out, encoding);
		for (Iterator it = propResources.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry) it.next();
			String v = e.getValue() == null ? "" : e.getValue().toString();
			// Line breaks are escaped so each entry stays on one line, also for values put
			// straight into propResources.
			v = v.replace("\r", "\\r").replace("\n", "\\n");
			w.write(e.getKey() + "=" + v + "\n");
		}
		// Only flushed: out belongs to the caller, and the file path overload closes it.
		w.flush();
	}
}
