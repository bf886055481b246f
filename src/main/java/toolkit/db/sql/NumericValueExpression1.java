package toolkit.db.sql;

import java.io.Serializable;

/**
 * One link of the chain after a term: the sign ("+", "-" or "||"), the next term and the rest
 * of the chain.
 */
public class NumericValueExpression1 implements Serializable {
	public String sign;
	public Term term;
	public NumericValueExpression1 numExp1;

	public String toString() {
		// Each link writes its own surrounding spaces, so a chain renders as "a + b - c".
		return " " + sign + " " + term.toString() + (numExp1 == null ? "" : numExp1.toString());
	}

	/**
	 * In a formula strings are joined with "+".
	 */
	public String toFmlString() {
		String s = "||".equals(sign) ? "+" : sign;
		return " " + s + " " + term.toFmlString() + (numExp1 == null ? "" : numExp1.toFmlString());
	}

	public boolean isLocal(NameFinder nameFinder) {
		boolean l = term.isLocal(nameFinder);
		if (numExp1 != null && numExp1.isLocal(nameFinder))
			l = true;
		return l;
	}
}
