package jet.universe.resultfile;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Vector;

import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.datasource.JRResultSet;
import jet.datasource.JRResultSetException;

/**
 * Result set over the rows of a data buffer read from a result file. The columns asked for are
 * matched by name to the columns of the buffer's records; a column the buffer does not have
 * reads as null.
 */
public abstract class XResultFileResultSet extends JRResultSet {

  protected DbBuffer dbBuffer = null;
  /** the number of rows */
  protected int iRcdCount = 0;
  /** for each column of this result set, the cell of the buffer's records, or -1 */
  protected int[] columnIndex = new int[0];
  protected Vector colDescs = null;
  protected Record record = null;
  /** the row the cursor is on, -1 before the first */
  protected int iCurrent = -1;
  private boolean lastNull = false;

  /**
   * Resolves every column to a cell of the buffer once, by name. A null description maps to -1 and
   * reads as null. Must run before next().
   */
  protected void init(DbBuffer buffer, Vector colDescs) throws JRResultSetException {
    this.dbBuffer = buffer;
    this.colDescs = colDescs;
    // A null list gives a result set with no columns.
    int n = colDescs == null ? 0 : colDescs.size();
    columnIndex = new int[n];
    for (int i = 0; i < n; i++) {
      DbColDesc desc = (DbColDesc) colDescs.elementAt(i);
      columnIndex[i] = desc == null ? -1 : buffer.indexOfCell(desc.getColName());
    }
    initResultSet();
  }

  /**
   * Rewinds the buffer. The row count is fixed here from the buffer's current end.
   */
  protected void initResultSet() {
    record = dbBuffer.getRecordModel().createRecord();
    dbBuffer.restart();
    iCurrent = -1;
    iRcdCount = dbBuffer.getCurrentEnd();
  }

  public boolean next() throws JRResultSetException {
    // Returns false after close() and once every counted row has been read; the buffer is not
    // touched then.
    if (dbBuffer == null || iCurrent + 1 >= iRcdCount)
      return false;
    try {
      dbBuffer.nextRecord(record);
    }
    catch (SQLException e) {
      throw new JRResultSetException(e.getMessage());
    }
    // Advanced only after the record was read, so a failed read leaves the cursor where it was.
    iCurrent++;
    return true;
  }

  /**
   * A second call does nothing. Afterwards next() always returns false.
   */
  public void close() throws JRResultSetException {
    if (dbBuffer == null)
      return;
    try {
      if (dbBuffer instanceof UDbBuffer)
        ((UDbBuffer) dbBuffer).close();
      else
        dbBuffer.clearMem();
    }
    catch (SQLException e) {
      throw new JRResultSetException(e.getMessage());
    }
    dbBuffer = null;
  }

  /**
   * Refers to the column most recently read through cell().
   */
  public boolean wasNull() throws JRResultSetException {
    return lastNull;
  }

  /**
   * 1-based, as JDBC counts columns; 0 when there is no such column.
   */
  public int findColumn(String name) throws JRResultSetException {
    // Ignores case; the first match wins.
    for (int i = 0; colDescs != null && i < colDescs.size(); i++) {
      DbColDesc desc = (DbColDesc) colDescs.elementAt(i);
      if (desc != null && desc.getColName().equalsIgnoreCase(name))
        return i + 1;
    }
    return 0;
  }

  /**
   * The value of column i (1-based) of the current row, or null when it is null.
   */
  protected DbValue cell(int i) throws JRResultSetException {
    // Getters throw until next() has returned true.
    if (record == null || iCurrent < 0)
      throw new JRResultSetException("No current row");
    if (i < 1 || i > columnIndex.length)
      throw new JRResultSetException("Invalid column index: " + i);
    DbValue v = columnIndex[i - 1] < 0 ? null : record.getCell(columnIndex[i - 1]);
    // Set on every read, so wasNull reports the getter called last.
    lastNull = v == null || v.isNull();
    return lastNull ? null : v;
  }

  public String getString(int i) throws JRResultSetException {
    DbValue v = cell(i);
    if (v == null)
      return null;
    // A DbChar gives its own value; any other type gives its text.
    return v instanceof DbChar ? ((DbChar) v).get() : v.toString();
  }

  /**
   * A null reads as 0. Text is parsed after trimming, so " 12.5 " gives 12.5; text that is no
   * number throws.
   */
  private double number(int i) throws JRResultSetException {
    DbValue v = cell(i);
    if (v == null)
      return 0;
    if (v instanceof DbNumber)
      return ((DbNumber) v).doubleValue();
    if (v instanceof DbBit)
      return ((DbBit) v).get() ? 1 : 0;
    try {
      return Double.parseDouble(v.toString().trim());
    }
    catch (NumberFormatException e) {
      throw new JRResultSetException(e.getMessage());
    }
  }

  public int getInt(int i) throws JRResultSetException {
    DbValue v = cell(i);
    // A DbNumber is read directly; other values go through a double, and the cast drops the
    // fraction: "7.9" gives 7.
    if (v instanceof DbNumber)
      return ((DbNumber) v).intValue();
    return v == null ? 0 : (int) number(i);
  }

  public long getLong(int i) throws JRResultSetException {
    DbValue v = cell(i);
    if (v instanceof DbNumber)
      return ((DbNumber) v).longValue();
    return v == null ? 0 : (long) number(i);
  }

  /**
   * The narrowing cast wraps around: 70000 gives 4464.
   */
  public short getShort(int i) throws JRResultSetException {
    return (short) getInt(i);
  }

  /**
   * The narrowing cast wraps around: 300 gives 44.
   */
  public byte getByte(int i) throws JRResultSetException {
    return (byte) getInt(i);
  }

  public double getDouble(int i) throws JRResultSetException {
    return number(i);
  }

  public float getFloat(int i) throws JRResultSetException {
    return (float) number(i);
  }

  public boolean getBoolean(int i) throws JRResultSetException {
    DbValue v = cell(i);
    if (v == null)
      return false;
    if (v instanceof DbBit)
      return ((DbBit) v).get();
    if (v instanceof DbNumber)
      return ((DbNumber) v).intValue() != 0;
    // Text is true only for "true", ignoring case; any other text is false.
    return Boolean.valueOf(v.toString().trim()).booleanValue();
  }

  public BigDecimal getBigDecimal(int i, int scale) throws JRResultSetException {
    DbValue v = cell(i);
    if (v == null)
      return null;
    // A DbDecimal keeps its digits (2.345 at scale 2 gives 2.35). Any other value passes through a
    // double first.
    BigDecimal d = v instanceof DbDecimal ? ((DbDecimal) v).get() : new BigDecimal(number(i));
    return d.setScale(scale, BigDecimal.ROUND_HALF_UP);
  }

  public Date getDate(int i) throws JRResultSetException {
    DbValue v = cell(i);
    // A value that is not a date or time gives null rather than throwing.
    return v instanceof DbDateTime ? new Date(((DbDateTime) v).get()) : null;
  }

  public Time getTime(int i) throws JRResultSetException {
    DbValue v = cell(i);
    return v instanceof DbDateTime ? new Time(((DbDateTime) v).get()) : null;
  }

  public Timestamp getTimestamp(int i) throws JRResultSetException {
    DbValue v = cell(i);
    return v instanceof DbDateTime ? new Timestamp(((DbDateTime) v).get()) : null;
  }

  public byte[] getBytes(int i) throws JRResultSetException {
    DbValue v = cell(i);
    if (v == null)
      return null;
    // A value that is not binary gives the bytes of its text in the platform's default charset.
    return v instanceof DbBinary ? ((DbBinary) v).get() : v.toString().getBytes();
  }

  public InputStream getBinaryStream(int i) throws JRResultSetException {
    byte[] b = getBytes(i);
    // The whole value is held in memory.
    return b == null ? null : new ByteArrayInputStream(b);
  }
}
