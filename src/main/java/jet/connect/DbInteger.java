/*
 * Nullable int value read from a JDBC result set or hierarchical dataset; it widens to long, float
 * and double, narrows to byte and short by casts, and sorts null before non-null.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

public class DbInteger extends DbNumber {
	public int value;

	public int get() {
		return value;
	}

	public void set(int val) {
		value = val;
		bNull = false;
	}

	public void set(ResultSet s, int arg) throws SQLException {

		value = s.getInt(arg);
		bNull = s.wasNull();
	}

	public void set(JRHierarchicalDataset ds, int arg) throws SQLException {

		value = ds.getInt(arg);
		bNull = ds.wasNull();
	}

	public String toString() {
		return bNull ? "NULL" : String.valueOf(value);
	}

	public DbInteger() {
	}

	public DbInteger(int v) {
		value = v;
		bNull = false;
	}

	public DbInteger(DbColDesc desc) {
		super(desc);
	}

	public int intValue() {
		return value;
	}

  	public double doubleValue() {
		return value;
	}

	public void set(DbValue arg) {
		this.value = ((DbInteger)arg).value;
		bNull = arg.bNull;
	}

	public void setValue(DbNumber arg) {
		if (arg instanceof DbInteger) {
			set(arg);
		} else {
			bNull = arg.bNull;
			// Other number types are truncated through intValue, e.g. a DbDouble of 2.9 stores 2;
			// a null argument keeps the old value.
			if(!bNull)
				value = arg.intValue();
		}
	}

	public void setValue(String arg) {
		// Integer.parseInt throws NumberFormatException on bad text, unlike DbDouble which stores
		// NaN; bNull then stays as before.
		value = Integer.parseInt(arg);
		bNull = false;
	}

	public int compareTo(DbValue v) {
		DbInteger cv = (DbInteger)v;
		if (cv.bNull) {
			if (bNull)
				return 0;
			return 1;
		}
		if (bNull) {
			if (cv.bNull)
				return 0;
			return -1;
		}
		if (value == cv.value)
			return 0;
		if (value < cv.value)
			return -1;
		return 1;
	}

  	public float floatValue() {
		// Converting to float can round large ints, e.g. 16777217 becomes 16777216.
		return value;
	}

  	public long longValue() {
		return value;
	}

  	public boolean equals(DbValue val) {
		// Unlike compareTo, an argument of another type returns false instead of throwing.
		if (val instanceof DbInteger)  {
			DbInteger val_ = (DbInteger)val;
			if(val_.bNull != bNull)
				return false;
			else if(bNull)
				return true;
			else if(value != val_.value)
				return false;
			else
				return true;
		}
		return false;
	}

	public Object clone() {
		DbInteger nv = new DbInteger(desc);
		nv.bNull = this.bNull;
		nv.value = this.value;
		return nv;
	}

  	public byte byteValue() {
		return (byte)value;
  	}

    public short shortValue() {
		return (short)value;
    }
}
