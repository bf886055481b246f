/*
 * Abstract base for one typed database cell: a column descriptor plus a null flag that starts
 * true, so a new cell reads as NULL until a setter runs. Subclasses fill it from a ResultSet,
 * another cell or text, and supply comparison, equality, cloning and the string form. makeDbValue
 * picks the subclass from a descriptor. The QuickSortableNode and DbValueable comparisons and
 * equals(Object) forward to the typed methods, which in the subclasses shown cast their argument
 * to their own type.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.Types;

import jet.datasource.JRHierarchicalDataset;
import jet.util.DbValueable;
import jet.util.QuickSortableNode;

public abstract class DbValue implements QuickSortableNode, DbValueable {
  public DbColDesc desc = null;
  public boolean bNull = true;

  /**
   * Shared static descriptors, each with an empty name; a change to one is seen by every cell
   * holding it.
   */
  public static DbColDesc DOUBLE_DESC = new DbColDesc("", Types.DOUBLE, 15, 2, 2);
  public static DbColDesc CURRENCY_DESC = new DbColDesc("", Types.DECIMAL, 19, 2, 2, true);
  public static DbColDesc DATE_DESC = new DbColDesc("", Types.DATE, 15, 0, 2);
  public static DbColDesc TIME_DESC = new DbColDesc("", Types.TIME, 15, 0, 2);
  public static DbColDesc CHAR_DESC = new DbColDesc("", Types.CHAR, 30, 0, 2);
  public static DbColDesc INTEGER_DESC = new DbColDesc("", Types.INTEGER, 15, 0, 2);


  /**
   * update the column descriptor if needed
   * @param v DbValue
   */
  public void setfoo(DbValue v) {
    // Adopts the other cell's descriptor only when it has one, then copies the value and null flag
    // through the subclass set.
    if (v.desc != null)
      desc = v.desc;
    set(v);
  }

  public int getPrecision() {
    // getPrecision, getScale, isCurrency and getSqlType read desc, so they throw
    // NullPointerException on a cell built with the no-argument constructor and never given a
    // descriptor.
    return desc.precision;
  }

  public abstract void set(ResultSet r, int col) throws java.sql.SQLException;

  /**
   * set
   *
   * @param ads JRHierarchicalDataset
   * @param col int
   */
  public void set(JRHierarchicalDataset ads, int col) throws java.sql.SQLException {

  }

  public abstract void set(DbValue x);

  /**
   * setValue (does not change fixed precision or scale)
   *
   * @param x DbValue
   */
  public void setValue(DbValue x) {
    set(x);
  }

  public abstract void setValue(String val);

  public DbValue() {
  }

  public DbValue(DbColDesc desc) {
    this.desc = desc;
  }

  public abstract String toString();

  public int getScale() {
    return desc.scale;
  }


  public boolean isCurrency() {
    return desc.isCurrency();
  }


  public void setNull() {
    bNull = true;
  }

  /**
   * compareTo
   *
   * @param x QuickSortableNode
   * @return int
   */
  public int compareTo(QuickSortableNode x) {
    return compareTo((DbValue) x);
  }

  /**
   * compareTo
   *
   * @param x DbValueable
   * @return int
   */
  public int compareTo(DbValueable x) {
    return compareTo((DbValue) x);
  }

  public abstract int compareTo(DbValue x);

  /**
   * makeDbValue
   *
   * @param desc DbColDesc
   * @return DbValue
   */
  public final static DbValue makeDbValue(DbColDesc desc) {
    DbValue cell = null;
    // The array flag is checked before sqlType; any type not listed, such as VARBINARY, yields
    // null, so callers must check the result.
    if (desc.isArray()) {
        cell = new DbArray(desc);
    }
    else
      switch (desc.sqlType) {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
        case Types.CLOB:
          cell = new DbChar(desc);
          break;
        case Types.INTEGER:
          cell = new DbInteger(desc);
          break;
        case Types.NUMERIC:
        case Types.DECIMAL:
          cell = new DbDecimal(desc);
          break;
        case Types.SMALLINT:
          cell = new DbSmallInt(desc);
          break;
        case Types.BIGINT:
          cell = new DbBigInt(desc);
          break;
        case Types.TINYINT:
          cell = new DbTinyInt(desc);
          break;
        case Types.REAL:
        case Types.FLOAT:
          cell = new DbReal(desc);
          break;
        case Types.DOUBLE:
          cell = new DbDouble(desc);
          break;
        case Types.BINARY:
        case Types.LONGVARBINARY:
        case Types.BLOB:
          cell = new DbBinary(desc);
          break;
        case Types.BIT:
          cell = new DbBit(desc);
          break;
        case Types.DATE:
          cell = new DbDate(desc);
          break;
        case Types.TIME:
          cell = new DbTime(desc);
          break;
        case Types.TIMESTAMP:
          cell = new DbTimestamp(desc);
          break;
      }
    return cell;
  }

  public abstract boolean equals(DbValue x);

  /**
   * equals
   *
   * @param o Object
   * @return boolean
   */
  public boolean equals(Object o) {
    // Non-cells are never equal; any DbValue goes to the subclass equals, which may throw
    // ClassCastException for a different subclass.
    if (o instanceof DbValue)
      return equals((DbValue) o);
    else return false;
  }

  public boolean isNull() {
    return bNull;
  }

  public DbColDesc getColDesc() {
    return desc;
  }

  public void setColDesc(DbColDesc desc) {
    this.desc = desc;
  }

  public abstract Object clone();

  public int getSqlType() {
    return desc.sqlType;
  }
}
