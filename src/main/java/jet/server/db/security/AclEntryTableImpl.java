/*
 * Stores ACL entries in a relational table named ACLENTRYS_1 through a DataTable, builds each
 * WHERE clause as text, and maps result rows to AclEntryRecord objects. newInstance runs the
 * private constructor, which defines the six columns, creates the table when it is absent and
 * seeds lastID from the largest stored entry ID. After that, addRecord draws new entry IDs from
 * that counter in memory instead of leaving them to the database. Every public method is
 * synchronized on the instance, and lookups return null or an empty Vector when nothing matches.
 */
package jet.server.db.security;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.server.db.ColumnDescImpl;
import jet.server.db.DBToolkit;
import jet.server.db.DataTable;
import jet.server.log.ServiceLogger;

/**
 * 
 * AclEntryTable 操作层实现类
 */
public class AclEntryTableImpl implements AclEntryTable
{
//	表版本
    public static final int version = 1;
  //  表名
    private final String tableName = "ACLENTRYS_" + version;
//  关系型数据库表接口
    private DataTable dataTable = null;
//  表列结构
    private static ColumnDescImpl[] columns = null;
    
    /**
     * Holds the last entry ID handed out. It is -1 only until the constructor overwrites it with
     * maxID(); nextID pre-increments it, so if maxID() returns 7 the next addRecord uses entry ID
     * 8.
     */
    private int lastID = -1 ;
    
    /**
     * Description:  关闭dataTable连接
     */
    public synchronized void close()
    {
        // Delegates to the DataTable supplied at construction; later calls on this instance still
        // use that same object.
        dataTable.close();
    }
    
  /**
   * Description:  dataTable连接初始化、表初始化、表字段初始化、表maxID赋值给lastID
   * @param dataTable 关系型数据库表接口
   */
    private AclEntryTableImpl(DataTable dataTable) throws SQLException
    {
        this.dataTable = dataTable;

        // Columns must be defined first, because createTable and maxID both read the columns
        // array.
        initColumns();

        // The empty branch keeps an existing table as it is; only a missing table is created.
        if(dataTable.hasTable(tableName))
        ;
        else
        {
            boolean ret = dataTable.createTable(tableName, columns);
            // A failed create is only logged, and only if that level is enabled; construction
            // still goes on to call maxID.
            if( ! ret )
            {
            	if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE)) 
            		ServiceLogger.logError("create table " + tableName + "error!", ServiceLogger.LEVEL_CONSIDERABLE);
            }
        }

        // Without this seed the first added entry would get ID 0, whatever IDs are already stored.
        lastID = maxID();
    }

  /**
   * Description:  增加AclEntryRecords报告
   * @param aclID AclID  principalType 实体类型-(USER EXTERNALUSER ANYONE) ;
   * principalName 名字;   posPermissions 正权限;  negPermissions 负权限;
   */
    public synchronized AclEntryRecord addRecord(int aclID,
    											 byte principalType,
                                                 String principalName,
                                                 int posPermissions,
                                                 int negPermissions)
    {
        // The entry ID is taken from nextID before the insert is tried, so a failed insert still
        // uses up that number and leaves a gap.
        AclEntryRecord record = new AclEntryRecord(nextID(),
        										   aclID,
                                                   principalType,
                                                   principalName,
                                                   posPermissions,
                                                   negPermissions);
        // Names and values are paired by index in the column order set by initColumns, and all six
        // columns are written, including the primary key.
        String fieldNames[] = new String[6];
        String fieldValues[] = new String[6];

        fieldNames[0] = columns[0].getColName();
        fieldNames[1] = columns[1].getColName();
        fieldNames[2] = columns[2].getColName();
        fieldNames[3] = columns[3].getColName();
        fieldNames[4] = columns[4].getColName();
        fieldNames[5] = columns[5].getColName();

        fieldValues[0] = String.valueOf(record.getEntryID());
        fieldValues[1] = String.valueOf(aclID);
        fieldValues[2] = String.valueOf(principalType);
        // Only the principal name goes through encStringForSQL; numbers are written as decimal
        // text, so a principalType byte of -1 becomes "-1".
        fieldValues[3] = DBToolkit.encStringForSQL(principalName);
        fieldValues[4] = String.valueOf(posPermissions);
        fieldValues[5] = String.valueOf(negPermissions);

        // Returns the in-memory record only when DataTable reports success, otherwise null; the
        // row is not read back from the table.
        return dataTable.addRecord(tableName ,
        						   fieldNames ,
        						   fieldValues ,
        						   true)? record : null;
    }
    
  /**
   * Description: 获取AclEntryRecord报告
   * @param id aclID  name principalType 实体类型-(USER EXTERNALUSER ANYONE)    
   */
    public synchronized AclEntryRecord getAclEntryRecord(int id, String name, byte type)
    {
        String selectedFields = "*";
        // Builds, for example, WHERE aclID = 5 AND principalName = <encoded name> AND
        // principalType=2 from columns 1, 3 and 2.
        StringBuffer condition = new StringBuffer();
        condition.append("WHERE ");
        condition.append(columns[1].getColName());
        condition.append(" = ");
        condition.append(id);
        condition.append(" AND ");
        condition.append(columns[3].getColName());
        condition.append(" = ");
        condition.append(DBToolkit.encStringForSQL(name));
        condition.append(" AND ");
        condition.append(columns[2].getColName());
        condition.append("=");
        condition.append(String.valueOf(type));

        ResultSet rs = dataTable.getResultSet(tableName, 
        							          selectedFields, 
		                                      condition.toString(), 
		                                      false); 

        AclEntryRecord record = null;
        try
        {
            // When several rows match, each one overwrites record, so the last row read is
            // returned; with no rows the result stays null.
            while(rs.next())
            {
                record = toRecord(rs);
            }
        }
        catch(SQLException e)
        {
            // A read error drops any row already mapped and returns null, the same result as no
            // match.
            record = null;
            ServiceLogger.logError(e);
        }
        finally
        {
            try
            {
                // Closing is guarded and any failure is only logged, so it cannot change the value
                // that is returned.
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
   * Description:  根据aclID删除AclEntryRecord
   * @param aclID AclID
   */
    public synchronized boolean deleteRecord(int id)
    {
        // The id is compared with aclID (column 1), so one call removes every entry of that ACL.
        StringBuffer condition = new StringBuffer();
        condition.append("WHERE ");
        condition.append(columns[1].getColName());
        condition.append("=");
        condition.append(id);

        return dataTable.delRecord(tableName,
                                   condition.toString(),
                                   true);
    }

  /**
   * Description:  根据aclID\name\type删除AclEntryRecord
   * @param aclID AclID  name  type 实体类型-(USER EXTERNALUSER ANYONE) 
   */
    public synchronized boolean deleteRecord(int id, String name, byte type)
    {
        // Narrows the delete to one principal within one ACL; all three conditions must hold, and
        // the result is whatever delRecord reports.
        StringBuffer condition = new StringBuffer();
        condition.append("WHERE ");
        condition.append(columns[1].getColName());
        condition.append("=");
        condition.append(id);
        condition.append(" AND ");
        condition.append(columns[3].getColName());
        condition.append("=");
        condition.append(DBToolkit.encStringForSQL(name));
        condition.append(" AND ");
        condition.append(columns[2].getColName());
        condition.append("=");
        condition.append(String.valueOf(type));

        return dataTable.delRecord(tableName,
                                   condition.toString(),
                                   true);
    }
 
  /**
   * Description:  根据name\type删除AclEntryRecord
   * @param name 名字  type 实体类型-(USER EXTERNALUSER ANYONE)
   */
    public synchronized boolean deleteRecord(String name, byte type)
    {
        // With no aclID condition, this removes that principal's entries from every ACL.
        StringBuffer condition = new StringBuffer();
        condition.append("WHERE ");   
        condition.append(columns[3].getColName());
        condition.append(" = ");
        condition.append(DBToolkit.encStringForSQL(name));
        condition.append(" AND ");
        condition.append(columns[2].getColName());
        condition.append(" = ");
        condition.append(String.valueOf(type));

        return dataTable.delRecord(tableName,
                                   condition.toString(),
                                   true);
    }
    
    /**
     * Looks the entry up by its ID, then updates by that entry's aclID, name and type rather than
     * by entryID, so any other row with the same three values gets the same posPermissions.
     */
    public synchronized boolean updatePermissions(int entryID, int permissions)
    {
        AclEntryRecord record = getAclEntryRecordByEntryID(entryID);

        return updatePermissions(record.getAclID(),
                                 record.getPrincipalName(),
                                 record.getPrincipalType(),
                                 permissions);
    }
    
  /**
   * Description: 获取AclEntryRecord报告
   * @param id entryID
   */
    public synchronized AclEntryRecord getAclEntryRecordByEntryID(int id)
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

        AclEntryRecord record = null;
        try
        {
            // Only the first row is read, since entryID is the primary key column.
            if(rs.next())
            {
                record = toRecord(rs);
            }
        }
        catch(SQLException e)
        {
            // toRecord catches its own errors, so a SQLException here can only come from rs.next()
            // before any row is mapped, and record is still null.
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
     * Matches rows on aclID, principal name and type, the same three-part condition that
     * getAclEntryRecord and the three-argument deleteRecord use, so every matching row is updated.
     */
    public synchronized boolean updatePermissions(int id,
                                                  String name,
                                                  byte type,
                                                  int permissions)
    {
        // Only column 4, posPermissions, is set; negPermissions (column 5) keeps its value.
        String fieldNames[] = new String[1];
        String fieldValues[] = new String[1];

        fieldNames[0] = columns[4].getColName();

        // The permission is written as decimal text, so 5 is stored as "5".
        fieldValues[0] = String.valueOf(permissions);

        StringBuffer condition = new StringBuffer();
        condition.append("WHERE ");
        condition.append(columns[1].getColName());
        condition.append(" = ");
        condition.append(id);
        condition.append(" AND ");
        condition.append(columns[3].getColName());
        condition.append(" = ");
        condition.append(DBToolkit.encStringForSQL(name));
        condition.append(" AND ");
        condition.append(columns[2].getColName());
        condition.append("=");
        condition.append(String.valueOf(type));

        return dataTable.updRecord(tableName, 
        						   fieldNames, 
        						   fieldValues, 
        						   condition.toString(), 
        						   true);
    }

  /**
   * Description:   AclEntryTableImpl 实体构建类 
   */
    public static AclEntryTableImpl newInstance(DataTable dataTable)
    {
        // A SQLException from the constructor is logged, if that level is enabled, and null is
        // returned, so callers must check for null before use.
        AclEntryTableImpl aclEntryTable = null;
        try
        {
            aclEntryTable = new AclEntryTableImpl(dataTable);
        }
        catch(SQLException e)
        {
        	if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE)) 
        		ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
        }

        return aclEntryTable;
    }
    
  /**
   * Description: 分析结果集-AclEntryRecord报告
   * 
   */
    private synchronized AclEntryRecord toRecord(ResultSet rs)
    {
        // Each field is read by column name, so the order of these calls does not need to match
        // the select order.
        AclEntryRecord record = new AclEntryRecord();
        ColumnDescImpl[] colDescs = columns;
        try
        {
        	record.setAclID(rs.getInt(colDescs[1].getColName()));
            record.setEntryID(rs.getInt(colDescs[0].getColName()));
            record.setPosPermissions(rs.getInt(colDescs[4].getColName()));
            record.setNegPermissions(rs.getInt(colDescs[5].getColName()));
            record.setPrincipalName(rs.getString(colDescs[3].getColName()));
            record.setPrincipalType(rs.getByte(colDescs[2].getColName()));
        }
        catch(SQLException e)
        {
            // A failed read prints the stack trace and yields null for that row. The Vector
            // readers skip such rows, while the single-row lookups return the null.
            e.printStackTrace();
            record = null;
        }

        return record;
    }
    
   /**
    * Description: 表字段初始化
    */
    private void initColumns()
    {
        // Every method indexes this array by position (0 entryID, 1 aclID, 2 principalType, 3
        // principalName, 4 posPermissions, 5 negPermissions), so reordering it changes which
        // column each query uses. The array is static, so each construction replaces the one all
        // instances share.
        columns = new ColumnDescImpl[6];

        //表中第一个字段为主键
        columns[0] = new ColumnDescImpl(
                              "entryID",                 //列名
                              Types.INTEGER,                //列数据类型
                              0,                            //长度
                              false,                        //是否外键
                              true,                         //是否主键
                              true,                         //是否自动增长
                              true);                        //是否需要索引

        columns[1] = new ColumnDescImpl(
                              "aclID",
                              Types.INTEGER,
                              0,
                              false,
                              false,
                              false,
                              false);
        // TINYINT matches the byte that toRecord reads back with getByte.
        columns[2] = new ColumnDescImpl(
                              "principalType",
                              Types.TINYINT,
                              0,
                              false,
                              false,
                              false,
                              false);
        // principalName is declared as VARCHAR with length 32.
        columns[3] = new ColumnDescImpl(
                              "principalName",
                              Types.VARCHAR,
                              32,
                              false,
                              false,
                              false,
                              false);
        columns[4] = new ColumnDescImpl(
                              "posPermissions",
                              Types.INTEGER,
                              0,
                              false,
                              false,
                              false,
                              false);
        columns[5] = new ColumnDescImpl(
                              "negPermissions",
                              Types.INTEGER,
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
        
        // A null condition asks DataTable for the maximum over the whole table; the constructor is
        // the only caller.
        return dataTable.getMaxFieldValue(tableName, fieldName, null);
    }

   /**
    * Description: lastID + 1
    */
    private synchronized int nextID()
    {
        // Pre-increment returns the new value, so IDs run lastID+1, lastID+2 and so on; addRecord
        // is the only caller, and it holds the instance lock.
        return ++lastID;
    }

   /**
    * Description: 根据aclID获取aclEntryRecords
    * @param id  aclID
    */
    public synchronized Vector getAclEntryRecords(int id)
    {
        String selectedFields = "*";
        StringBuffer condition = new StringBuffer();
        condition.append("WHERE ");
        condition.append(columns[1].getColName());
        condition.append(" = ");
        condition.append(id);
 

        ResultSet rs = dataTable.getResultSet(tableName,
        									  selectedFields,
                                              condition.toString(),
                                              false);

        // Starts empty, so an ACL with no entries yields an empty Vector rather than null.
        Vector records = new Vector();//存储aclEntryRecord
        try
        {
            while(rs.next())
            {
                AclEntryRecord record = toRecord(rs);
                // A row that toRecord could not map is left out and reported on standard output;
                // the other rows are still returned.
                if(record != null)
                {
                    records.add(record);
                }
                else
                {
                    String errString = "Null AclEntryRecord with aclID=" + id;
                    System.out.println(errString);
                }
            }
        }
        catch(SQLException e)
        {
            // A read error replaces the whole result with null and throws away rows already
            // collected, so callers must handle both null and an empty Vector.
            records = null;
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

        return records;
    }

  /**
   * Description: 根据name type 获取AclEntryRecord
   * @param  String name 名字 ;byte type 实体类型-(USER EXTERNALUSER ANYONE)
   */
    public synchronized Vector getAclEntryRecords(String name, byte type)
    {
        String selectedFields = "*";
        StringBuffer condition = new StringBuffer();
        condition.append("WHERE ");
        // Selects one principal's entries across all ACLs, keyed by name and type together.
        condition.append(columns[3].getColName());
        condition.append(" = ");
        condition.append(DBToolkit.encStringForSQL(name));
        condition.append(" AND ");
        condition.append(columns[2].getColName());
        condition.append(" = ");
        condition.append(String.valueOf(type));

        ResultSet rs = dataTable.getResultSet(tableName,
        									  selectedFields,
                                              condition.toString(),
                                              false);

        Vector records = new Vector();
        try
        {
            while(rs.next())
            {
                AclEntryRecord record = toRecord(rs);
                if(record != null)
                {
                    records.add(record);
                }
                else
                {
                    String errString = "Null AclEntryRecord with acl principal name=" + name;
                    System.out.println(errString);
                }
            }
        }
        catch(SQLException e)
        {
            // As in the aclID variant, a read error returns null rather than a partial Vector.
            records = null;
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

        return records;
    }
}
