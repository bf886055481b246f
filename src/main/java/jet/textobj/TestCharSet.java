/*
 * A fixed character set backed by an array, with one index per character. The constructor rejects
 * arrays with repeated characters, so indexOf is unambiguous. It searches linearly and throws
 * instead of returning -1.
 */
package jet.textobj;

class TestCharSet implements CharSet {
	boolean checkDuplicates = true;
	char[] chars;

	public TestCharSet(char[] arg) {
		chars = arg;
		if (checkDuplicates) {
			// A counter slot for every possible char value, so any character can be checked
			// directly.
			int[] hash = new int[65536];
			for (int i = 0; i < 65536; i++)
				hash[i] = 0;
			for (int i = 0; i < chars.length; i++) {
				if (hash[(int) chars[i]] > 0)
					throw new RuntimeException(
						"has duplicate chars in CharSet:" + new String(chars));
				hash[(int) chars[i]]++;
			}
		}
	}
	
	/**
	 * A character not in the set throws a RuntimeException, so callers must only look up known
	 * members.
	 */
	public int indexOf(char c) {
		for (int i=0;i<getSize();i++) {
			if (charAt(i)==c) return i;
		}
		throw new RuntimeException("cannot find char "+ c +
			" in CharSet:"+new String(chars));
	}
	public char charAt(int index) {
		return chars[index];
	}
	public int getSize() {
		return chars.length;
	}
}
