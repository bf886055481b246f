package toolkit.db.sql;

import java.io.Serializable;

/**
 * charVal1 [NOT] LIKE charVal2 [ESCAPE charVal3].
 */
public class PredicateLike implements Serializable {
	public CharValueExpression charVal1;
	public CharValueExpression charVal2;
	public CharValueExpression charVal3 = null;
	public boolean bNot = false;

	public String toString() {
		return charVal1.toString() + (bNot ? " NOT" : "") + " LIKE " + charVal2.toString()
			+ (charVal3 == null ? "" : " ESCAPE " + charVal3.toString());
	}

	/**
	 * As a call of the formula function Like(value, pattern).
	 */
	public String toFmlString() {
		String s = "Like(" + charVal1.toFmlString() + ", " + charVal2.toFmlString() + ")";
		return bNot ? "!" + s : s;
	}

	/**
	 * All three parts are visited, so each records the finder; any local part makes the predicate
	 * local.
	 */
	public boolean isLocal(NameFinder nameFinder) {
		boolean l = charVal1.isLocal(nameFinder);
		if (charVal2.isLocal(nameFinder))
			l = true;
		if (charVal3 != null && charVal3.isLocal(nameFinder))
			l = true;
		return l;
	}
}
