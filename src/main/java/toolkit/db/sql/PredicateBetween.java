package toolkit.db.sql;

import java.io.Serializable;

/**
 * rowVal1 [NOT] BETWEEN rowVal2 AND rowVal3.
 */
public class PredicateBetween implements Serializable {
	public RowValueConstructor rowVal1;
	public RowValueConstructor rowVal2;
	public RowValueConstructor rowVal3;
	public boolean bNot = false;

	public String toString() {
		return rowVal1.toString() + (bNot ? " NOT" : "") + " BETWEEN " + rowVal2.toString() + " AND " + rowVal3.toString();
	}

	public String toFmlString() {
		// Both ends are inclusive: a BETWEEN 1 AND 5 gives (a >= 1 && a <= 5), with the value's
		// formula text written twice.
		String v = rowVal1.toFmlString();
		String s = "(" + v + " >= " + rowVal2.toFmlString() + " && " + v + " <= " + rowVal3.toFmlString() + ")";
		return bNot ? "!" + s : s;
	}

	public boolean isLocal(NameFinder nameFinder) {
		boolean l = rowVal1.isLocal(nameFinder);
		if (rowVal2.isLocal(nameFinder))
			l = true;
		if (rowVal3.isLocal(nameFinder))
			l = true;
		return l;
	}
}
