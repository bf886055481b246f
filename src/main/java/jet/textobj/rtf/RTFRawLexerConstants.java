package jet.textobj.rtf;

/**
 * Token kinds of the raw RTF lexer, before RTFRawLexerTokenManager.finishToken maps them to the
 * parser's kinds.
 */
public interface RTFRawLexerConstants {
	int EOF = 0;
	/** \* : marks the next group as an extension destination */
	int EXT = 3;
	int LBRACE = 4;
	int RBRACE = 5;
	int KEYWORD = 6;
	int TEXT = 7;
	int SEMICOLON = 8;

	/**
	 * The only lexical state.
	 */
	int DEFAULT = 0;

	/**
	 * Indexed by raw kind; kinds 1 and 2 have no named constant.
	 */
	String[] tokenImage = { "<EOF>", "<1>", "<2>", "\"\\\\*\"", "\"{\"", "\"}\"", "<KEYWORD>", "<TEXT>", "\";\"", };
}
