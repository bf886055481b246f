package toolkit.db.sql;

import java.io.Serializable;

/**
 * One link of the chain after a factor: the sign ("*" or "/"), the next factor and the rest.
 */
public class Term1 implements Serializable {
	public String sign;
	public Factor fct;
	public Term1 term1;

	/**
	 * Each link writes its sign with one space on either side, so a chain prints as "a * b / c".
	 */
	public String toString() {
		return " " + sign + " " + fct.toString() + (term1 == null ? "" : term1.toString());
	}

	public String toFmlString() {
		return " " + sign + " " + fct.toFmlString() + (term1 == null ? "" : term1.toFmlString());
	}

	/**
	 * True when this link's factor or any link after it holds a local name.
	 */
	public boolean isLocal(NameFinder nameFinder) {
		boolean l = fct.isLocal(nameFinder);
		if (term1 != null && term1.isLocal(nameFinder))
			l = true;
		return l;
	}
}
