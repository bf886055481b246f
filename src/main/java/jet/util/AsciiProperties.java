package jet.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Properties read and written as plain text lines "key=value": a backslash is an ordinary
 * character, so Windows paths can be written as they are. Lines starting with '#' or '!' are
 * comments.
 */
public class AsciiProperties extends Properties
{
	public AsciiProperties()
	{
		super();
	}

	/**
	 * A copy of props, or null when props is null.
	 */
	public static AsciiProperties create(Properties props)
	{
		if (props == null)
			return null;
		AsciiProperties p = new AsciiProperties();
		for (Enumeration e = props.propertyNames(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			// propertyNames includes the defaults of props, so the copy holds them as its own
			// entries.
			p.put(key, props.getProperty(key));
		}
		return p;
	}

	public synchronized void load(InputStream in) throws IOException
	{
		// ISO-8859-1 maps each byte to one character, and no escapes are decoded.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
		String line;
		while ((line = reader.readLine()) != null)
		{
			String t = line.trim();
			// Tested after trimming, so indented '#' and '!' lines are comments too.
			if (t.length() == 0 || t.charAt(0) == '#' || t.charAt(0) == '!')
				continue;
			// '=' separates; ':' only in lines without '='.
			int sep = t.indexOf('=');
			if (sep < 0)
				sep = t.indexOf(':');
			// A line without a separator is a key with an empty value. Key and value are trimmed:
			// " a = b " stores "a" to "b"; a later line with the same key wins.
			if (sep < 0)
				put(t, "");
			else
				put(t.substring(0, sep).trim(), t.substring(sep + 1).trim());
		}
	}

	public synchronized void store(OutputStream out, String comments) throws IOException
	{
		// Nothing is escaped on output. The writer is flushed but not closed, so the caller keeps
		// the stream, and entries come in the table's order.
		Writer w = new OutputStreamWriter(out, "ISO-8859-1");
		if (comments != null)
			w.write("#" + comments + System.getProperty("line.separator"));
		for (Enumeration e = keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			w.write(key + "=" + get(key) + System.getProperty("line.separator"));
		}
		w.flush();
	}
}
