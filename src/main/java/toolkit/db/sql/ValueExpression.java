package toolkit.db.sql;

import java.io.Serializable;

/**
 * A value expression; type 1 is a numeric value expression (obj), the only form the parser
 * builds.
 */
public class ValueExpression implements Serializable {
	public int type = 1;
	public Object obj = null;

	public String toString() {
		return obj == null ? "" : obj.toString();
	}

	/**
	 * These methods cast obj to NumericValueExpression, so they throw when obj is null or of
	 * another kind; only toString allows a null obj.
	 */
	public String toFmlString() {
		return ((NumericValueExpression) obj).toFmlString();
	}

	public boolean isLocal(NameFinder nameFinder) {
		return ((NumericValueExpression) obj).isLocal(nameFinder);
	}

	/**
	 * The primary this expression is made of when it is nothing more than one primary.
	 */
	ValueExpressionPrimary getSinglePrimary() {
		return ((NumericValueExpression) obj).getSinglePrimary();
	}
}
