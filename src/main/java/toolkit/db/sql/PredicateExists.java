package toolkit.db.sql;

import java.io.Serializable;

/**
 * [NOT] EXISTS subQuery.
 */
public class PredicateExists implements Serializable {
	public Subquery subQuery;
	public boolean bNot = false;

	public String toString() {
		return (bNot ? "NOT EXISTS " : "EXISTS ") + subQuery.toString();
	}

	/**
	 * Never local; the subquery is only prepared with the finder.
	 */
	public boolean isLocal(NameFinder nameFinder) {
		subQuery.prepare(nameFinder);
		return false;
	}
}
