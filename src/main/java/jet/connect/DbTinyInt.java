/*
 * Holds a SQL TINYINT cell as an int in 0..255, reading the driver's byte as unsigned, with the
 * inherited null flag. Like the other integer cells, two nulls compare equal and null sorts below
 * any value. compareTo and equals cast their argument to DbTinyInt, so comparing against another
 * cell type throws ClassCastException.
 */
package jet.connect;

import java.sql.ResultSet;

import jet.datasource.JRHierarchicalDataset;

public class DbTinyInt extends DbNumber {
  public int value;

 public int get() {
    return value;
  }

  public void set(byte x) {
    value = x;
    bNull = false;
  }

   /**
   * set
   *
   * @param r ResultSet
   * @param col int
   */
  public void set(ResultSet r, int col) throws java.sql.SQLException {
    // Masking turns the signed byte into 0..255, e.g. -1 becomes 255; wasNull must come after the
    // read it reports on.
    value = r.getByte(col)& 0xFF;
    bNull = r.wasNull();
  }

  /**
   * set
   *
   * @param ads JRHierarchicalDataset
   * @param col int
   */
  public void set(JRHierarchicalDataset ads, int col) throws java.sql.SQLException {
    value = ads.getByte(col)& 0xFF;
    bNull = ads.wasNull();
  }

  public String toString() {
    if (bNull)
      return "NULL";
    return String.valueOf(value);
  }

  public DbTinyInt() {
  }

  public DbTinyInt(DbColDesc desc) {
    super(desc);
  }

  public int intValue() {
    return value;
  }

  public double doubleValue() {
    return value;
  }

  public void set(DbValue x) {
    value = ((DbTinyInt) x).value;
    bNull = x.bNull;
  }

  public void setValue(DbNumber x) {
    if (x instanceof DbTinyInt)
      set(x);
    else {
      bNull = x.bNull;
      if (!bNull)
        value = x.byteValue();
    }
  }

  public void setValue(String val) {
    // Text in -128..255 is accepted and stored as unsigned 0..255; text outside that range
    // throws NumberFormatException.
    int v = Integer.parseInt(val);
    // Example: "200" takes the first branch and stays 200, while "-1" goes through Byte.parseByte
    // and is masked to 255.
    value = (v > 127 && v <= 255 ? v : Byte.parseByte(val)) & 0xFF;
    bNull = false;
  }

  /**
   * compareTo
   *
   * @param x DbValue
   * @return int
   */
  public int compareTo(DbValue x) {
    DbTinyInt l = (DbTinyInt) x;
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
    DbTinyInt l = (DbTinyInt) x;
    if (l.bNull != bNull)
      return false;
    else if (bNull)
      return true;
    if (value != l.value)
      return false;
    return true;
  }

  public Object clone() {
    DbTinyInt c = new DbTinyInt(desc);
    c.bNull = bNull;
    c.value = value;
    return c;
  }

  public byte byteValue() {
    // The cast folds 128..255 back to negative bytes, e.g. 200 gives -56, whereas shortValue keeps
    // 200.
    return (byte) value;
  }

  public short shortValue() {
    return (short) value;
  }
}
