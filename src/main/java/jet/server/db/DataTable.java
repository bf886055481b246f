/*
 * Declares table-level database operations addressed by table name: creating, checking and
 * dropping tables and views; adding, updating and deleting records given as a pair of parallel
 * string arrays; counting records and reading the minimum or maximum of a field under a where
 * clause; and running raw queries. The record mutators take a docommit flag, and commit and
 * checkDoCommit are also exposed on their own.
 */
package jet.server.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 数据表
 */
public interface DataTable {

    void close();

    boolean dropView(String viewName);

    int getRecordAmount(String tableName, String fieldName, String condition);

    boolean delRecord(String tableName, String idFieldName, boolean docommit);

    boolean addRecord(String tableName, String[] recordsTemplet, String[] recordsValue, boolean docommit);

    boolean hasTable(String tableName) throws SQLException;

    boolean createTable(String tableName, ColumnDescImpl[] prop);

    StringBuffer cleanedBuffer();

    String sqlWhere(String where);

    int getMinFieldValue(String tableName, String fieldName, String where);

    int getMaxFieldValue(String tableName, String fieldName, String where);

    ResultSet getResultSet(String tableName, String fieldNames, String where, boolean returnResultEvenEmpty);

    void checkDoCommit(boolean docommit);

    boolean commit();

    ResultSet execQuery(String sql);

    boolean createView(String tableName, String viewName, String fieldNames, String where);

    boolean dropTable(String tableName);

    boolean updRecord(String tableName, String[] recordsTemplet, String[] recordsValue, String idFieldName, boolean docommit);

}
