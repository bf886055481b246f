package toolkit.db.sql;

import java.util.Vector;

/**
 * The values of a parenthesized row, RowValueConstructorElement each.
 */
public class RowValueConstructorList extends Vector {
	/**
	 * Elements are joined with ", ". An empty list gives the empty string, which
	 * RowValueConstructor prints as "()".
	 */
	private String join(boolean fml) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size(); i++) {
			if (i != 0)
				sb.append(", ");
			RowValueConstructorElement e = (RowValueConstructorElement) elementAt(i);
			sb.append(fml ? e.toFmlString() : e.toString());
		}
		return sb.toString();
	}

	public String toString() {
		return join(false);
	}

	public String toFmlString() {
		return join(true);
	}

	/**
	 * True when at least one element is local. An empty list is never local.
	 */
	public boolean isLocal(NameFinder nameFinder) {
		boolean l = false;
		for (int i = 0; i < size(); i++)
			if (((RowValueConstructorElement) elementAt(i)).isLocal(nameFinder))
				l = true;
		return l;
	}
}
