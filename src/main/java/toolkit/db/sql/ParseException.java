package toolkit.db.sql;

/**
 * A parse error that, when built with token data, lists the tokens found and the sequences the
 * parser expected.
 */
public class ParseException extends Exception {
	
	/**
	 * True only for the token-data constructor. getMessage then reads currentToken,
	 * expectedTokenSequences and tokenImage, which must not be null.
	 */
	protected boolean specialConstructor;

	public Token currentToken;
	public int[][] expectedTokenSequences;
	public String[] tokenImage;

	public ParseException(Token currentTokenVal, int[][] expectedTokenSequencesVal, String[] tokenImageVal) {
		super("");
		specialConstructor = true;
		currentToken = currentTokenVal;
		expectedTokenSequences = expectedTokenSequencesVal;
		tokenImage = tokenImageVal;
	}

	public ParseException() {
		specialConstructor = false;
	}

	public ParseException(String message) {
		super(message);
		specialConstructor = false;
	}

	/**
	 * Only the three-argument constructor fills the token fields. The others return the plain
	 * message.
	 */
	public String getMessage() {
		if (!specialConstructor)
			return super.getMessage();
		String expected = "";
		int maxSize = 0;
		// maxSize is the longest expected sequence: lengths 1 and 3 give 3, so up to three found
		// tokens are printed.
		for (int i = 0; i < expectedTokenSequences.length; i++) {
			if (maxSize < expectedTokenSequences[i].length)
				maxSize = expectedTokenSequences[i].length;
			for (int j = 0; j < expectedTokenSequences[i].length; j++)
				expected = expected + tokenImage[expectedTokenSequences[i][j]] + " ";
			// A sequence whose last kind is not 0 is followed by "..." to show more input was
			// expected.
			if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0)
				expected = expected + "...";
			expected = expected + eol + "    ";
		}

		String retval = "Encountered \"";
		// currentToken is the last token read; the error is at the one after it, which also gives
		// the line and column.
		Token tok = currentToken.next;
		// Prints as many tokens after currentToken as the longest expected sequence has, stopping
		// early at kind 0, whose image is printed instead.
		for (int i = 0; i < maxSize; i++) {
			if (i != 0)
				retval = retval + " ";
			if (tok.kind == 0) {
				retval = retval + tokenImage[0];
				break;
			}
			retval = retval + add_escapes(tok.image);
			tok = tok.next;
		}

		retval += "\" at line " + currentToken.next.beginLine + ", column " + currentToken.next.beginColumn;
		retval += "." + eol;
		if (expectedTokenSequences.length == 1)
			retval += "Was expecting:" + eol + "    ";
		else
			retval += "Was expecting one of:" + eol + "    ";
		retval += expected;
		return retval;
	}

	protected String eol;
	{
		// An instance initializer, so eol is set whichever constructor runs.
		eol = System.getProperty("line.separator", "\n");
	}

	protected String add_escapes(String str) {
		StringBuffer retval = new StringBuffer();
		for (int i = 0; i < str.length(); i++)
			switch (str.charAt(i)) {
			case 0: // '\0'
				break;

			case 8: // '\b'
				retval.append("\\b");
				break;

			case 9: // '\t'
				retval.append("\\t");
				break;

			case 10: // '\n'
				retval.append("\\n");
				break;

			case 12: // '\f'
				retval.append("\\f");
				break;

			case 13: // '\r'
				retval.append("\\r");
				break;

			case 34: // '"'
				retval.append("\\\"");
				break;

			case 39: // '\''
				retval.append("\\\'");
				break;

			case 92: // '\\'
				retval.append("\\\\");
				break;

			default:
				char ch;
				if ((ch = str.charAt(i)) < ' ' || ch > '~') {
					String s = "0000" + Integer.toString(ch, 16);
					retval.append("\\u" + s.substring(s.length() - 4, s.length()));
				} else {
					retval.append(ch);
				}
				break;
			}

		return retval.toString();
	}

}
