package toolkit.db.sql;

import java.io.Serializable;

/**
 * One predicate of a search condition; obj holds it by type: 0 comparison, 1 quantified
 * comparison, 2 between, 3 in, 4 like, 5 null, 6 exists, 7 unique, 8 match, 9 overlaps.
 */
public class Predicate implements Serializable {
	public int type = 0;
	public Object obj;
	/** Whether the predicate must be evaluated locally, as the last isLocal found. */
	public boolean local = false;

	public String toString() {
		return obj.toString();
	}

	public String toFmlString() {
		switch (type) {
		case 0:
			return ((PredicateComparison) obj).toFmlString();
		case 2:
			return ((PredicateBetween) obj).toFmlString();
		case 3:
			return ((PredicateIn) obj).toFmlString();
		case 4:
			return ((PredicateLike) obj).toFmlString();
		case 5:
			return ((PredicateNull) obj).toFmlString();
		default:
			// the subquery forms have no formula form
			return obj.toString();
		}
	}

	/**
	 * Refreshes local on every call; a type outside 0..9 keeps the previous value. CritNode reads
	 * local when splitting the condition and collecting simple conditions, so this must run first.
	 */
	public boolean isLocal(NameFinder nameFinder) {
		switch (type) {
		case 0:
			local = ((PredicateComparison) obj).isLocal(nameFinder);
			break;
		case 1:
			local = ((PredicateQuantified) obj).isLocal(nameFinder);
			break;
		case 2:
			local = ((PredicateBetween) obj).isLocal(nameFinder);
			break;
		case 3:
			local = ((PredicateIn) obj).isLocal(nameFinder);
			break;
		case 4:
			local = ((PredicateLike) obj).isLocal(nameFinder);
			break;
		case 5:
			local = ((PredicateNull) obj).isLocal(nameFinder);
			break;
		case 6:
			local = ((PredicateExists) obj).isLocal(nameFinder);
			break;
		case 7:
			local = ((PredicateUnique) obj).isLocal(nameFinder);
			break;
		case 8:
			local = ((PredicateMatch) obj).isLocal(nameFinder);
			break;
		case 9:
			local = ((PredicateOverlaps) obj).isLocal(nameFinder);
			break;
		}
		return local;
	}
}
