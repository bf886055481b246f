/*
 * Keeps a three-column table that maps each resource path to an integer ID and a type byte, and
 * creates the table on construction if the database does not already list it. Each lookup builds a
 * WHERE clause as text, runs it through the TableImpl query, and reads only the first matching
 * row. The recordset is closed in a finally block. SQL errors are logged, never thrown, and come
 * back as null, -1, false or a Vector holding whatever rows were read. New IDs come from nextID,
 * which counts downward from the table's smallest ID and caches the last value it handed out.
 * Every public method is synchronized on the instance, so nextID and the insert that follows it
 * run under one lock.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.DBToolkit;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

/**
 * <p>Description: 资源名到资源ID映射表,当资源（如报表、数据分析结果）保存或装入服务器时，
 * 报表服务器根据指定的资源路径，在本表中检索相应的资源记录</p>
 */
public class ResourceMapTableImpl
extends TableImpl
implements Table, ResourceMapTable
{
    // 字段名称
    private static final String[] columnNames =
    {
		"RESOURCEID",
		"RESOURCENAME",
		"RESOURCETYPE"
    };

    // 缓存的下一条记录的ID
    private int cachedNextID = -1;

    /**
     * Finds the RESOURCENAME stored under the given ID. It returns null when no row matches or
     * when the query fails. The WHERE clause matches on fields(0), the RESOURCEID column, with the
     * number appended as a literal.
     */
    public synchronized String getResource(int id){
    	StringBuffer buf = new StringBuffer();
    	buf.append(" WHERE ");
    	buf.append(super.fields(0).getName());
    	buf.append(" = ");
    	buf.append(id);
    	String whereClause = buf.toString();
        String name=null;
        Recordset recSet = null;
            // 查询匹配的记录
            try
            {

                // All three columns are selected, although only the name is read.
                recSet = super.query(fields().toArray(), whereClause, true);
                if ( recSet.next() )
                {
                    // Only the first matching row is used; any further rows with the same ID are
                    // ignored.
                    name = recSet.getString(columnNames[1]);
                }
            }
            catch (SQLException e)
            {
                // On failure name is still null, so the caller cannot tell an error from a missing
                // ID.
                ServiceLogger.logError(e);
            }
            finally
            {
                try
                {
                    if ( recSet!= null)
                    {
                        // 关闭Recordset以清理本地资源
                        recSet.close();
                        recSet = null;
                    }
                }
                catch (Exception ee)
                {
                    ServiceLogger.logError(ee);
                }
            }

        return name;
    }
    /**
     * Builds one ResourceMapRecord per row with no WHERE clause, so every mapping in the table is
     * returned. If reading fails partway through, the rows already collected are still returned.
     */
    public synchronized Vector getAllRecords()
    {
        Vector ret = new Vector();
        Recordset recSet = null;

        try
        {
            recSet = super.query(fields().toArray(), null, true);
            while ( recSet.next() )
            {
                // The ResourceMapRecord constructor takes its arguments as name, ID, type, which
                // is not the order of the table columns.
                ret.addElement(new ResourceMapRecord(recSet.getString(columnNames[1]),
					recSet.getInt(columnNames[0]), recSet.getByte(columnNames[2])));
            }
        }
        catch (SQLException e)
        {
            ServiceLogger.logError(e);
        }
        finally
        {
            try
            {
                if ( recSet != null )
                {
                    recSet.close();
                    recSet = null;
                }
            }
            catch (Exception e)
            {
                ServiceLogger.logError(e);
            }
        }

        return ret;
    }

    /**
     * ResourceMapTableImpl构造函数，创建表对象,如果表不存在则创建表
     * @param database Database 数据库对象
     * @throws InstantiationException
     * @throws SQLException
     */
    public ResourceMapTableImpl(Database database)
    throws InstantiationException, SQLException
    {
        // 设置数据库和表的名称
        super( database, "RESOURCEMAP_1");
        // The order of these appends fixes the field indices used elsewhere: fields(0) is
        // RESOURCEID, fields(1) is RESOURCENAME (VARCHAR of 128), and fields(2) is RESOURCETYPE.
        super.append(new FieldImpl(getName(),columnNames[0],JDBCType.INTEGER,0,1,0));
        super.append(new FieldImpl(getName(),columnNames[1],JDBCType.VARCHAR,128,1,0));
        super.append(new FieldImpl(getName(),columnNames[2],JDBCType.TINYINT,0,1,0));


        // 如果表不存在则创建表
        if ( !database.tables().contains(super.getName()) )
            this.adapter.createTable(this);

        // 把对象添加到一个Vector或Hashtable中以便以后使用
        ((DatabaseImpl)database).append(this);
    }

    /**
     * 增加一条资源记录
     * @param path String 资源路径
     * @param type byte 资源类型
     */
    public synchronized int addRecord(String path, byte type)
    {

        // values() gives one FieldValue per field, in append order, so indices 0 to 2 match the
        // three columns.
        FieldValue[] fvalues = super.fields().values();
        // The ID is drawn from the cache before the insert. If the insert fails, that ID is
        // already used up and the next call goes one lower, which leaves a gap.
        int newid = nextID();
        fvalues[0].setValue(new Integer(newid));
        fvalues[1].setValue(path);
        fvalues[2].setValue(new Byte(type));

        try
        {
            super.insert(fvalues);

        }
        catch ( SQLException e )
        {
            ServiceLogger.logError(e);
            // -1 tells the caller that the insert failed; the chosen ID is not returned.
            return -1;
        }
        return newid;
    }

    /**
     * 根据资源号删除一条资源记录
     * @param idNumber int 资源号，资源在数据表中的ID
     * @return boolean 操作是否成功
     */
    public synchronized boolean deleteRecord(int idNumber)
    {
        // Deletes by RESOURCEID and reports success only when at least one row was removed.
        StringBuffer buf = new StringBuffer();
        buf.append(" WHERE ");
        buf.append(super.fields(0).getName());
        buf.append(" = ");
        buf.append(idNumber);
        String whereClause = buf.toString();
        try
        {
            int count = super.delete(whereClause);
            // A count of zero means no row had this ID, and it is reported as false just like an
            // SQL error.
            if( count <= 0 )
            {
                return false;
            }
            return true;
        }
        catch (SQLException e)
        {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * 获取资源路径对应的资源号
     * @param resName String 资源路径名称
     * @return int 资源号
     */
    public synchronized int getResNumber(String resName)
    {

        // Looks up the ID for a path by matching the RESOURCENAME column. The path goes through
        // DBToolkit.encStringForSQL before it is joined into the WHERE text, rather than being
        // appended raw.
        StringBuffer buf = new StringBuffer();
        buf.append(" WHERE ");
        buf.append(super.fields(1).getName());
        buf.append(" = ");
        buf.append(DBToolkit.encStringForSQL(resName));
        String whereClause = buf.toString();

        Recordset recSet = null;
        try
        {
            recSet = super.query(fields().toArray(), whereClause, true);
            if ( recSet.next())
            {
                // Returning from inside the try still runs the finally block, so the recordset is
                // closed.
                return recSet.getInt(columnNames[0]);
            }
        }
        catch (SQLException e)
        {
            ServiceLogger.logError(e);
        }
        finally
        {
            try
            {
                if ( recSet != null )
                {
                    recSet.close();
                }
                recSet = null;
            }
            catch ( Exception e )
            {
                ServiceLogger.logError(e);
            }
        }
        // -1 covers both "no such path" and a failed query.
        return -1;
    }

    /**
     * 构造一个ResourceMapTableImpl的新实例。如果出现异常,返回null值
     * @param database Database
     * @return ResourceTableImpl
     */
    public static ResourceMapTableImpl newInstance(Database database)
    {
        // Wraps the constructor so callers get null instead of a checked exception. Both failure
        // kinds are logged at LEVEL_CONSIDERABLE, and only when that level is enabled.
        try
        {
            return new ResourceMapTableImpl(database);
        }
        catch(SQLException sqle)
        {
            if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
                ServiceLogger.logError(sqle, ServiceLogger.LEVEL_CONSIDERABLE);
        }
        catch(InstantiationException ie)
        {
            if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
                ServiceLogger.logError(ie, ServiceLogger.LEVEL_CONSIDERABLE);
        }

        return null;
    }

    // 获取表中下一个可用的ID
    private synchronized int nextID()
    {
        // Hands out IDs in descending order. The value returned is also stored in cachedNextID, so
        // the next call can simply subtract one.
        Number minID = null;

        // -1 means nothing is cached yet. Example: on the first call the table's smallest ID is
        // -5, so -6 is cached and returned; the next call returns -7 without querying. An empty
        // table starts the sequence at -2.
        if ( cachedNextID != -1 )
        {
            // 如果cachedNextID 不等于－1，那么就是保存着临时没有用的ID，直接把它的值给下一个ID
            cachedNextID--;
        }
        else
        {
            try
            {
                // If this query throws, minID stays null and the code below takes the empty-table
                // branch, starting again at -2.
                minID = super.queryMinValue(columnNames[0], "", true);
            }
            catch ( SQLException e )
            {
                ServiceLogger.logError(e);
            }

            // 注意，下面对最小值的检查确保下一条记录的ID不小于Integer.MIN_VALUE
            // 否则，将返回错误的ID
            if (minID == null || minID.intValue() == -1 || minID.intValue() <= Integer.MIN_VALUE )
            {
                // 表中无记录
                // 初始下一个ID
                cachedNextID = -2;
            }
            else
            {
                // 表中已存在记录
                cachedNextID = minID.intValue() - 1;
            }
        }

        // Because only this instance's cache is updated, the sequence stays correct only while
        // inserts into this table go through this object's addRecord.
        return cachedNextID;
    }



    /**
     * 根据资源路径获取资源记录
     * @param resName String 资源名称
     * @return Object 资源记录对象
     */
    public synchronized Object getRecord(String resName)
    {

        // Returns a ResourceMapRecord for the first row whose RESOURCENAME matches. It returns
        // null when nothing matches or the query fails.
        StringBuffer buf = new StringBuffer();
        buf.append(" WHERE ");
        buf.append(super.fields(1).getName());
        buf.append(" = ");
        buf.append(DBToolkit.encStringForSQL(resName));
        String whereClause = buf.toString();

        Recordset recSet = null;
        try
        {
            recSet = super.query(fields().toArray(), whereClause, true);
            if ( recSet.next())
            {
                // The record takes the caller's resName rather than the stored column value; only
                // the ID and type are read from the row.
                return new ResourceMapRecord(resName, recSet.getInt(columnNames[0]), recSet.getByte(columnNames[2]));
            }
        }
        catch (SQLException e)
        {
            ServiceLogger.logError(e);
        }
        finally
        {
            try
            {
                if ( recSet != null )
                {
                    recSet.close();
                }
                recSet = null;
            }
            catch ( Exception e )
            {
                ServiceLogger.logError(e);
            }
        }
        return null;
    }

    // 获取所有的资源路径
    public synchronized Vector getAllResources()
    {
        // Returns only the path strings, one per row. On failure it returns whatever was collected
        // before the error.
        Vector ret = new Vector();
        Recordset recSet = null;
        try
        {
        	// This query passes false as the third argument, unlike the other queries in this
        	// class, which pass true.
        	recSet = super.query(fields().toArray(), null, false);

            while ( recSet.next() )
            {
            	ret.addElement(recSet.getString(columnNames[1]));
            }
        }
        catch (SQLException e)
        {
            ServiceLogger.logError(e);
        }
        finally
        {
            try
            {
                if ( recSet != null )
                {
                    recSet.close();
                    recSet = null;
                }
            }
            catch (Exception e)
            {
                ServiceLogger.logError(e);
            }
        }

        return ret;
    }
}
