package jet.server.resource;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helpers for resource paths.
 */
public class ResourceUtil {
	/**
	 * The names of a "/"-separated path with "." dropped and ".." taking away the name before it,
	 * e.g. "/a/b/../c" gives [a, c]; null when ".." would climb above the root.
	 */
	public static Vector getTokenSkippingDots(String path) {
		Vector tokens = new Vector();
		// Empty names from repeated or leading slashes are skipped. "" or "/" gives an empty
		// vector, and "/../a" gives null.
		StringTokenizer st = new StringTokenizer(path, "/");
		while (st.hasMoreTokens()) {
			String t = st.nextToken();
			if (t.equals("."))
				continue;
			if (t.equals("..")) {
				if (tokens.isEmpty())
					return null;
				tokens.removeElementAt(tokens.size() - 1);
				continue;
			}
			tokens.addElement(t);
		}
		return tokens;
	}
}
