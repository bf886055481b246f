package toolkit.db.sql;

import java.io.Serializable;

/**
 * A numeric primary with an optional sign ("+" or "-").
 */
public class Factor implements Serializable {
	public String sign = null;
	public NumericPrimary numPrim;

	public String toString() {
		return (sign == null ? "" : sign) + numPrim.toString();
	}

	public String toFmlString() {
		return (sign == null ? "" : sign) + numPrim.toFmlString();
	}

	public boolean isLocal(NameFinder nameFinder) {
		return numPrim.isLocal(nameFinder);
	}

	/**
	 * A sign makes the value more than a bare primary, so callers looking for one get null.
	 */
	ValueExpressionPrimary getSinglePrimary() {
		return sign == null ? numPrim.getSinglePrimary() : null;
	}
}
