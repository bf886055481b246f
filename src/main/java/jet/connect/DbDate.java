/*
 * Date value that loads from a JDBC result set or a hierarchical dataset, parses SQL date text,
 * and copies or clones itself, keeping milliseconds in the inherited value field and nullness in
 * bNull.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import jet.datasource.JRHierarchicalDataset;

public class DbDate extends DbDateTime {
	public void set(ResultSet rs, int column)
		throws SQLException {

		java.sql.Date v = rs.getDate(column);
		// A null date marks the value null without touching value, so the previous milliseconds
		// remain in the field.
		if (v!=null) {
			value = v.getTime();
			bNull = rs.wasNull();
			// конвертируем значение для соотвествия JVM таймзон
			convertToJVMTimeZone ();
		} else {
			bNull = true;
		}
	}

	public void set(JRHierarchicalDataset ds, int columnIndex)
		throws SQLException {

		java.util.Date v = ds.getDate(columnIndex);
		if (v!=null) {
			value = v.getTime();
			bNull = ds.wasNull();
		} else {
			bNull = true;
		}
	}

	public void set(DbValue s) {
		// Casts the argument to DbDate, so passing another DbValue type throws ClassCastException.
		this.value = ((DbDate)s).value;
		bNull = s.bNull;
	}

	public void setValue(String s) {
		try {
			value = java.sql.Date.valueOf(s).getTime();
			bNull = false;
		} catch(IllegalArgumentException e) {
			// Text not in yyyy-[m]m-[d]d form leaves value and bNull unchanged; the error is only
			// printed.
			new IllegalArgumentException(s+":"+e.getMessage()).printStackTrace();
		}
	}

	public String toString() {
		if (bNull)
			return "NULL";
		return getDate().toString();
	}

	public DbDate () {
	}

	public DbDate (java.sql.Date v) {
		value = v.getTime();
		bNull = false;
	}

	public DbDate(DbColDesc desc) {
		super(desc);
	}

	public final java.sql.Date getDate() {
		return new java.sql.Date(value);
	}

	public final void setDate(java.sql.Date val) {
		value = val.getTime();
		bNull = false;
	}

	public Object clone() {
		DbDate nv = new DbDate(desc);
		nv.bNull = this.bNull;
		nv.value = this.value;
		return nv;
	}

}
