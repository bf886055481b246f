package toolkit.db.sql;

import java.io.Serializable;

/**
 * A character primary: a value expression primary (obj; type 0).
 */
public class CharPrimary implements Serializable {
	public int type = 0;
	public Object obj;

	public String toString() {
		return obj.toString();
	}

	/**
	 * obj must be a ValueExpressionPrimary here and in isLocal, or the cast throws
	 * ClassCastException.
	 */
	public String toFmlString() {
		return ((ValueExpressionPrimary) obj).toFmlString();
	}

	public boolean isLocal(NameFinder nameFinder) {
		return ((ValueExpressionPrimary) obj).isLocal(nameFinder);
	}
}
