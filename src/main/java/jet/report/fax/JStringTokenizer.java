package jet.report.fax;

public class JStringTokenizer {
	private String source;
	private int position;

	public JStringTokenizer(String aString) {
		super();

		// A null input is rejected at construction rather than on the first nextToken call.
		if (aString == null) {
			throw new NullPointerException("Attempt to tokenize a null String");
		}

		source = aString;
		position = 0;
	}

	/**
	 * Returns the next token including the character that ended it, or null
	 * when the input is exhausted.
	 */
	public String nextToken() {
		if (!hasNext()) {
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		char c = source.charAt(position++);
		// For "ab, c" the tokens are "ab,", " " and "c". The last token of the input may lack an
		// ending character.
		while (isDelimiter(c) && hasNext()) {
			buffer.append(c);
			c = source.charAt(position++);
		}
		buffer.append(c);

		return buffer.toString();
	}

	public boolean hasNext() {
		if (position >= source.length()) {
			return false;
		}
		return true;
	}

	// true for characters that do not end a token
	private boolean isDelimiter(char c) {
		if (' ' != c && '\t' != c && ',' != c && '.' != c && ';' != c
				&& '!' != c && ')' != c && ']' != c && '}' != c && '?' != c
				&& '\n' != c && '\'' != c && '"' != c && '>' != c) {
			return true;
		}
		return false;
	}
}
