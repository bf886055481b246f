/*
 * Holds a SQL TIMESTAMP cell as epoch milliseconds in value, plus the fraction of the second in
 * nanos, with the null flag inherited from DbDateTime. The setters taking a Timestamp, text, a
 * result row or another DbTimestamp all run normalizeValue. When value minus the millisecond part
 * of nanos is a whole second, value is stored as that whole second, so the fraction is not counted
 * twice. getTimestamp and toUtilDate rebuild a full instant from both fields. compareTo and equals
 * extend the parent's comparison with nanos.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.Timestamp;

import jet.datasource.JRHierarchicalDataset;

public class DbTimestamp extends DbDateTime {
  /**
   * Fraction of the second in nanoseconds, 0..999999999 when taken from a Timestamp.
   */
  public int nanos;

  /**
   * getTimestamp
   *
   * @return Timestamp
   */
  public java.sql.Timestamp getTimestamp() {
    java.sql.Timestamp ts = new java.sql.Timestamp(value);
    // setNanos replaces the fraction the Timestamp took from value, so the result is value's whole
    // seconds plus nanos.
    ts.setNanos(nanos);
    return ts;
  }

  /**
   * setTimestamp
   *
   * @param ts Timestamp
   */
  public void setTimestamp(java.sql.Timestamp ts) {
    set(ts);
  }

  /**
   * toUtilDate
   *
   * @return Date
   */
  public java.util.Date toUtilDate() {
    // Adds the millisecond part of nanos back, e.g. value 1000000 and nanos 123000000 give
    // 1000123.
    return new java.util.Date(value + nanos / 1000000);
  }

  /**
   * set
   *
   * @param value long
   * @param nanos int
   */
  public void set(long value, int nanos) {
    this.value = value;
    this.nanos = nanos;
    bNull = false;
    normalizeValue();
  }

  /**
   * set
   *
   * @param ts Timestamp
   */
  public void set(java.sql.Timestamp ts) {
    value = ts.getTime();
    nanos = ts.getNanos();
    bNull = false;
    normalizeValue();
  }

  /**
   * set
   *
   * @param r ResultSet
   * @param col int
   */
  public void set(ResultSet r, int col) throws java.sql.SQLException {
    java.sql.Timestamp ts = r.getTimestamp(col);
    if(ts != null){
      bNull = r.wasNull();
      value = ts.getTime();
      nanos = ts.getNanos();
    }else{
      // A null timestamp leaves value and nanos as they were; only the flag changes.
      bNull = true;
    }
    normalizeValue();

    convertToJVMTimeZone();
  }

  /**
   * set
   *
   * @param ads JRHierarchicalDataset
   * @param col int
   */
  public void set(JRHierarchicalDataset ads, int col) throws java.sql.SQLException {
    java.sql.Timestamp ts = ads.getTimestamp(col);
    if(ts != null){
      bNull = ads.wasNull();
      value = ts.getTime();
      nanos = ts.getNanos();
    }else{
      bNull = true;
    }

    normalizeValue();
  }


  public DbTimestamp() {
  }

  public DbTimestamp(java.sql.Timestamp x) {
    value = x.getTime();
    nanos = x.getNanos();
    normalizeValue();

    bNull = false;
  }

  public DbTimestamp(DbColDesc desc) {
    super(desc);
  }

  /**
   * toString
   *
   * @return String
   */
  public String toString() {
    if(bNull) return "NULL";
    return getTimestamp().toString();
  }

  /**
   * set
   *
   * @param x DbValue
   */
  public void set(DbValue x) {
    value = ((DbTimestamp) x).value;
    nanos = ((DbTimestamp) x).nanos;
    bNull = x.bNull;

    normalizeValue();
  }

  /**
   * setValue
   *
   * @param x DbValue
   */
  public void setValue(DbValue x) {
    if (x instanceof DbTimestamp) {
      set(x);
    }
    else super.setValue(x);
  }

  /**
   * setValue
   *
   * @param val String
   */
  public void setValue(String val) {
    final Timestamp theTS = Timestamp.valueOf(val);
    value = theTS.getTime();
    nanos = theTS.getNanos();
    bNull = false;
    normalizeValue();
  }

  /**
   * compareTo
   *
   * @param x DbValue
   * @return int
   */
  public int compareTo(DbValue x) {
    DbTimestamp d = (DbTimestamp) x;
    int sign = super.compareTo(x);
    // Nanos break ties only when the parent finds the two equal and this cell is not null.
    if (sign == 0 && !bNull) {
      if (nanos < d.nanos)
        sign = -1;
      else if (nanos > d.nanos)
        sign = 1;
    }
    return sign;
  }

  /**
   * normalizeValue
   */
  private void normalizeValue() {
    // Example: value 1000123 and nanos 123000000 give 1000123 - 123 = 1000000, a whole second, so
    // value becomes 1000000; value 1000500 with the same nanos fails the test and is kept.
    if((value - nanos / 1000000) % 1000 == 0)
        value -= (nanos / 1000000);
  }

  /**
   * equals
   *
   * @param x DbValue
   * @return boolean
   */
  public boolean equals(DbValue x) {
    DbTimestamp l = (DbTimestamp) x;
    if (l.bNull != bNull)
      return false;
    else if (bNull)
      return true;
    return nanos == l.nanos && super.equals(x);
  }

  /**
   * setNanos
   *
   * @param nanos int
   */
  public void setNanos(int nanos) {
    this.nanos = nanos;
  }

  /**
   * getNanos
   *
   * @return int
   */
  public int getNanos() {
    return nanos;
  }

  public Object clone() {
    DbTimestamp c = new DbTimestamp(desc);
    c.bNull = bNull;
    c.value = value;
    c.nanos = nanos;
    normalizeValue();
    return c;
  }
}
