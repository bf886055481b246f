package toolkit.db.sql;

import java.util.Vector;

/**
 * A function call: funcName and its argument value expressions (the elements). atId marks a
 * function written with a leading '@', a formula function, which only local evaluation knows.
 */
public class OtherFunction extends Vector {
	public String funcName;
	public boolean atId = false;

	private String args(boolean fml) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size(); i++) {
			if (i != 0)
				sb.append(", ");
			ValueExpression v = (ValueExpression) elementAt(i);
			sb.append(fml ? v.toFmlString() : v.toString());
		}
		return sb.toString();
	}

	public String toString() {
		return (atId ? "@" : "") + funcName + "(" + args(false) + ")";
	}

	public String toFmlString() {
		// The @ mark is dropped in a formula, which calls the function by its name.
		return funcName + "(" + args(true) + ")";
	}

	public boolean isLocal(NameFinder nameFinder) {
		// Local when marked with @ or when any argument is local. Every argument is visited, so
		// each records the finder.
		boolean l = atId;
		for (int i = 0; i < size(); i++)
			if (((ValueExpression) elementAt(i)).isLocal(nameFinder))
				l = true;
		return l;
	}
}
