package toolkit.db.sql;

import java.io.Serializable;

/**
 * rowVal1 OVERLAPS rowVal2.
 */
public class PredicateOverlaps implements Serializable {
	public RowValueConstructor rowVal1;
	public RowValueConstructor rowVal2;

	public String toString() {
		return rowVal1.toString() + " OVERLAPS " + rowVal2.toString();
	}

	/**
	 * Local when either side is local; both sides are always visited.
	 */
	public boolean isLocal(NameFinder nameFinder) {
		boolean l = rowVal1.isLocal(nameFinder);
		if (rowVal2.isLocal(nameFinder))
			l = true;
		return l;
	}
}
