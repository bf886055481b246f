package jet.textobj.rtf;

import java.util.LinkedList;

import jet.textobj.Kwd;

/**
 * Turns the tokens of the raw lexer into the tokens of the RTF parser: a control word after '{'
 * that starts a destination becomes a DESTINATION, the font number in the font table a FONT;
 * groups of destinations that are not known (e.g. {\info ...} or {\*\generator ...}) and control
 * words that are not known are left out, and \'hh becomes text.
 */
public class RTFLexer implements TokenManager, RTFParserConstants {
	RTFParser parser;
	private RTFRawLexerTokenManager raw;
	private LinkedList pending = new LinkedList();
	/** characters to drop from the text after \\u (the replacement of the unicode character) */
	private int skipChars = 0;

	public RTFLexer(RTFRawLexerTokenManager raw) {
		this.raw = raw;
	}

	private Token nextRaw() {
		if (!pending.isEmpty())
			return (Token) pending.removeFirst();
		return raw.getNextToken();
	}

	private boolean adjusting() {
		return parser == null || parser.tracing;
	}

	/** Sets the kind of a control word for the current mode. */
	public void adjustyKwdTokenKind(KwdToken tok) {
		if (tok.kind != KEYWORD && tok.kind != FONT)
			return;
		tok.kind = !adjusting() && "f".equals(tok.getImg()) ? FONT : KEYWORD;
	}

	/** Drops tokens up to the '}' that closes the group just opened. */
	private void skipGroup() {
		int depth = 1;
		while (depth > 0) {
			Token t = nextRaw();
			if (t.kind == EOF) {
				pending.addFirst(t);
				return;
			}
			if (t.kind == LBRACE)
				depth++;
			else if (t.kind == RBRACE)
				depth--;
		}
	}

	public Token getNextToken() {
		while (true) {
			Token t = nextRaw();
			if (t.kind == TEXT && skipChars > 0) {
				int n = Math.min(skipChars, t.image.length());
				t.image = t.image.substring(n);
				skipChars = 0;
				if (t.image.length() == 0)
					continue;
			}
			if (t instanceof KwdToken && t.kind == KEYWORD) {
				KwdToken k = (KwdToken) t;
				if (k.getId() == 12) {
					// \'hh: the raw lexer has put the character in the image
					k.kind = TEXT;
					return k;
				}
				if (k.getKwd() == null)
					continue;
				if (k.getId() == 945)
					skipChars = 1;
				adjustyKwdTokenKind(k);
				return k;
			}
			if (t.kind == LBRACE) {
				Token n = nextRaw();
				if (n instanceof KwdToken && n.kind == KEYWORD) {
					Kwd kw = ((KwdToken) n).getKwd();
					if (kw == null || (((KwdToken) n).isExt && !kw.isType(Kwd.DEST))) {
						skipGroup();
						continue;
					}
					if (kw.isType(Kwd.DEST))
						n.kind = DESTINATION;
				}
				pending.addFirst(n);
				return t;
			}
			return t;
		}
	}
}
