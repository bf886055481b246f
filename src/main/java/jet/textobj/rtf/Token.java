package jet.textobj.rtf;

/**
 * A token of the RTF lexer: its kind, its text and where it stands in the input. Tokens are
 * chained through next as the parser reads ahead; specialToken holds the special tokens (\*)
 * read just before this one.
 */
public class Token {
	public int kind;
	public int beginLine, beginColumn, endLine, endColumn;
	public String image;
	public Token next;
	public Token specialToken;

	public String toString() {
		return image;
	}

	/** A control word (kind 6) becomes a KwdToken, any other kind a plain token. */
	public static final Token newToken(int ofKind) {
		// Kind 6 is KEYWORD in both the raw and the parser kinds. A KwdToken gives its keyword
		// only after init.
		switch (ofKind) {
			case 6:
				return new KwdToken();
			default:
				return new Token();
		}
	}
}
