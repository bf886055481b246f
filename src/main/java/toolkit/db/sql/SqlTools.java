package toolkit.db.sql;

/**
 * Helpers for the names in SQL text.
 */
public class SqlTools {
	/**
	 * The name without the quotes around it ("x", [x] or `x`); null stays null.
	 */
	public static String removeQuotes(String name) {
		if (name == null)
			return null;
		// The result is trimmed even when no quotes are removed. A single char is returned as it
		// is.
		String s = name.trim();
		if (s.length() >= 2) {
			char a = s.charAt(0);
			char b = s.charAt(s.length() - 1);
			if ((a == '"' && b == '"') || (a == '[' && b == ']') || (a == '`' && b == '`'))
				return s.substring(1, s.length() - 1);
		}
		return s;
	}

	/**
	 * An SQL string literal ('it''s') as a formula string literal ("it's").
	 */
	public static String sqlStringToFml(String lit) {
		String s = lit;
		// The quotes are stripped only when both ends are single quotes; otherwise the whole text
		// is converted.
		if (s.length() >= 2 && s.charAt(0) == '\'' && s.charAt(s.length() - 1) == '\'')
			s = s.substring(1, s.length() - 1);
		StringBuffer sb = new StringBuffer("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// A doubled quote becomes one, and '"' or '\' gets a backslash, e.g. 'a"b' becomes
			// "a\"b".
			if (c == '\'' && i + 1 < s.length() && s.charAt(i + 1) == '\'')
				i++;
			else if (c == '"' || c == '\\')
				sb.append('\\');
			sb.append(c);
		}
		return sb.append('"').toString();
	}
}
