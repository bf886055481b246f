package jet.connect.jdbms;

import java.sql.SQLException;
import java.util.Hashtable;

/**
 * The layouts of the tables of the file database, by table name. A table is made known with
 * createTable before JDbConnection opens it by name.
 */
public class JDbTables {
  /**
   * There is one map for the whole JVM, keyed by table name. A second createTable with the same
   * name replaces the earlier layout.
   */
  private static Hashtable tables = new Hashtable();

  public static void createTable(JDbTableDesc desc) {
    tables.put(desc.getTableName(), desc);
  }

  public static JDbTableDesc getTableDesc(String tableName) {
    return (JDbTableDesc) tables.get(tableName);
  }

  /**
   * A new record model of the table's layout, with no records yet.
   */
  public static JDbRecordModel getRecordModel(String tableName) throws SQLException {
    JDbTableDesc desc = getTableDesc(tableName);
    if (desc == null)
      throw new SQLException("Unknown table(" + tableName + ")");
    // The model gets fresh copies from getColDescs, so changing it leaves the stored layout as it
    // was.
    return new JDbRecordModel(desc.getColDescs(), 0);
  }
}
