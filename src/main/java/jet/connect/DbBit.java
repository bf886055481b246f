package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

/** DbValue bit type class.<br>
 *  BIT type information. */
public class DbBit extends DbValue {
	
	/** BIT boolean value. */
	public boolean value;
	
	/** Get boolean value.
	 * @return BIT boolean value */
	public boolean get() {
		return value;
	}
	
	/** Set boolean value.
	 * @param v BIT boolean value */
	public void set(boolean v) {
		value = v;
		bNull = false;
	}
	
	/**
	 * wasNull must follow getBoolean, because it reports on the last read column.
	 */
	public void set(ResultSet rs,int idx) throws SQLException {
		value = rs.getBoolean(idx);
		bNull = rs.wasNull();
	}
	
	public void set(JRHierarchicalDataset rs,int idx) throws SQLException {
		value = rs.getBoolean(idx);
		bNull = rs.wasNull();
	}
	
	/** Return string value.
	 * @return String or "NULL" */	
	public String toString() {
		if(bNull) return "NULL";
		return String.valueOf(value);
	}
	/** DbBit constructor. */
	public DbBit() {
	}

	/** DbBit constructor. Construct with BIT value. */
	public DbBit(boolean v) {
		value = v;
		bNull = false;
	}
	public DbBit(DbColDesc desc) {
		super(desc);
	}
	/**
	 * dv must be a DbBit. value is copied even when dv is null.
	 */
	public void set(DbValue dv) {
		value = ((DbBit)dv).value;
		bNull = dv.bNull;
	}
	public void setValue(String str) {
		// "true" and "1" give true, with case ignored. Any other string, including "false", "yes"
		// or "", gives false. This never sets null.
		if(str.equalsIgnoreCase("true")) value = true;
		else if(str.equalsIgnoreCase("false")) value = false;
		else if(str.equalsIgnoreCase("1")) value = true;
		else value = false;
		bNull = false;
	}
	public int compareTo(DbValue other) {
		DbBit o = (DbBit)other;
		// Null sorts before any value and two nulls compare equal. Among non-null values, false
		// sorts before true.
		if(o.bNull) return bNull?0:1;
		else if(bNull) return o.bNull?0:-1;
		if(value == o.value) return 0;
		else if(value) return 1;
		else return -1;
	}
	public boolean equals(DbValue other) {
		DbBit o = (DbBit)other;
		// Two nulls are equal whatever their value fields hold.
		if(o.bNull != bNull) return false;
		if(bNull) return true;
		if(value != o.value) return false;
		return true;
	}
	public Object clone() {
		DbBit cDb = new DbBit(desc);
		cDb.bNull = bNull;
		cDb.value = value;
		return cDb;
	}
}
