package jet.web.toolkit;

import java.util.Vector;

/**
 * JavaScript statements run when a tree node is clicked. Each statement runs in a frame of the
 * frameset: up levels above the page, then down through the frame indexes of path.
 */
public class Execute {
	Vector statements = new Vector();

	/**
	 * Adds a statement, written as it would stand in a double-quoted JavaScript string (with \"
	 * for a quote), to run in the frame reached by going up levels and then down path.
	 */
	public void add(String statement, int up, int[] path) {
		StringBuffer target = new StringBuffer();
		// For example, up 2 and path {1, 0} give parent.parent.frames[1].frames[0].
		for (int i = 0; i < up; i++)
			target.append(i == 0 ? "parent" : ".parent");
		if (path != null)
			for (int i = 0; i < path.length; i++)
				target.append(target.length() == 0 ? "frames[" : ".frames[").append(path[i]).append(']');
		// Escaped quotes become single quotes, so the statement can stand inside a double-quoted
		// HTML attribute.
		String s = statement.replace("\\\"", "'");
		// document.URL cannot be assigned in a frame; the frame's location is set instead
		if (s.startsWith("document.URL="))
			s = "location.href=" + s.substring("document.URL=".length());
		statements.addElement(target.length() == 0 ? s : target + "." + s);
	}

	/** The statements as the value of an event attribute. */
	String toScript() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < statements.size(); i++)
			sb.append(statements.elementAt(i)).append(';');
		// Any double quote left is written as &quot; so the attribute value is not closed early.
		return sb.toString().replace("\"", "&quot;");
	}
}
