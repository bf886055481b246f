package jet.formula;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.connect.DbValue;

/**
 * An array value of a formula; its elements are values of the type the subclass names.
 */
public abstract class fArray extends DbValue {
	/**
	 * Starts empty rather than null, so size and toString work on a new value, toString giving
	 * "[]".
	 */
	public DbValue[] value = new DbValue[0];

	public fArray() {
	}

	public fArray(DbValue[] elements) {
		// Keeps the given array itself, whereas set(DbValue[]) copies it.
		value = elements;
		bNull = false;
	}

	public int size() {
		return value.length;
	}

	public void set(ResultSet r, int col) throws SQLException {
		throw new SQLException("An array cannot be read from a result set");
	}

	public void set(DbValue x) {
		// Only the array is copied; the elements are shared with x.
		value = ((fArray) x).value.clone();
		bNull = x.bNull;
	}

	/** takes the elements, as the generated code sets an array value (or new storage to fill) */
	public void set(DbValue[] elements) {
		value = elements.clone();
		bNull = false;
	}

	public void setValue(String val) {
		throw new UnsupportedOperationException("An array has no text form to be read from");
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < value.length; i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(value[i]);
		}
		return sb.append(']').toString();
	}

	public int compareTo(DbValue x) {
		DbValue[] o = ((fArray) x).value;
		// Elements compare in order and the first difference decides.
		for (int i = 0; i < value.length && i < o.length; i++) {
			int c = value[i].compareTo(o[i]);
			if (c != 0)
				return c;
		}
		// When one array is a prefix of the other, the shorter sorts first, e.g. [1, 2] against
		// [1, 2, 3] gives 2 - 3 = -1.
		return value.length - o.length;
	}

	public boolean equals(DbValue x) {
		return x instanceof fArray && compareTo(x) == 0;
	}

	public Object clone() {
		try {
			// Each subclass needs a public no-argument constructor for this.
			fArray a = (fArray) getClass().newInstance();
			a.desc = desc;
			a.set(this);
			return a;
		} catch (Exception e) {
			throw new InternalError(e.toString());
		}
	}
}
