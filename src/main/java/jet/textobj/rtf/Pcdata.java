package jet.textobj.rtf;

import jet.util.CharBuf;

/**
 * The text between control words, collected from consecutive text tokens.
 */
public class Pcdata {
	private StringBuffer text = new StringBuffer();

	public void add(String s) {
		text.append(s);
	}

	/**
	 * Each call makes a new CharBuf from the text collected so far.
	 */
	public CharBuf toCharBuf() {
		return new CharBuf(text.toString());
	}

	public String toString() {
		return text.toString();
	}
}
