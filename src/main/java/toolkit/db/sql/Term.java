package toolkit.db.sql;

import java.io.Serializable;

/**
 * A factor, then a chain of "* factor" or "/ factor" (term1, null when none).
 */
public class Term implements Serializable {
	public Factor fct;
	public Term1 term1;

	public String toString() {
		return fct.toString() + (term1 == null ? "" : term1.toString());
	}

	public String toFmlString() {
		return fct.toFmlString() + (term1 == null ? "" : term1.toFmlString());
	}

	/**
	 * True when the factor or any later factor of the chain holds a local name, so one local name
	 * anywhere is enough.
	 */
	public boolean isLocal(NameFinder nameFinder) {
		boolean l = fct.isLocal(nameFinder);
		if (term1 != null && term1.isLocal(nameFinder))
			l = true;
		return l;
	}

	/**
	 * Only a term without a chain can be a single primary; with any "*" or "/" this is null.
	 */
	ValueExpressionPrimary getSinglePrimary() {
		return term1 == null ? fct.getSinglePrimary() : null;
	}
}
