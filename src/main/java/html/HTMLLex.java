package html;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.Hashtable;

/**
 * Splits an HTML page into the tokens HTMLParser reads:
 * <ul>
 * <li>-1 at the end of the page;</li>
 * <li>260 for a run of text, white space folded to single blanks and character references
 * resolved;</li>
 * <li>32 for a non-breaking space (&amp;nbsp;);</li>
 * <li>the number of a tag (see reserve) for a start or end tag, then 257 (attribute name) and
 * 258 (its value) or 259 (an attribute without value) for each attribute, then 62 for the
 * closing '&gt;'.</li>
 * </ul>
 * getString gives the text of the current text, attribute name or value token. Unknown tags,
 * comments, declarations and the content of SCRIPT and STYLE are skipped. In PRE, XMP, LISTING
 * and PLAINTEXT blanks are kept and each line end gives a BR tag.
 */
public class HTMLLex implements HTMLToken {
	/**
	 * Tag numbers to tag names; an end tag is "/" and the name.
	 */
	public static final Hashtable reserve = new Hashtable();
	private static final Hashtable tokens = new Hashtable();

	/**
	 * An end tag takes the number after its start tag: P is 318 and /P is 319.
	 */
	private static void tag(String name, int open, boolean hasEnd) {
		reserve.put(new Integer(open), name);
		tokens.put(name, new Integer(open));
		if (hasEnd) {
			reserve.put(new Integer(open + 1), "/" + name);
			tokens.put("/" + name, new Integer(open + 1));
		}
	}

	static {
		// Numbers must not collide, since reserve and tokens map them both ways.
		tag("HTML", 261, true);
		tag("HEAD", 263, true);
		tag("TITLE", 265, true);
		tag("META", 267, false);
		tag("BODY", 268, true);
		tag("FORM", 270, true);
		tag("CENTER", 272, true);
		tag("MAP", 274, true);
		// Headings are numbered as a block: H1 to H6 are 276 to 281, and their end tags are 282 to
		// 287.
		for (int i = 0; i < 6; i++) {
			reserve.put(new Integer(276 + i), "H" + (i + 1));
			tokens.put("H" + (i + 1), new Integer(276 + i));
			reserve.put(new Integer(282 + i), "/H" + (i + 1));
			tokens.put("/H" + (i + 1), new Integer(282 + i));
		}
		tag("EM", 288, true);
		tag("I", 292, true);
		tag("STRONG", 294, true);
		tag("DFN", 296, true);
		tag("CODE", 298, true);
		tag("SAMP", 300, true);
		tag("KBD", 302, true);
		tag("TT", 304, true);
		tag("CITE", 306, true);
		tag("BLOCKQUOTE", 310, true);
		tag("SPAN", 314, true);
		tag("LABEL", 316, true);
		tag("P", 318, true);
		tag("BR", 320, false);
		tag("PRE", 321, true);
		tag("UL", 327, true);
		tag("OL", 329, true);
		tag("LI", 331, true);
		tag("DIV", 333, true);
		tag("DL", 335, true);
		tag("DD", 337, false);
		tag("DT", 338, false);
		tag("DIR", 339, true);
		tag("MENU", 341, true);
		tag("TABLE", 343, true);
		tag("CAPTION", 345, true);
		tag("TR", 356, true);
		tag("TH", 358, true);
		tag("TD", 360, true);
		tag("A", 362, true);
		tag("BASE", 365, false);
		tag("IMG", 366, false);
		tag("ADDRESS", 367, true);
		tag("XMP", 377, true);
		tag("LISTING", 379, true);
		tag("PLAINTEXT", 381, true);
		tag("VAR", 383, true);
		tag("B", 385, true);
		tag("U", 387, true);
		tag("S", 389, true);
		tag("STRIKE", 391, true);
		tag("BIG", 393, true);
		tag("SMALL", 395, true);
		tag("FONT", 397, true);
		tag("BASEFONT", 399, false);
		tag("HR", 400, false);
	}

	private static final Hashtable entities = new Hashtable();

	static {
		// Pairs of name and text. Besides these, only nbsp and numeric references are resolved.
		String[] e = {"lt", "<", "gt", ">", "amp", "&", "quot", "\"", "apos", "'",
			"copy", "\u00a9", "reg", "\u00ae", "trade", "\u2122", "middot", "\u00b7",
			"laquo", "\u00ab", "raquo", "\u00bb", "ndash", "\u2013", "mdash", "\u2014",
			"bull", "\u2022", "hellip", "\u2026", "deg", "\u00b0", "times", "\u00d7"};
		for (int i = 0; i < e.length; i += 2)
			entities.put(e[i], e[i + 1]);
	}

	private static final int EOF = -1;
	private static final int NBSP = 32;
	private static final int TAG_END = 62;
	private static final int ATTR_NAME = 257;
	private static final int ATTR_VALUE = 258;
	private static final int ATTR_ALONE = 259;
	private static final int TEXT = 260;

	private String page = "";
	private int pos;
	/** Whether the reader is inside a tag, between its name and its '>'. */
	private boolean inTag;
	/**
	 * The value for the attribute name just given. The next getToken returns it as 258.
	 */
	private String pendingValue;
	/**
	 * Further non-breaking spaces of a run, each given later as its own 32 token.
	 */
	private int pendingNbsp;
	/** Tokens to give before reading on (a line break in preformatted text). */
	private int[] pending = new int[4];
	private int pendingCount;
	/** The number of open PRE, XMP, LISTING and PLAINTEXT elements. */
	private int preDepth;

	/** The current token's text, from head, length characters long. */
	private char[] buf = new char[0];
	private int head;
	private int length;

	public HTMLLex() {
	}

	/**
	 * Reads the whole page from in; UTF-8 when it decodes as such, else ISO-8859-1.
	 */
	public void setStream(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0)
			bo.write(b, 0, n);
		byte[] data = bo.toByteArray();
		try {
			// With REPORT, bytes that are not UTF-8 throw. The whole page then falls back to
			// ISO-8859-1, which takes any byte.
			page = Charset.forName("UTF-8").newDecoder()
				.onMalformedInput(CodingErrorAction.REPORT)
				.onUnmappableCharacter(CodingErrorAction.REPORT)
				.decode(ByteBuffer.wrap(data)).toString();
		} catch (CharacterCodingException e) {
			page = new String(data, "ISO-8859-1");
		}
		// Clears the state of a former page, so one lexer can read many pages.
		pos = 0;
		inTag = false;
		pendingValue = null;
		pendingNbsp = 0;
		pendingCount = 0;
		preDepth = 0;
	}

	private void setToken(String s) {
		buf = s.toCharArray();
		head = 0;
		length = buf.length;
	}

	public String getString() {
		return new String(buf, head, length);
	}

	public int getHead() {
		return head;
	}

	public int getLength() {
		return length;
	}

	/**
	 * The index of the first c in the current token, or -1.
	 */
	public int indexOf(byte c) {
		// The index returned counts from the start of buf, not from head.
		for (int i = head; i < head + length; i++)
			if (buf[i] == (char) c)
				return i;
		return -1;
	}

	/**
	 * Drops the first character of the current token.
	 */
	public void backward() {
		// head moves forward, so getString and indexOf then start one character later.
		if (length > 0) {
			head++;
			length--;
		}
	}

	/**
	 * The current token's text up to its first blank after any leading blank.
	 */
	public String getFirstWord() {
		return HTMLParser.getFirstWord(getString())[0];
	}

	public int getToken() {
		// Order matters here. An attribute value must directly follow its name, and queued tokens
		// go out before reading on.
		if (pendingValue != null) {
			setToken(pendingValue);
			pendingValue = null;
			return ATTR_VALUE;
		}
		if (pendingNbsp > 0) {
			pendingNbsp--;
			return NBSP;
		}
		if (pendingCount > 0) {
			int t = pending[0];
			System.arraycopy(pending, 1, pending, 0, --pendingCount);
			return t;
		}
		if (inTag)
			return attribute();
		while (pos < page.length()) {
			char c = page.charAt(pos);
			if (c == '<') {
				int t = tag();
				// A skipped tag reads on, so comments and unknown tags never yield a token.
				if (t != 0)
					return t;
				continue;
			}
			return text();
		}
		return EOF;
	}

	private static boolean isSpace(char c) {
		return c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f';
	}

	/**
	 * Reads a tag from '<'; gives its number, or 0 when it was skipped.
	 */
	private int tag() {
		if (page.startsWith("<!--", pos)) {
			int end = page.indexOf("-->", pos + 4);
			// An unclosed comment runs to the end of the page.
			pos = end < 0 ? page.length() : end + 3;
			return 0;
		}
		int i = pos + 1;
		if (i < page.length() && (page.charAt(i) == '!' || page.charAt(i) == '?')) {
			skipTo('>');
			return 0;
		}
		StringBuffer name = new StringBuffer();
		if (i < page.length() && page.charAt(i) == '/') {
			name.append('/');
			i++;
		}
		// The name ends at the first character that is not a letter or digit. For example, "<br/>"
		// gives BR, and attribute skips the '/'.
		while (i < page.length() && Character.isLetterOrDigit(page.charAt(i)))
			name.append(page.charAt(i++));
		String n = name.toString().toUpperCase();
		// A '<' not followed by a name, as in "< " or "</ ", is given as one character of text.
		if (n.length() == 0 || n.equals("/")) {
			// a lone '<' is text
			pos++;
			setToken("<");
			return TEXT;
		}
		pos = i;
		if (n.equals("SCRIPT") || n.equals("STYLE")) {
			// The content is skipped up to the end tag and its '>'. Without an end tag, the rest
			// of the page is dropped.
			int end = page.toUpperCase().indexOf("</" + n, pos);
			pos = end < 0 ? page.length() : end;
			skipTo('>');
			return 0;
		}
		Integer t = (Integer) tokens.get(n);
		// An unknown tag is dropped together with its attributes.
		if (t == null) {
			skipTo('>');
			return 0;
		}
		inTag = true;
		if (n.equals("PRE") || n.equals("XMP") || n.equals("LISTING") || n.equals("PLAINTEXT"))
			preDepth++;
		else if (preDepth > 0 && (n.equals("/PRE") || n.equals("/XMP") || n.equals("/LISTING")
			|| n.equals("/PLAINTEXT")))
			preDepth--;
		return t.intValue();
	}

	private void skipTo(char c) {
		int end = page.indexOf(c, pos);
		pos = end < 0 ? page.length() : end + 1;
	}

	/**
	 * Reads the next attribute of the open tag, or its end.
	 */
	private int attribute() {
		// '/' is skipped, so a self-closing tag ends like a plain one.
		while (pos < page.length() && (isSpace(page.charAt(pos)) || page.charAt(pos) == '/'))
			pos++;
		if (pos >= page.length()) {
			// A tag cut off by the end of the page ends the stream.
			inTag = false;
			return EOF;
		}
		if (page.charAt(pos) == '>') {
			pos++;
			inTag = false;
			return TAG_END;
		}
		int start = pos;
		while (pos < page.length()) {
			char c = page.charAt(pos);
			if (isSpace(c) || c == '=' || c == '>')
				break;
			pos++;
		}
		String name = page.substring(start, pos);
		int p = pos;
		while (p < page.length() && isSpace(page.charAt(p)))
			p++;
		if (p < page.length() && page.charAt(p) == '=') {
			p++;
			while (p < page.length() && isSpace(page.charAt(p)))
				p++;
			String value;
			if (p < page.length() && (page.charAt(p) == '"' || page.charAt(p) == '\'')) {
				char q = page.charAt(p);
				int end = page.indexOf(q, p + 1);
				// An unclosed quote runs to the end of the page.
				if (end < 0)
					end = page.length();
				value = page.substring(p + 1, end);
				pos = Math.min(end + 1, page.length());
			} else {
				int s = p;
				while (p < page.length() && !isSpace(page.charAt(p)) && page.charAt(p) != '>')
					p++;
				value = page.substring(s, p);
				pos = p;
			}
			setToken(name);
			// A value keeps its blanks, but its references are resolved.
			pendingValue = decode(value, false);
			return ATTR_NAME;
		}
		setToken(name);
		return ATTR_ALONE;
	}

	/**
	 * Reads text up to the next tag or non-breaking space.
	 */
	private int text() {
		int end = page.indexOf('<', pos);
		if (end < 0)
			end = page.length();
		if (preDepth > 0)
			return preformatted(end);
		int nb = page.indexOf("&nbsp;", pos);
		if (nb >= 0 && nb < end) {
			if (nb == pos) {
				pos += 6;
				// A run of n gives this token and n - 1 queued ones, so "&nbsp;&nbsp;&nbsp;" gives
				// three 32 tokens.
				while (page.startsWith("&nbsp;", pos)) {
					pos += 6;
					pendingNbsp++;
				}
				return NBSP;
			}
			end = nb;
		}
		String s = decode(page.substring(pos, end), true);
		pos = end;
		if (s.length() == 0)
			return getToken();
		setToken(s);
		return TEXT;
	}

	/**
	 * Reads preformatted text up to end or the next line end, which becomes a BR tag; blanks
	 * are kept and tabs become blanks.
	 */
	private int preformatted(int end) {
		int nl = page.indexOf('\n', pos);
		boolean lineEnd = nl >= 0 && nl < end;
		// One line is read per call. Its line end follows this text as BR and then '>'.
		int stop = lineEnd ? nl : end;
		// Carriage returns are dropped, so a CR LF line end gives one BR.
		String s = decode(page.substring(pos, stop).replace('\t', ' ').replace("\r", ""), false);
		pos = lineEnd ? nl + 1 : stop;
		if (lineEnd) {
			pending[pendingCount++] = tokenOf("BR");
			pending[pendingCount++] = TAG_END;
		}
		// An empty line gives no text token, only the queued BR and '>'.
		if (s.length() == 0)
			return getToken();
		setToken(s);
		return TEXT;
	}

	private static int tokenOf(String name) {
		return ((Integer) tokens.get(name)).intValue();
	}

	/**
	 * Resolves character references; with fold, runs of white space become one blank.
	 */
	private static String decode(String s, boolean fold) {
		StringBuffer sb = new StringBuffer(s.length());
		boolean space = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// With fold, a run of blanks becomes one blank, and a leading or trailing blank is
			// kept.
			if (fold && isSpace(c)) {
				if (!space)
					sb.append(' ');
				space = true;
				continue;
			}
			space = false;
			if (c == '&') {
				int semi = s.indexOf(';', i);
				// A reference needs a name of 1 to 8 characters before ';'; "&amp;" has 3.
				// Otherwise the '&' stays as text.
				if (semi > i + 1 && semi - i < 10) {
					String ref = s.substring(i + 1, semi);
					String r = null;
					if (ref.startsWith("#")) {
						try {
							int code = ref.startsWith("#x") || ref.startsWith("#X")
								? Integer.parseInt(ref.substring(2), 16) : Integer.parseInt(ref.substring(1));
							// The cast keeps the low 16 bits: "&#65;" and "&#x41;" both give 'A'.
							r = String.valueOf((char) code);
						} catch (NumberFormatException e) {
						}
					} else if (ref.equals("nbsp")) {
						// Reached only from attribute values and preformatted text, since text
						// stops before every literal "&nbsp;".
						r = " ";
					} else {
						r = (String) entities.get(ref);
					}
					// With an unknown name or a bad number, the '&' and what follows it are kept
					// as they are.
					if (r != null) {
						sb.append(r);
						i = semi;
						continue;
					}
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
