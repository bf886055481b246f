/*
 * Stores ACL headers in a table named ACLS_1 through a DataTable, following the same pattern as
 * the entry table. newInstance builds the four column definitions, creates the table if it is
 * missing and seeds lastID from the highest stored id; addRecord then assigns ids from that
 * counter. Queries are put together as WHERE text, and toRecord maps rows back to AclRecord.
 * Within this class, lastID is changed only by the constructor and by synchronized nextID.
 */
package jet.server.db.security;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Vector;

import jet.server.db.ColumnDescImpl;
import jet.server.db.DBToolkit;
import jet.server.db.DataTable;
import jet.server.log.ServiceLogger;

/**
 * 
 * AclTable 操作层实现类
 */
public class AclTableImpl implements AclTable 
{
    // 表版本
	public final static int version = 1;
	//  表名
	private final String tableName = "ACLS_"+version;
    //  关系型数据库表接口
    private DataTable dataTable = null;
  //  表列结构
    private static ColumnDescImpl[] columns = null;
    
    public synchronized void close()
    {
    	dataTable.close();
    }
    
    private synchronized int nextID()
    {
    	// Pre-increments the counter, so if maxID returned 12 the first addRecord gets id 13.
    	return ++lastID;
    }
    
    
  /**
   * Description:  dataTable连接初始化、表初始化、表字段初始化、表maxID赋值给lastID
   * @param dataTable 关系型数据库表接口
   */
    private AclTableImpl(DataTable dataTable) throws SQLException
    {
    	this.dataTable = dataTable;
    	// Columns must exist before createTable and maxID, because both read them.
    	initColumns();
    	// An existing table is kept unchanged; a failed create is only logged, and construction
    	// carries on.
    	if (dataTable.hasTable(tableName))
    	    ;
    	else {
    		boolean ret = dataTable.createTable(tableName, columns);
    		if(ret!=true)
            {
            	if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE)) 
            		ServiceLogger.logError("create table " + tableName + "error!", ServiceLogger.LEVEL_CONSIDERABLE);
            }
    	}
        
        // lastID is declared below, but its initializer to -1 runs before this constructor body,
        // so this assignment is the value that stays.
        lastID = maxID();
    }
    
    int lastID = -1;
    
  /**
   * Description:  增加acl报告
   * @param name creatorName createTime
   */
    public synchronized AclRecord addRecord(String name, String creatorName, Date createTime)
    {
    	// The id is taken before the insert, so a failed insert leaves that id unused.
    	AclRecord record = new AclRecord(nextID(), name, creatorName, createTime);
    	
    	String fieldNames[] = new String[4];
    	String fieldValues[] = new String[4];
    	
    	fieldNames[0] = columns[0].getColName();
    	fieldNames[1] = columns[1].getColName();
    	fieldNames[2] = columns[2].getColName();
    	fieldNames[3] = columns[3].getColName();
    	
    	fieldValues[0] = String.valueOf(record.getID());
    	// Both text values go through encStringForSQL; the id and the time go in as decimal text.
    	fieldValues[1] = DBToolkit.encStringForSQL(name);
    	fieldValues[2] = DBToolkit.encStringForSQL(creatorName);
    	// createTime is stored as epoch milliseconds; toRecord turns it back into a Date through
    	// setCreateTime(long).
    	fieldValues[3] = String.valueOf(createTime.getTime());
    	
    	// Returns the in-memory record on success and null otherwise, without reading the row
    	// back.
    	return dataTable.addRecord(tableName, fieldNames, fieldValues, true) ? record : null;
    }

   /**
    * Description:  删除acl报告
    * @param id recordID
    */
    public synchronized boolean deleteRecord(int id)
    {
        // Removes only the ACL row; nothing in this class removes the rows in ACLENTRYS_1 that
        // carry the same aclID.
        StringBuffer condition = new StringBuffer();
        condition.append("WHERE ");    
        condition.append(columns[0].getColName());
        condition.append("=");
        condition.append(id);
                
        return dataTable.delRecord(tableName, 
        		                   condition.toString(), 
        		                   true);
    }

   /**
    * Description: 获取AclRecord报告
    * @param id recordID
    */
    public synchronized AclRecord getRecordByID(int id)
    {
        String selectedFields = "*";
        StringBuffer condition = new StringBuffer();
        condition.append("WHERE ");    
        condition.append(columns[0].getColName());
        condition.append(" = ");
        condition.append(id);

        ResultSet rs = dataTable.getResultSet(tableName, 
                                              selectedFields, 
                                              condition.toString(),
                                              true);
                                                        
        AclRecord record = null;                                      
        try
        {
            // The last matching row wins; no match or a read error yields null.
            while(rs.next())
            {
                record = toRecord(rs);
            }
        }
        catch(SQLException e)
        {
            record = null;
            ServiceLogger.logError(e);
        }
        finally
        {
            try
            {
                if(rs != null)
                {
                    rs.close();
                }
            }
            catch(Exception ex)
            {
                ServiceLogger.logError(ex);
            }
        }
        
        return record; 
    }

   /**
    * Description:  AclTableImpl 实体构建类
    */
    public static AclTableImpl newInstance(DataTable dataTable)
    {
    	AclTableImpl aclTable = null;
    	try
    	{
    		// A SQLException from the constructor is logged and null is returned, so callers must
    		// check for null.
    		aclTable = new AclTableImpl(dataTable);
    	}
    	catch(SQLException e)
    	{
    		if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE)) 
    			ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
    	}
    	
    	return aclTable;
    }
    
    
  /**
   * Description: 分析结果集-Acl报告
   */
    private synchronized AclRecord toRecord(ResultSet rs) 
    {
    	AclRecord record = new AclRecord();
    	
    	ColumnDescImpl[] colDesc = columns;
    	
    	try
    	{
    		// Fields are read by column name, so their order here does not matter.
    		record.setName(rs.getString(colDesc[1].getColName()));
    		record.setCreatorName(rs.getString(colDesc[2].getColName()));
    		record.setCreateTime(rs.getLong(colDesc[3].getColName()));
    		record.setRecordID(rs.getInt(colDesc[0].getColName()));
    	}
    	catch(SQLException e)
    	{
    		// On failure null is returned, and getRecordByID and getRecordByName pass that null
    		// on.
    		record = null;
    		ServiceLogger.logError(e);
    	}
    	
    	return record;
    }
    
   /**
    * Description: 表字段初始化
    */
    private void initColumns()
    {
    	// Position matters to every method: 0 id, 1 name, 2 creatorName, 3 createTime. name is
    	// VARCHAR 64 and creatorName is VARCHAR 32.
    	columns = new ColumnDescImpl[4];
    	
    	// the first key is the primary key
    	columns[0] = new ColumnDescImpl("id",
    									Types.INTEGER,
    									0,
    									false,
    									true,
    									true,
    									true);
    	
    	columns[1] = new ColumnDescImpl("name",
    									Types.VARCHAR,
    									64,
 								        false,
 								        false,
 								        false,
 								        true);
    	
    	columns[2] = new ColumnDescImpl("creatorName",
    									Types.VARCHAR,
    									32,
    									false,
    									false,
    									false,
    									true);

    	
    	// BIGINT holds the millisecond value that addRecord writes from Date.getTime().
    	columns[3] = new ColumnDescImpl("createTime",
    									Types.BIGINT,
    									0,
    									false,
    									false,
    									false,
    									false);
    }
    
   /**
    * Description: 获去表中最大主键值 
    */
    private synchronized int maxID()
    {
        String fieldName = columns[0].getColName();
        
        // A null condition asks for the maximum over the whole table; the constructor is the only
        // caller.
        return dataTable.getMaxFieldValue(tableName, fieldName, null);
    }

    /**
     * Description:从表中获取所有ACLID
     */
    public synchronized Vector getAllAclID()
    {
    	String fieldNames = columns[0].getColName();
    	// Selects only the id column with an empty condition, so every row comes back;
    	// rs.getInt(1) reads that single selected column by position.
    	ResultSet rs = dataTable.getResultSet(tableName, fieldNames, "", false);
    	Vector acls = new Vector();
    	try
        {
            while(rs.next())
            {
               // IDs are returned as Strings, so id 13 becomes "13".
               acls.add(String.valueOf(rs.getInt(1)));
            } 
        }
        catch(SQLException e)
        {
        	// A read error makes the result null rather than a partial list; no rows gives an
        	// empty Vector.
        	acls = null;
            ServiceLogger.logError(e);
        }
        finally
        {
            try
            {
                if(rs != null)
                {
                    rs.close();
                }
            }
            catch(Exception ex)
            {
                ServiceLogger.logError(ex);
            }
        }
        return acls;
    }
    
   /**
    * Description:获取AclRecord报告
    * @param name acl名称
    */
    public synchronized AclRecord getRecordByName(String name)
    {
    	String selectedFields = "*";
        StringBuffer condition = new StringBuffer();
        condition.append("WHERE ");    
        condition.append(columns[1].getColName());
        condition.append(" = ");
        // The name goes through encStringForSQL before it is put into the condition, as in every
        // name comparison in these tables.
        condition.append(DBToolkit.encStringForSQL(name));

        ResultSet rs = dataTable.getResultSet(tableName, 
                                              selectedFields, 
                                              condition.toString(),
                                              true);
                                                        
        AclRecord record = null;                                      
        try
        {
            // If several rows share the name, each overwrites record, so the last one read is
            // returned.
            while(rs.next())
            {
                record = toRecord(rs);
            }
        }
        catch(SQLException e)
        {
            record = null;
            ServiceLogger.logError(e);
        }
        finally
        {
            try
            {
                if(rs != null)
                {
                    rs.close();
                }
            }
            catch(Exception ex)
            {
                ServiceLogger.logError(ex);
            }
        }
        
        return record; 
    }
    
}
