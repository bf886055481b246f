package toolkit.db.sql;

import java.io.Serializable;

/**
 * rowVal MATCH [UNIQUE] [FULL|PARTIAL] subQuery.
 */
public class PredicateMatch implements Serializable {
	public RowValueConstructor rowVal;
	public boolean unique = false;
	public String matchType = null;
	public Subquery subQuery;

	public String toString() {
		return rowVal.toString() + " MATCH " + (unique ? "UNIQUE " : "")
			+ (matchType == null ? "" : matchType + " ") + subQuery.toString();
	}

	public boolean isLocal(NameFinder nameFinder) {
		// The subquery is prepared, but only rowVal decides whether the match is local.
		subQuery.prepare(nameFinder);
		return rowVal.isLocal(nameFinder);
	}
}
