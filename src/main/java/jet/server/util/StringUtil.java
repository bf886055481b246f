package jet.server.util;

import java.util.HashSet;
import java.util.StringTokenizer;

public final class StringUtil
{
	/**
	 * Breaks the string into tokens that are separated by the delimeters
	 * and returns the distinct tokens.
	 */
	public static String[] split (String s, String delimeters)
	{
	    // fill holdingPlace with unique tokenized items
		StringTokenizer stk = new StringTokenizer(s, delimeters);
		// A HashSet drops duplicates and keeps no order, so "b,a,b" gives "a" and "b" in any
		// order; input with only delimiters gives an empty array.
		HashSet holdingPlace = new HashSet();
		while (stk.hasMoreTokens()) {
			holdingPlace.add(stk.nextToken());
		}
		String result[] = new String[holdingPlace.size()];
		holdingPlace.toArray(result);
		return result;
	}

}
