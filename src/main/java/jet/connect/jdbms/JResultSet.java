package jet.connect.jdbms;

import java.io.IOException;
import java.sql.SQLException;

/**
 * The rows of a table of the file database that match a where clause (JDbConnection.select):
 * nextRecord moves to the next match and loads it into this record.
 */
public interface JResultSet {
  /**
   * The index of the next matching live row, now loaded; -1 when there is none.
   */
  public int nextRecord();

  public void setCursor(int cursor);

  /**
   * Appends the values now held as a new row; returns its index.
   */
  public int insert() throws SQLException;

  /**
   * Marks the current row deleted and moves to the next match.
   */
  public void delete() throws SQLException;

  public void deleteAll() throws SQLException;

  public void commit() throws SQLException, IOException;

  public int getRecordCount();

  /**
   * The clause nextRecord tests each live row against.
   */
  public void setWhere(JDbWhere where);

  public void close() throws SQLException;
}
