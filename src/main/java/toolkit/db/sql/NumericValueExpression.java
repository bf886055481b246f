package toolkit.db.sql;

import java.io.Serializable;

/**
 * term, then a chain of "+ term", "- term" or "|| term" (numExp1, null when none).
 */
public class NumericValueExpression implements Serializable {
	public Term term;
	public NumericValueExpression1 numExp1;

	public String toString() {
		return term.toString() + (numExp1 == null ? "" : numExp1.toString());
	}

	public String toFmlString() {
		return term.toFmlString() + (numExp1 == null ? "" : numExp1.toFmlString());
	}

	/**
	 * There is no short-circuit: every term's isLocal runs, so each name records the finder.
	 */
	public boolean isLocal(NameFinder nameFinder) {
		boolean l = term.isLocal(nameFinder);
		if (numExp1 != null && numExp1.isLocal(nameFinder))
			l = true;
		return l;
	}

	/**
	 * Only a lone term without a chain can be a bare primary; a + b gives null.
	 */
	ValueExpressionPrimary getSinglePrimary() {
		return numExp1 == null ? term.getSinglePrimary() : null;
	}
}
