package toolkit.db.sql;

import java.io.Serializable;

/**
 * One value of a row: a value expression (type 0), NULL (1) or DEFAULT (2).
 */
public class RowValueConstructorElement implements Serializable {
	public int type = 0;
	public ValueExpression valExp;

	public String toString() {
		switch (type) {
		case 1:
			return "NULL";
		case 2:
			return "DEFAULT";
		default:
			return valExp.toString();
		}
	}

	public String toFmlString() {
		switch (type) {
		case 1:
			return "null";
		// DEFAULT has no formula form of its own and renders as null, the same as NULL.
		case 2:
			return "null";
		default:
			return valExp.toFmlString();
		}
	}

	public boolean isLocal(NameFinder nameFinder) {
		// NULL and DEFAULT are never local, and valExp is only read for type 0.
		return type == 0 && valExp.isLocal(nameFinder);
	}
}
