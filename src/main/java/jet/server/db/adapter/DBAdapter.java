/*
 * Declares what a database dialect adapter offers: statement execution, formatting values as SQL
 * literals, creating and dropping tables, insert, select, update and delete of rows, and identity
 * numbers through an ID generator and connector set by the caller.
 */
package jet.server.db.adapter;

import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.Connector;
import jet.server.db.core.IDGenerator;

public interface DBAdapter
{
    /**
     * DBAccessdb calls this when an identity column is written without a value, and inlines the
     * returned number into the statement.
     */
    int getID(Table table, Field field) throws SQLException;
	
    void setID(Table table, Field field, int id) throws SQLException;
	
    boolean execute(String str) throws SQLException;
	
    String formatValue(String str);
	
    /**
     * In DBAccessdb a null argument to any of the date and time overloads yields the unquoted
     * keyword NULL.
     */
    String formatValue(java.sql.Date date);
	
    String formatValue(java.sql.Time time);
	
    String formatValue(java.sql.Timestamp timestamp);
	
    int executeUpdate(String str) throws SQLException;
	
    Recordset executeQuery(Field[] fields, String str, int maxRows)
	throws SQLException;
	
    String formatValue(boolean bool);
	
    boolean createTable(Table table) throws SQLException;
	
    int insert(Table table, FieldValue[] fieldvalues) throws SQLException;
	
    int insert(Table table, List list) throws SQLException;
	
    Recordset select(Field[] fields, Table[] tables, String condition,
		     boolean distinct) throws SQLException;
	
    /**
     * In DBAccessdb the condition is appended after the FROM list with its own keyword, and
     * maxRows is handed on to executeQuery.
     */
    Recordset select(Field[] fields, Table[] tables, String condition,
		     boolean distinct, int maxRows) throws SQLException;
	
    int update(Table table, FieldValue[] fieldvalues, String str)
	throws SQLException;
	
    void setConnector(Connector connector);
	
    int delete(Table table, String str) throws SQLException;
	
    void setIDGenerator(IDGenerator idgenerator);
	
    boolean dropTable(Table table) throws SQLException;
	
    String getDefaultSchema(String str, DatabaseMetaData databasemetadata);
}
