package jet.textobj.rtf;

/**
 * A lexical error of the RTF lexer.
 */
public class TokenMgrError extends Error {
	/** an unexpected character or end of input */
	static final int LEXICAL_ERROR = 0;
	static final int STATIC_LEXER_ERROR = 1;
	/** a lexical state that does not exist */
	static final int INVALID_LEXICAL_STATE = 2;
	static final int LOOP_DETECTED = 3;

	/**
	 * Holds one of the error kinds above.
	 */
	int errorCode;

	/** the text with non-printable characters escaped */
	protected static final String addEscapes(String str) {
		// NUL is dropped. The named control characters, quotes and backslash get backslash
		// escapes.
		StringBuffer retval = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			switch (ch) {
				case 0: continue;
				case '\b': retval.append("\\b"); continue;
				case '\t': retval.append("\\t"); continue;
				case '\n': retval.append("\\n"); continue;
				case '\f': retval.append("\\f"); continue;
				case '\r': retval.append("\\r"); continue;
				case '\"': retval.append("\\\""); continue;
				case '\'': retval.append("\\\'"); continue;
				case '\\': retval.append("\\\\"); continue;
				default:
					if (ch < 0x20 || ch > 0x7e) {
						String s = "0000" + Integer.toString(ch, 16);
						retval.append("\\u" + s.substring(s.length() - 4));
					} else {
						retval.append(ch);
					}
			}
		}
		return retval.toString();
	}

	protected static String LexicalError(boolean EOFSeen, int lexState, int errorLine, int errorColumn,
			String errorAfter, char curChar) {
		// At end of input, "<EOF>" is shown in place of the character and its code.
		return "Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
				+ (EOFSeen ? "<EOF> " : ("\"" + addEscapes(String.valueOf(curChar)) + "\"") + " (" + (int) curChar + "), ")
				+ "after : \"" + addEscapes(errorAfter) + "\"";
	}

	public TokenMgrError() {
	}

	public TokenMgrError(String message, int reason) {
		super(message);
		errorCode = reason;
	}

	public TokenMgrError(boolean EOFSeen, int lexState, int errorLine, int errorColumn, String errorAfter,
			char curChar, int reason) {
		this(LexicalError(EOFSeen, lexState, errorLine, errorColumn, errorAfter, curChar), reason);
	}
}
