package jet.formula;

import java.util.Hashtable;
import java.util.Locale;

/**
 * The lexer of the formula language. getToken returns the code of the next token as the parse
 * tables of formula know it: characters such as '(' or '+' stand for themselves, words and
 * multi-character operators have the codes 257 to 305 (see the static initializer of formula),
 * and end of input gives -1. The text of the token is left in sval, the value of a number in ival
 * or nval.
 */
class lex {
	/**
	 * ERROR is the first code above the character codes, which tokens such as '(' use as their
	 * own.
	 */
	static final int ERROR = 256;
	static final int IDENTIFIER = 257;
	static final int STRING = 295;
	static final int INTEGER = 298;
	static final int FLOAT = 299;

	private static final Hashtable keywords = new Hashtable();
	/**
	 * Keywords are lowercased with a fixed locale, so the case mapping of a default locale, such
	 * as the Turkish dotless i, cannot keep "IF" from matching "if".
	 */
	private static final Locale enLocale = new Locale("EN", "en");

	static {
		// types, in the order of the type codes 1 to 11
		keywords.put("integer", new Integer(258));
		keywords.put("number", new Integer(259));
		keywords.put("currency", new Integer(260));
		keywords.put("string", new Integer(261));
		keywords.put("boolean", new Integer(262));
		keywords.put("date", new Integer(263));
		keywords.put("time", new Integer(264));
		keywords.put("datetime", new Integer(265));
		keywords.put("longstring", new Integer(266));
		keywords.put("image", new Integer(267));
		keywords.put("binary", new Integer(270));
		keywords.put("global", new Integer(268));
		keywords.put("range", new Integer(269));
		// statements
		keywords.put("if", new Integer(271));
		keywords.put("then", new Integer(272));
		keywords.put("else", new Integer(273));
		keywords.put("return", new Integer(274));
		keywords.put("break", new Integer(278));
		keywords.put("import", new Integer(279));
		keywords.put("from", new Integer(280));
		keywords.put("for", new Integer(281));
		keywords.put("do", new Integer(282));
		keywords.put("while", new Integer(283));
		keywords.put("continue", new Integer(284));
		keywords.put("select", new Integer(285));
		keywords.put("case", new Integer(286));
		keywords.put("default", new Integer(287));
		// operators written as words
		keywords.put("in", new Integer(276));
		keywords.put("to", new Integer(275));
		keywords.put("_to", new Integer(288));
		keywords.put("to_", new Integer(289));
		keywords.put("_to_", new Integer(290));
		keywords.put("upfrom", new Integer(291));
		keywords.put("upfrom_", new Integer(292));
		keywords.put("upto", new Integer(293));
		keywords.put("upto_", new Integer(294));
		keywords.put("true", new Integer(296));
		keywords.put("false", new Integer(297));
		// "and" and "or" get the codes of && and ||, and "not" the code of '!', so the word and
		// symbol forms parse alike.
		keywords.put("and", new Integer(304));
		keywords.put("or", new Integer(305));
		keywords.put("not", new Integer('!'));
	}

	/** the code of the last token */
	int ttype = -1;
	/** the text of the last token; for a string its value without quotes */
	String sval;
	/** the value of the last integer */
	long ival;
	/** the value of the last floating point number */
	double nval;

	private String text = "";
	private int pos;
	private int line;
	private int lineStart;
	private int tokenLine;
	private int tokenColumn;

	/** Starts reading a new formula text. */
	void set(String s) {
		// A null text reads as empty, so the first token is -1.
		text = s == null ? "" : s;
		pos = 0;
		line = 1;
		lineStart = 0;
		ttype = -1;
		sval = null;
	}

	/** the position after the last token read */
	int getCurrentPosition() {
		return pos;
	}

	/** the line (from 1) of the last token */
	int getLine() {
		return tokenLine;
	}

	/** the column (from 1) of the last token */
	int getColumn() {
		return tokenColumn;
	}

	private char peek(int k) {
		// Past the end this gives 0, which no digit, sign or quote test matches.
		return pos + k < text.length() ? text.charAt(pos + k) : 0;
	}

	private void newLine(int at) {
		line++;
		// lineStart is the index after the newline, so columns count from 1: in "a\nbc", b at
		// index 2 has column 2 - 2 + 1 = 1.
		lineStart = at + 1;
	}

	/** Skips white space and comments (// to the end of the line, and /* ... *&#47;). */
	private void skipBlank() throws FormulaLexemErrorException {
		while (pos < text.length()) {
			char c = text.charAt(pos);
			// Tested before the general white space test so the line count advances.
			if (c == '\n') {
				newLine(pos);
				pos++;
			} else if (Character.isWhitespace(c)) {
				pos++;
			} else if (c == '/' && peek(1) == '/') {
				// Stops at the newline and leaves it for the loop, which counts the line.
				while (pos < text.length() && text.charAt(pos) != '\n')
					pos++;
			} else if (c == '/' && peek(1) == '*') {
				int end = text.indexOf("*/", pos + 2);
				if (end < 0)
					throw error("unterminated comment");
				// Newlines inside the comment still advance the line count.
				for (int i = pos; i < end; i++)
					if (text.charAt(i) == '\n')
						newLine(i);
				pos = end + 2;
			} else {
				return;
			}
		}
	}

	private FormulaLexemErrorException error(String msg) {
		// ttype is set to ERROR before the exception is thrown, so it still reads as ERROR
		// afterwards.
		ttype = ERROR;
		return new FormulaLexemErrorException(" : " + msg + "\n");
	}

	/** the code of the next token, -1 at the end of the text */
	int getToken() throws FormulaLexemErrorException {
		skipBlank();
		// Taken after skipping blanks, so the position is that of the token's first character.
		tokenLine = line;
		tokenColumn = pos - lineStart + 1;
		if (pos >= text.length()) {
			sval = null;
			return ttype = -1;
		}
		int start = pos;
		char c = text.charAt(pos);
		if (Character.isLetter(c) || c == '_') {
			while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_'))
				pos++;
			sval = text.substring(start, pos);
			// Keywords match in any case; sval keeps the text as written.
			Integer kw = (Integer) keywords.get(sval.toLowerCase(enLocale));
			return ttype = kw != null ? kw.intValue() : IDENTIFIER;
		}
		// ".5" starts a number, but a '.' without a digit after it, as in a.b, is a token of its
		// own.
		if (Character.isDigit(c) || (c == '.' && Character.isDigit(peek(1))))
			return number(start);
		if (c == '"' || c == '\'')
			return string(c);
		pos++;
		char n = pos < text.length() ? text.charAt(pos) : 0;
		int code = c;
		switch (c) {
			case '>':
				// >= is 300, <= 301, == 302; a single = stays '='.
				if (n == '=') code = 300;
				break;
			// <> and != both give 303, so they are the same operator.
			case '<':
				if (n == '=') code = 301;
				else if (n == '>') code = 303;
				break;
			case '=':
				if (n == '=') code = 302;
				break;
			case '!':
				if (n == '=') code = 303;
				break;
			// A single & or | is an error rather than an operator.
			case '&':
				if (n == '&') code = 304;
				else throw error("'&' must be written '&&'");
				break;
			case '|':
				if (n == '|') code = 305;
				else throw error("'|' must be written '||'");
				break;
			case '(': case ')': case '[': case ']': case '{': case '}': case ';': case ',': case ':':
			case '+': case '-': case '*': case '/': case '%': case '^': case '\\': case '$': case '@': case '.':
				break;
			default:
				throw error("unexpected character '" + c + "'");
		}
		// Only the two-character operators have codes above 255, so their second character is
		// consumed here.
		if (code > 255)
			pos++;
		sval = text.substring(start, pos);
		return ttype = code;
	}

	private int number(int start) throws FormulaLexemErrorException {
		boolean isFloat = false;
		while (pos < text.length() && Character.isDigit(text.charAt(pos)))
			pos++;
		// A digit must follow the point, so "1." gives INTEGER 1 and then a '.' token.
		if (peek(0) == '.' && Character.isDigit(peek(1))) {
			isFloat = true;
			pos++;
			while (pos < text.length() && Character.isDigit(text.charAt(pos)))
				pos++;
		}
		// An e counts only with a digit, or a sign and a digit, after it, so "2e" gives INTEGER 2
		// and the identifier e.
		if ((peek(0) == 'e' || peek(0) == 'E')
				&& (Character.isDigit(peek(1)) || ((peek(1) == '+' || peek(1) == '-') && Character.isDigit(peek(2))))) {
			isFloat = true;
			// Steps over the e and the sign or first digit; the loop takes the rest, e.g. "1e+5".
			pos += 2;
			while (pos < text.length() && Character.isDigit(text.charAt(pos)))
				pos++;
		}
		sval = text.substring(start, pos);
		try {
			if (isFloat) {
				// A too large exponent gives Infinity here, not an exception, e.g. "1e400".
				nval = Double.parseDouble(sval);
				return ttype = FLOAT;
			}
			// A value beyond the long range, e.g. 9223372036854775808, throws and becomes "bad
			// number".
			ival = Long.parseLong(sval);
			return ttype = INTEGER;
		} catch (NumberFormatException e) {
			throw error("bad number " + sval);
		}
	}

	/** A string in double or single quotes; a backslash escapes the next character. */
	private int string(char quote) throws FormulaLexemErrorException {
		StringBuffer sb = new StringBuffer();
		// Skips the opening quote.
		pos++;
		while (true) {
			if (pos >= text.length())
				throw error("unterminated string");
			char c = text.charAt(pos++);
			// Only the same quote closes the string, so "it's" holds a single quote.
			if (c == quote)
				break;
			// Marks the newline at pos - 1, as pos has already passed it.
			if (c == '\n')
				newLine(pos - 1);
			// A backslash as the last character is kept, and the next pass reports an unterminated
			// string.
			if (c == '\\' && pos < text.length()) {
				char e = text.charAt(pos++);
				switch (e) {
					case 'n': sb.append('\n'); break;
					case 't': sb.append('\t'); break;
					case 'r': sb.append('\r'); break;
					// Any other escaped character stands for itself, so \" and \\ give " and \.
					default: sb.append(e);
				}
			} else {
				sb.append(c);
			}
		}
		sval = sb.toString();
		return ttype = STRING;
	}
}
