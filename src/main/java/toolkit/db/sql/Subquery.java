package toolkit.db.sql;

import java.io.Serializable;

/**
 * A subquery, given by reference as @name; the finder gives its statement.
 */
public class Subquery implements Serializable {
	public String name;
	public transient Object obj = null;
	transient NameFinder finder = null;

	void prepare(NameFinder nameFinder) {
		finder = nameFinder;
		if (nameFinder != null)
			obj = nameFinder.prepareSubquery(this);
	}

	public String toString() {
		String stmt = finder == null ? null : finder.getResolvedStatement(this);
		// Without a finder, or when it resolves no statement, the reference form "@name" is
		// printed.
		return stmt != null ? "(" + stmt + ")" : "@" + name;
	}
}
