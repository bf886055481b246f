package toolkit.db.sql;

import java.io.Serializable;

/**
 * One "|| factor" link of a character value expression and the rest of the chain.
 */
public class CharValueExpression1 implements Serializable {
	public CharFactor cf;
	public CharValueExpression1 charVal1;

	public String toString() {
		return " || " + cf.toString() + (charVal1 == null ? "" : charVal1.toString());
	}

	/**
	 * In a formula, "||" becomes "+": a || b || c gives a + b + c.
	 */
	public String toFmlString() {
		return " + " + cf.toFmlString() + (charVal1 == null ? "" : charVal1.toFmlString());
	}

	public boolean isLocal(NameFinder nameFinder) {
		boolean l = cf.isLocal(nameFinder);
		if (charVal1 != null && charVal1.isLocal(nameFinder))
			l = true;
		return l;
	}
}
