package jet.formula;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbValue;

/**
 * A range value of a formula: value[0] is the lower and value[1] the upper bound, both included; a
 * null bound leaves that side open. The subclasses name the type of the bounds.
 */
public abstract class fRange extends DbValue {
	/**
	 * Both slots start null, so a new range is open on both sides.
	 */
	public DbValue[] value = new DbValue[2];

	public fRange() {
	}

	public fRange(DbValue from, DbValue to) {
		value[0] = from;
		value[1] = to;
		bNull = false;
	}

	/** the Java value of a formula value: Long, Double, BigDecimal, Boolean, String or Date */
	static Object valueOf(DbValue v) {
		if (v instanceof DbBigInt)
			return new Long(((DbBigInt) v).value);
		if (v instanceof DbDouble)
			return new Double(((DbDouble) v).value);
		if (v instanceof DbDecimal)
			return ((DbDecimal) v).value;
		if (v instanceof DbBit)
			return Boolean.valueOf(((DbBit) v).value);
		if (v instanceof DbChar)
			return ((DbChar) v).value;
		if (v instanceof DbDateTime)
			return new java.util.Date(((DbDateTime) v).value);
		// Any other value, e.g. an array or a range, gives its text.
		return v.toString();
	}

	public void set(ResultSet r, int col) throws SQLException {
		throw new SQLException("A range cannot be read from a result set");
	}

	public void set(DbValue x) {
		fRange r = (fRange) x;
		// The bound values are shared with x, not copied.
		value[0] = r.value[0];
		value[1] = r.value[1];
		bNull = x.bNull;
	}

	/** takes the bounds {from, to}, as the generated code sets a range value (or new storage to fill) */
	public void set(DbValue[] bounds) {
		// The array is copied but the bounds are shared; it needs two elements, as toString and
		// compareTo read both.
		value = bounds.clone();
		bNull = false;
	}

	public void setValue(String val) {
		throw new UnsupportedOperationException("A range has no text form to be read from");
	}

	public String toString() {
		// An open side prints as nothing, e.g. "5 to " for a lower bound of 5 alone.
		return (value[0] == null ? "" : value[0].toString()) + " to " + (value[1] == null ? "" : value[1].toString());
	}

	public int compareTo(DbValue x) {
		fRange r = (fRange) x;
		// Lower bounds decide first, then upper bounds.
		for (int i = 0; i < 2; i++) {
			if (value[i] == null || r.value[i] == null) {
				if (value[i] != r.value[i])
					return value[i] == null ? -1 : 1;
				continue;
			}
			int c = value[i].compareTo(r.value[i]);
			if (c != 0)
				return c;
		}
		return 0;
	}

	public boolean equals(DbValue x) {
		return x instanceof fRange && compareTo(x) == 0;
	}

	public Object clone() {
		try {
			// Each subclass needs a public no-argument constructor for this.
			fRange r = (fRange) getClass().newInstance();
			r.desc = desc;
			r.set(this);
			return r;
		} catch (Exception e) {
			throw new InternalError(e.toString());
		}
	}
}
