package jet.server.jrc.resource.nls;

/**
 * Walks through a string piece by piece: findChar finds the next occurrence of a character from
 * the current index (or the end of the string), extract takes the text between two indexes, and
 * advance moves the current index past what findChar found.
 */
public class NLSStringParser {
	private String string = "";
	private int index = 0;
	private int found = 0;

	public void setString(String s) {
		string = s == null ? "" : s;
		index = 0;
		found = 0;
	}

	public int getLength() {
		return string.length();
	}

	public int getIndex() {
		return index;
	}

	/**
	 * The index of the next c at or after the current index, or the length when there is none.
	 */
	public int findChar(char c) {
		int i = string.indexOf(c, index);
		found = i < 0 ? string.length() : i;
		return found;
	}

	public String extract(int start, int end) {
		if (start < 0)
			start = 0;
		if (end > string.length())
			end = string.length();
		return start >= end ? "" : string.substring(start, end);
	}

	/**
	 * Moves the current index past the character findChar found last.
	 */
	public void advance() {
		// When findChar found nothing, the index becomes length + 1, so getIndex() > getLength()
		// shows the string is used up. For "a,b" and ',' the index goes 2, then 4.
		index = Math.min(found + 1, string.length() + 1);
	}
}
