/*
 * Tests records against a filter and exposes the buffer collecting matches.
 */
package jet.util;

import java.sql.SQLException;

import jet.connect.DbBuffer;
import jet.connect.Record;

public interface FilterBufferInfo {
  public boolean compare(Record record) throws SQLException;

  public DbBuffer getRetBuffer();
}
