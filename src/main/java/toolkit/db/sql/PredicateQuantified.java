package toolkit.db.sql;

import java.io.Serializable;

/**
 * rowVal operator ALL|SOME|ANY subquery.
 */
public class PredicateQuantified implements Serializable {
	public RowValueConstructor rowVal;
	public CompOprt operator;
	public String quantifier;
	public Subquery subQuery;

	public String toString() {
		return rowVal.toString() + " " + operator.toString() + " " + quantifier + " " + subQuery.toString();
	}

	public boolean isLocal(NameFinder nameFinder) {
		// The subquery is prepared first; only rowVal can make the comparison local.
		subQuery.prepare(nameFinder);
		return rowVal.isLocal(nameFinder);
	}
}
