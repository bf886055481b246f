package toolkit.db.sql;

import java.io.Serializable;

/**
 * rowVal IS [NOT] NULL.
 */
public class PredicateNull implements Serializable {
	public RowValueConstructor rowVal;
	public boolean bNot = false;

	public String toString() {
		return rowVal.toString() + (bNot ? " IS NOT NULL" : " IS NULL");
	}

	public String toFmlString() {
		// IS NULL gives IsNull(value); IS NOT NULL gives its negation, !IsNull(value).
		String s = "IsNull(" + rowVal.toFmlString() + ")";
		return bNot ? "!" + s : s;
	}

	public boolean isLocal(NameFinder nameFinder) {
		return rowVal.isLocal(nameFinder);
	}
}
