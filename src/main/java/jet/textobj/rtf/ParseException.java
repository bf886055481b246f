package jet.textobj.rtf;

/**
 * An RTF text that does not follow the grammar: the last token read and the token kinds that were
 * expected after it.
 */
public class ParseException extends Exception {
	protected boolean specialConstructor;
	public Token currentToken;
	public int[][] expectedTokenSequences;
	public String[] tokenImage;
	protected String eol = System.getProperty("line.separator", "\n");

	public ParseException(Token currentTokenVal, int[][] expectedTokenSequencesVal, String[] tokenImageVal) {
		super("");
		specialConstructor = true;
		currentToken = currentTokenVal;
		expectedTokenSequences = expectedTokenSequencesVal;
		tokenImage = tokenImageVal;
	}

	public ParseException() {
		super();
	}

	public ParseException(String message) {
		super(message);
	}

	/**
	 * Only the constructor with token data builds this message; the others keep the plain message.
	 */
	public String getMessage() {
		if (!specialConstructor)
			return super.getMessage();
		StringBuffer expected = new StringBuffer();
		for (int i = 0; i < expectedTokenSequences.length; i++) {
			for (int j = 0; j < expectedTokenSequences[i].length; j++)
				expected.append(tokenImage[expectedTokenSequences[i][j]]).append(' ');
			expected.append(eol).append("    ");
		}
		StringBuffer retval = new StringBuffer("Encountered \"");
		// The text shown is that of the token after currentToken, but the line and column are
		// those of currentToken. Kind 0 shows tokenImage[0] instead of an image.
		Token tok = currentToken.next;
		if (tok != null)
			retval.append(tok.kind == 0 ? tokenImage[0] : tok.image);
		retval.append("\" at line ").append(currentToken.beginLine).append(", column ")
				.append(currentToken.beginColumn).append('.').append(eol);
		retval.append(expectedTokenSequences.length == 1 ? "Was expecting:" : "Was expecting one of:")
				.append(eol).append("    ").append(expected);
		return retval.toString();
	}
}
