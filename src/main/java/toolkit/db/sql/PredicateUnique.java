package toolkit.db.sql;

import java.io.Serializable;

/**
 * [NOT] UNIQUE subQuery.
 */
public class PredicateUnique implements Serializable {
	public Subquery subQuery;
	public boolean bNot = false;

	public String toString() {
		return (bNot ? "NOT UNIQUE " : "UNIQUE ") + subQuery.toString();
	}

	public boolean isLocal(NameFinder nameFinder) {
		// Never local; the subquery is only prepared with the finder.
		subQuery.prepare(nameFinder);
		return false;
	}
}
