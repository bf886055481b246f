/*
 * Maps each char to its own code value and back, over 65536 values.
 */
package jet.textobj;

/**
 * Unicode.
 */
class UnicodeCharSet implements CharSet
{
	public int indexOf (char ch) {
		return (int) ch;
	}

	public char charAt (int symIdx) {
		return (char) symIdx;
	}

	public int getSize () {
		return 256*256;
	}

}
