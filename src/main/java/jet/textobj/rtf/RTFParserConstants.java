package jet.textobj.rtf;

/**
 * Token kinds the RTF parser reads.
 */
public interface RTFParserConstants {
	int EOF = 0;
	/** ; (a separator in tables) */
	int SEMICOLON = 1;
	int TEXT = 2;
	int LBRACE = 3;
	/** a control word that starts a destination */
	int DESTINATION = 4;
	int RBRACE = 5;
	int KEYWORD = 6;
	/** a control word that starts a table object */
	int TABLE = 7;
	/** the font number that starts a font of the font table */
	int FONT = 8;

	/**
	 * Indexed by token kind and used by ParseException for its message. Entries 9 to 11 have no
	 * named kind.
	 */
	String[] tokenImage = { "<EOF>", "\";\"", "<TEXT>", "\"{\"", "<DESTINATION>", "\"}\"", "<KEYWORD>",
			"<TABLE>", "<FONT>", "<9>", "<10>", "<11>", };
}
