package toolkit.db.sql;

import java.io.Serializable;
import java.util.Vector;

/**
 * rowVal [NOT] IN (valueList) or rowVal [NOT] IN subQuery.
 */
public class PredicateIn implements Serializable {
	public RowValueConstructor rowVal;
	public boolean bNot = false;
	public Vector valueList = new Vector();
	public Subquery subQuery = null;

	public String toString() {
		StringBuffer sb = new StringBuffer(rowVal.toString());
		sb.append(bNot ? " NOT IN " : " IN ");
		if (subQuery != null)
			return sb.append(subQuery.toString()).toString();
		sb.append('(');
		for (int i = 0; i < valueList.size(); i++) {
			if (i != 0)
				sb.append(", ");
			sb.append(valueList.elementAt(i).toString());
		}
		return sb.append(')').toString();
	}

	public String toFmlString() {
		// Expands to equality tests joined by ||: a IN (1, 2) gives (a == 1 || a == 2).
		String v = rowVal.toFmlString();
		StringBuffer sb = new StringBuffer("(");
		for (int i = 0; i < valueList.size(); i++) {
			if (i != 0)
				sb.append(" || ");
			sb.append(v).append(" == ").append(((ValueExpression) valueList.elementAt(i)).toFmlString());
		}
		sb.append(')');
		return bNot ? "!" + sb : sb.toString();
	}

	public boolean isLocal(NameFinder nameFinder) {
		boolean l = rowVal.isLocal(nameFinder);
		for (int i = 0; i < valueList.size(); i++)
			if (((ValueExpression) valueList.elementAt(i)).isLocal(nameFinder))
				l = true;
		// A subquery never makes the predicate local; it is only prepared with the finder.
		if (subQuery != null)
			subQuery.prepare(nameFinder);
		return l;
	}
}
