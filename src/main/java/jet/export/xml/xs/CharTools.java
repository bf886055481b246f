/*
 * Turns arbitrary strings into XML element names and checks names against the same rule. A mapping
 * from JResource.getXMLTag wins. Otherwise a name is built by replacing each character that is not
 * allowed in an NCName, and each dot, with an underscore. Results are cached per input in a static
 * table.
 */
package jet.export.xml.xs;

import java.util.Hashtable;

import jet.JResource;

import org.apache.xerces.util.XMLChar;

public class CharTools
{

	private static Hashtable validNameCache = new Hashtable(6);

	public CharTools()
	{
	}

	public static String getValidName(String name)
	{
		String ret = JResource.getXMLTag(name);
		if (ret == null)
		{
			// The cache is keyed by the original string, so the same input always yields the same
			// generated name.
			ret = (String) validNameCache.get(name);
			if (ret == null)
			{
				StringBuffer sb = new StringBuffer(name.length());
				// An empty input yields an empty string, which is still cached.
				if (name.length() > 0)
				{
					int firstValidCharPos = 0;
					char ch = name.charAt(0);
					// For an invalid first character, '_' is prepended and the loop starts again
					// at index 0. So "1ab" becomes "_1ab", while "#ab" becomes "__ab".
					if (!(XMLChar.isNCNameStart(ch)))
					{
						firstValidCharPos = 0;
						sb.append('_');
					}
					else
					{
						firstValidCharPos = 1;
						sb.append(ch);
					}
					for (int i = firstValidCharPos; i < name.length(); i++)
					{
						ch = name.charAt(i);
						if (!XMLChar.isNCName(ch) || ch == '.')
							sb.append('_');
						else
							sb.append(ch);
					}

				}
				ret = sb.toString();
				// If another input already produced the same result, one '_' is appended. For
				// example, "a b" gives "a_b", and a later "a.b" gives "a_b_".
				if (validNameCache.containsValue(ret))
					ret = ret + '_';
				validNameCache.put(name, ret);
			}

		}
		return ret;
	}

	public static boolean isValidName(String name)
	{
		// Dots are rejected here as well, matching the replacement rule in getValidName.
		return XMLChar.isValidNCName(name) && name.indexOf('.') == -1;
	}
}
