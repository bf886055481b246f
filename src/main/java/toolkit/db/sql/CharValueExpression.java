package toolkit.db.sql;

import java.io.Serializable;

/**
 * A character factor, then a chain of "|| factor" (charVal1, null when none).
 */
public class CharValueExpression implements Serializable {
	public CharFactor cf;
	public CharValueExpression1 charVal1;

	public String toString() {
		return cf.toString() + (charVal1 == null ? "" : charVal1.toString());
	}

	public String toFmlString() {
		return cf.toFmlString() + (charVal1 == null ? "" : charVal1.toFmlString());
	}

	/**
	 * There is no short-circuit: the chain's isLocal always runs, since names record the finder
	 * and their local flag when asked.
	 */
	public boolean isLocal(NameFinder nameFinder) {
		boolean l = cf.isLocal(nameFinder);
		if (charVal1 != null && charVal1.isLocal(nameFinder))
			l = true;
		return l;
	}
}
