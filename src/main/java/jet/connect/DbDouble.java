/*
 * Nullable double value: it loads from a JDBC result set or hierarchical dataset, converts to the
 * other numeric types by Java casts, and compares with null ordered before every non-null value.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

public class DbDouble extends DbNumber {
	public double value;

	public double get() {
		return value;
	}

	public void set(double val) {
		value = val;
		bNull = false;
	}

	public void set(ResultSet rs, int arg)
		throws SQLException {

		value = rs.getDouble(arg);
		bNull = rs.wasNull();
	}

	public void set(JRHierarchicalDataset ds, int arg)
		throws SQLException {

		value = ds.getDouble(arg);
		bNull = ds.wasNull();
	}

	public String toString() {
		return bNull ? "NULL" : String.valueOf(value);
	}

	public DbDouble() {
	}

	public DbDouble(double v) {
		value = v;
		bNull = false;
	}

	public DbDouble(DbColDesc desc) {
		super(desc);
	}

	public int intValue() {
		return (int)value;
	}


  public double doubleValue() {
		return value;
  }

	public void set(DbValue arg) {
		// A DbDecimal argument is converted through its doubleValue; any other type must be a
		// DbDouble or the cast throws.
		if (arg instanceof DbDecimal)
			set(((DbDecimal)arg).doubleValue());
		else
			this.value = ((DbDouble)arg).value;
		bNull = arg.bNull;
	}

	public void setValue(DbNumber arg) {
		if (arg instanceof DbDouble) {
			set(arg);
		} else {
			bNull = arg.bNull;
			// For other number types a null argument leaves value as it was and only copies the
			// null flag.
			if(!bNull)
				value = arg.doubleValue();
		}
	}

	public void setValue(String arg) {

    try {
      value = Double.valueOf(arg).doubleValue();
    }
    catch(NumberFormatException e) {
      // Unparsable text stores NaN yet still marks the value non-null, so for example "abc"
      // becomes a non-null NaN.
      value = Double.NaN;
    }
		bNull = false;
	}

	public int compareTo(DbValue v) {
		DbDouble cv = (DbDouble)v;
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
		// Plain == and < comparisons mean a NaN on either side returns 1, since neither equality
		// nor less-than holds.
		if (value == cv.value)
			return 0;
		if (value < cv.value)
			return -1;
		return 1;
	}

  public float floatValue() {
		return (float)value;
	}

  public long longValue() {
		return (long)value;
	}

	public boolean equals(DbValue val) {
		DbDouble val_ = (DbDouble)val;
		if(val_.bNull != bNull)
			return false;
		else if(bNull)
			return true;
		else if(value != val_.value)
			return false;
		else
			return true;
	}

	public Object clone() {
		DbDouble nv = new DbDouble(desc);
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
