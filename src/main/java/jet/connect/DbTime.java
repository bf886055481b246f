package jet.connect;

import java.sql.ResultSet;
import java.sql.Time;

import jet.datasource.JRHierarchicalDataset;

/**
 * Time type holder
 */
public class DbTime extends DbDateTime
{

   /**
   * set
   *
   * @param r ResultSet
   * @param col int
   */
  public void set(ResultSet r, int col) throws java.sql.SQLException {
    java.util.Date date = r.getTime(col);
    // A null Time marks the cell NULL and leaves value unchanged.
    if(date != null){
    	value = date.getTime();
    	bNull = r.wasNull();
		  // Only this ResultSet overload shifts to the JVM time zone; the JRHierarchicalDataset
		  // overload does not.
		  convertToJVMTimeZone();
    }else{
    	bNull = true;
    }
  }

  /**
   * set
   *
   * @param ads JRHierarchicalDataset
   * @param col int
   */
  public void set(JRHierarchicalDataset ads, int col) throws java.sql.SQLException {
    java.util.Date date = ads.getTime(col);
    if(date != null){
    	value = date.getTime();
    	bNull = ads.wasNull();
    }else{
    	bNull = true;
    }
  }

  /**
   * set
   *
   * @param x DbValue
   */
  public void set(DbValue x) {
    value = ((DbTime) x).value;
    bNull = x.bNull;
  }

  /**
   * setValue
   *
   * @param val String
   */
  public void setValue(String val) {
    // Expects hh:mm:ss. Time.valueOf throws IllegalArgumentException otherwise, leaving both
    // fields unchanged.
    value = Time.valueOf(val).getTime();
    bNull = false;
  }

  /**
   * toString
   *
   * @return String
   */
  public String toString() {
    if (bNull)
      return "NULL";
    return getTime().toString();
  }

  public DbTime() {
  }

  public DbTime(java.sql.Time x) {
    value = x.getTime();
    bNull = false;
  }

  public DbTime(DbColDesc desc) {
    super(desc);
  }

  /**
   * getTime
   *
   * @return Time
   */
  public java.sql.Time getTime() {
    // Builds a new Time on each call, so changing it never changes this cell.
    return new java.sql.Time(value);
  }

  /**
   * setTime
   *
   * @param time Time
   */
  public void setTime(java.sql.Time time) {
    value = time.getTime();
    bNull = false;
  }

  public Object clone() {
    DbTime c = new DbTime(desc);
    c.bNull = bNull;
    c.value = value;
    return c;
  }
}
