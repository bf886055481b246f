package jet.textobj.rtf;

import jet.textobj.Kwd;

/**
 * A control word token: the word, its numeric parameter and, after init, its entry in the
 * keyword table. image is the text read, e.g. "\fs20 " or "\{".
 */
public class KwdToken extends Token {
	public int param = 0;
	public boolean hasParam = false;
	/** the data read after \bin */
	public char[] bdata;
	/** set when the word follows \* (an extension destination) */
	public boolean isExt = false;
	private String img;
	private Kwd kwd;

	/** Splits the image into word and parameter and looks the word up. */
	public void init() {
		String s = image;
		int i = s.startsWith("\\") ? 1 : 0;
		int start = i;
		// A control symbol such as "\{" gives a one-character word and never a parameter.
		if (i < s.length() && !Character.isLetter(s.charAt(i))) {
			img = s.substring(i, i + 1);
		} else {
			while (i < s.length() && Character.isLetter(s.charAt(i)))
				i++;
			img = s.substring(start, i);
			int pstart = i;
			// A minus sign counts only when digits follow it, so "\li-360" gives -360. A parameter
			// too large for an int makes parseInt throw.
			if (i < s.length() && s.charAt(i) == '-')
				i++;
			int dstart = i;
			while (i < s.length() && Character.isDigit(s.charAt(i)))
				i++;
			if (i > dstart) {
				hasParam = true;
				param = Integer.parseInt(s.substring(pstart, i));
			}
		}
		kwd = Kwd.getKwd(img);
	}

	/** the keyword table entry, null for a word that is not known */
	public Kwd getKwd() {
		return kwd;
	}

	/**
	 * -1 stands for a word not in the keyword table.
	 */
	public int getId() {
		return kwd == null ? -1 : kwd.getId();
	}

	public boolean isType(int type) {
		return kwd != null && kwd.isType(type);
	}

	/**
	 * 0 stands for a word not in the keyword table.
	 */
	public int getOwner() {
		return kwd == null ? 0 : kwd.getOwner();
	}

	public boolean hasOwner(int owner) {
		return getOwner() == owner;
	}

	/** the property or template the word sets */
	public String getName() {
		// For an unknown word, the word itself is the name.
		return kwd == null ? img : kwd.getName();
	}

	/** the word without backslash and parameter */
	public String getImg() {
		return img;
	}

	public int getParam() {
		return param;
	}

	public String toString() {
		return image;
	}
}
