package jet.util;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Set;

/**
 * The character encodings this Java runtime supports. An encoding is described to the user by
 * its canonical name followed by its aliases, e.g. "UTF-8 (unicode-1-1-utf-8, UTF8)".
 */
public class EncodingSupport
{
	/**
	 * Built once, lazily, under the class lock. descriptions[i] describes names[i].
	 */
	private static String[] names;
	private static String[] descriptions;

	private static synchronized void init()
	{
		// After the first call every later call returns here at once.
		if (names != null)
			return;
		// availableCharsets is sorted by canonical name, so both arrays are in that order.
		Set keys = Charset.availableCharsets().keySet();
		String[] n = new String[keys.size()];
		String[] d = new String[n.length];
		int i = 0;
		for (Iterator it = keys.iterator(); it.hasNext(); i++)
		{
			n[i] = (String) it.next();
			d[i] = describe(Charset.forName(n[i]));
		}
		// Assigned together only after both arrays are filled.
		names = n;
		descriptions = d;
	}

	private static String describe(Charset cs)
	{
		Set aliases = cs.aliases();
		if (aliases.isEmpty())
			return cs.name();
		StringBuffer sb = new StringBuffer(cs.name()).append(" (");
		int k = 0;
		// At most three aliases, sorted, so a description does not vary between runs.
		for (Iterator it = new java.util.TreeSet(aliases).iterator(); it.hasNext() && k < 3; k++)
		{
			if (k > 0)
				sb.append(", ");
			sb.append(it.next());
		}
		return sb.append(')').toString();
	}

	public static String[] getSupportedEncodingNames()
	{
		init();
		// Returns a copy so callers cannot change the shared array.
		return names.clone();
	}

	public static String[] getSupportedEncodingDescriptions()
	{
		init();
		return descriptions.clone();
	}

	/**
	 * The description of an encoding name or alias; null when it is not supported.
	 */
	public static String getEncodingDescriptionByName(String name)
	{
		init();
		if (name == null)
			return null;
		try
		{
			// An alias first resolves to its canonical name. forName throws for illegal or
			// unsupported names, which then give null.
			String canonical = Charset.forName(name).name();
			for (int i = 0; i < names.length; i++)
				if (names[i].equals(canonical))
					return descriptions[i];
		}
		catch (RuntimeException e)
		{
		}
		return null;
	}

	/**
	 * The encoding name of a description; a text that is no description is returned as it is.
	 */
	public static String getEncodingNameByDescription(String description)
	{
		init();
		for (int i = 0; i < descriptions.length; i++)
			if (descriptions[i].equals(description))
				return names[i];
		// An unknown description is passed through, so a plain encoding name also works here.
		return description;
	}
}
