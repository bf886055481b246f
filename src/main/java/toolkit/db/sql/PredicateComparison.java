package toolkit.db.sql;

import java.io.Serializable;

/**
 * rowVal1 operator rowVal2.
 */
public class PredicateComparison implements Serializable {
	public RowValueConstructor rowVal1;
	public CompOprt operator;
	public RowValueConstructor rowVal2;

	public String toString() {
		return rowVal1.toString() + " " + operator.toString() + " " + rowVal2.toString();
	}

	public String toFmlString() {
		// Uses the CompOprt formula operators, so = becomes == and <> becomes !=, with outer-join
		// marks dropped.
		return rowVal1.toFmlString() + " " + operator.toFmlString() + " " + rowVal2.toFmlString();
	}

	public boolean isLocal(NameFinder nameFinder) {
		boolean l = rowVal1.isLocal(nameFinder);
		if (rowVal2.isLocal(nameFinder))
			l = true;
		return l;
	}
}
