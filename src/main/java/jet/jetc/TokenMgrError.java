package jet.jetc;

/**
 * A lexical error of the token manager: a character that starts no token, or an invalid lexical
 * state.
 */
public class TokenMgrError extends Error {

    /** The input holds a character no token can start with. */
    static final int LEXICAL_ERROR = 0;

    /** A static token manager was made a second time. */
    static final int STATIC_LEXER_ERROR = 1;

    /** SwitchTo was given a state that does not exist. */
    static final int INVALID_LEXICAL_STATE = 2;

    /** The token manager looped without consuming input. */
    static final int LOOP_DETECTED = 3;

    /**
     * One of the four codes above.
     */
    int errorCode;

    /**
     * The text with non-printable characters written as escapes.
     */
    protected static final String addEscapes(String str) {
        StringBuffer retval = new StringBuffer();
        char ch;
        for (int i = 0; i < str.length(); i++) {
            switch (str.charAt(i)) {
            // NUL characters are dropped.
            case 0:
                continue;
            case '\b':
                retval.append("\\b");
                continue;
            case '\t':
                retval.append("\\t");
                continue;
            case '\n':
                retval.append("\\n");
                continue;
            case '\f':
                retval.append("\\f");
                continue;
            case '\r':
                retval.append("\\r");
                continue;
            case '\"':
                retval.append("\\\"");
                continue;
            case '\'':
                retval.append("\\\'");
                continue;
            case '\\':
                retval.append("\\\\");
                continue;
            default:
                if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e) {
                    String s = "0000" + Integer.toString(ch, 16);
                    retval.append("\\u" + s.substring(s.length() - 4, s.length()));
                } else {
                    retval.append(ch);
                }
                continue;
            }
        }
        return retval.toString();
    }

    /**
     * The message of a lexical error: where it is, and the character met (or end of input).
     */
    protected static String LexicalError(boolean EOFSeen, int lexState, int errorLine, int errorColumn, String errorAfter, char curChar) {
        // At end of input no character is shown. Otherwise the character is quoted, escaped, and
        // followed by its code in decimal.
        return ("Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
                + (EOFSeen ? "<EOF> " : ("\"" + addEscapes(String.valueOf(curChar)) + "\"") + " (" + (int) curChar + "), ")
                + "after : \"" + addEscapes(errorAfter) + "\"");
    }

    public TokenMgrError() {
    }

    public TokenMgrError(String message, int reason) {
        super(message);
        errorCode = reason;
    }

    public TokenMgrError(boolean EOFSeen, int lexState, int errorLine, int errorColumn, String errorAfter, char curChar, int reason) {
        this(LexicalError(EOFSeen, lexState, errorLine, errorColumn, errorAfter, curChar), reason);
    }
}
