package toolkit.db.sql;

import java.io.Serializable;

/**
 * A row value: one element (type 0, obj a RowValueConstructorElement) or a parenthesized list
 * (type 1, obj a RowValueConstructorList).
 */
public class RowValueConstructor implements Serializable {
	public int type = 0;
	public Object obj;

	public String toString() {
		// Type 1 is printed in parentheses; any other type prints obj as it is. toFmlString and
		// isLocal below instead cast obj by type, so obj must match the type.
		if (type == 1)
			return "(" + obj.toString() + ")";
		return obj.toString();
	}

	public String toFmlString() {
		if (type == 1)
			return "(" + ((RowValueConstructorList) obj).toFmlString() + ")";
		return ((RowValueConstructorElement) obj).toFmlString();
	}

	public boolean isLocal(NameFinder nameFinder) {
		if (type == 1)
			return ((RowValueConstructorList) obj).isLocal(nameFinder);
		return ((RowValueConstructorElement) obj).isLocal(nameFinder);
	}

	/**
	 * The single primary this row value is made of (a column, name or literal), or null.
	 */
	ValueExpressionPrimary getSinglePrimary() {
		if (type != 0)
			return null;
		RowValueConstructorElement e = (RowValueConstructorElement) obj;
		// Only an element holding a value expression (type 0) can give a primary. NULL and DEFAULT
		// give null.
		return e.type == 0 ? e.valExp.getSinglePrimary() : null;
	}
}
