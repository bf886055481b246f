/*
 * Holds one SQL SMALLINT cell as a short plus the inherited null flag. It can be filled from a
 * JDBC ResultSet, a hierarchical dataset, another cell, any DbNumber or text, and read back as
 * every numeric primitive. Comparison and equality treat two nulls as equal and put null before
 * any value. Both cast their argument to DbSmallInt, so comparing against another cell type throws
 * ClassCastException.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

public class DbSmallInt extends DbNumber {
  public short value;

  public short get() {
    return value;
  }

  public void set(short x) {
    value = x;
    bNull = false;
  }

  public void set(ResultSet r, int col) throws SQLException {
    value = r.getShort(col);
    // wasNull must follow getShort, since it reports on the last column read.
    bNull = r.wasNull();
  }

  /**
   * set
   *
   * @param ads JRHierarchicalDataset
   * @param col int
   */
  public void set(JRHierarchicalDataset ads, int col) throws java.sql.SQLException {
    value = ads.getShort(col);
    bNull = ads.wasNull();
  }

  public String toString() {
    if (bNull)
      return "NULL";
    return String.valueOf(value);
  }

  public DbSmallInt() {
  }

  public DbSmallInt(DbColDesc desc) {
    super(desc);
  }

  public int intValue() {
    return value;
  }

  public double doubleValue() {
    return value;
  }

  public void set(DbValue x) {
    value = ((DbSmallInt) x).value;
    bNull = x.bNull;
  }

  /**
   * A null source only sets the flag and keeps the old value; other number types are narrowed
   * through shortValue.
   */
  public void setValue(DbNumber x) {
    if (x instanceof DbSmallInt)
      set(x);
    else {
      bNull = x.bNull;
      if (!bNull)
        value = x.shortValue();
    }
  }

  public void setValue(String val) {
    value = Short.parseShort(val);
    bNull = false;
  }

  public int compareTo(DbValue x) {
    DbSmallInt l = (DbSmallInt) x;
    if (l.bNull)
      if (bNull)
        return 0;
      else
        return 1;
    else if (bNull) {
      if (l.bNull)
        return 0;
      else
        return -1;
    } else
      return value == l.value ? 0 : value < l.value ? -1 : 1;
  }

  public float floatValue() {
    return value;
  }

  public long longValue() {
    return value;
  }

  public boolean equals(DbValue x) {
    DbSmallInt l = (DbSmallInt) x;
    if (l.bNull != bNull)
      return false;
    else if (bNull)
      return true;
    if (value != l.value)
      return false;
    return true;
  }

  public Object clone() {
    DbSmallInt c = new DbSmallInt(desc);
    c.bNull = bNull;
    c.value = value;
    return c;
  }

  public byte byteValue() {
    return (byte) value;
  }

  public short shortValue() {
    return value;
  }
}
