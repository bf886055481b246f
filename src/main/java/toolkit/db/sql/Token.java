package toolkit.db.sql;

/**
 * One token read by the token manager: its kind (a constant of the parser's constants
 * interface), its text and where it stands in the input. Tokens are chained through next as the
 * parser reads ahead; specialToken links the special tokens (comments) met before this one.
 */
public class Token {

    public int kind;

    public int beginLine, beginColumn, endLine, endColumn;

    public String image;

    public Token next;

    public Token specialToken;

    /**
     * The text of the token as read, null until image is set.
     */
    public String toString() {
        return image;
    }

    /**
     * A new token of that kind; the token manager fills in the rest.
     */
    public static final Token newToken(int ofKind) {
        // The switch has no case, so every kind gives a plain Token; kind, image and position are
        // left for the caller to set.
        switch (ofKind) {
        default:
            return new Token();
        }
    }
}
