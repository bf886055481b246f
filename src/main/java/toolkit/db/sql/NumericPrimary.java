package toolkit.db.sql;

import java.io.Serializable;

/**
 * A value expression primary (obj; type 0), with what may follow it in extra: "AT LOCAL" or a
 * collate clause (which starts with a space).
 */
public class NumericPrimary implements Serializable {
	public int type = 0;
	public Object obj;
	public String extra = null;

	public String toString() {
		String s = obj.toString();
		if (extra == null)
			return s;
		// An extra that starts with a space is a collate clause, appended as is; AT LOCAL needs a
		// space before it.
		return extra.startsWith(" ") ? s + extra : s + " " + extra;
	}

	/**
	 * A formula has no collation or time zone, so extra is left out.
	 */
	public String toFmlString() {
		return ((ValueExpressionPrimary) obj).toFmlString();
	}

	public boolean isLocal(NameFinder nameFinder) {
		return ((ValueExpressionPrimary) obj).isLocal(nameFinder);
	}

	/**
	 * A collate clause or AT LOCAL changes the value, so it is not a bare primary.
	 */
	ValueExpressionPrimary getSinglePrimary() {
		return extra == null ? (ValueExpressionPrimary) obj : null;
	}
}
