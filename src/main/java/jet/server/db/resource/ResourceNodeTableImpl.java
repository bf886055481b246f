/*
 * Stores the resource-specific columns of nodes whose common columns live in a NodeTableImpl, with
 * both rows sharing the same id. addRecord takes a fresh ID from the node table, writes the common
 * row there, and then inserts the matching row here. Reads join the two tables on id and build
 * ResourceNodeRecord objects through readRecord, which depends on the exact column order that
 * joinFields produces. On construction the versioned table is created if missing and registered
 * with the database. If a version-1 table is present, its rows are copied into the new table, and
 * then the old table is emptied, dropped and unregistered. Write methods log SQL errors and return
 * false or null, while the two read methods throw them.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

/**
 * <p>Description: 普通文件系统中的资源数据节点,负责保存节点中实际的数据内容信息(包括服务器端程序).
 * </P>
 */
public class ResourceNodeTableImpl
        extends TableImpl
        implements Table,ResourceNodeTable
{
    /**
     * 当前的资源数据节点版本号
     */
    public static final int version = 2;

    /**
     * 先前的资源数据节点版本号（已不使用）
     */
    public static final int oldversion = 1;

    /**
     * 所使用的数据表名称
     */
    private static final String tableName = "RESOURCENODES_" + version;

    /** 字段名称 */
    private static final String[] columnNames =
    {
            "id",
            "resourceType",
            "realPath",
            "maxVersionAmount",
            "archiveNewVersion",
            "enableArchivePolicy"
    };


    /**
     * 资源数据节点所关联的节点表
     */
    private NodeTableImpl nodeTable = null;

    /**
     * ResourceNodeTableImpl构造函数，创建表对象
     * @param database Database 数据库对象
     * @throws InstantiationException
     * @throws SQLException
     */

    private ResourceNodeTableImpl(Database database,NodeTableImpl nodeTbl)
            throws InstantiationException, SQLException
    {
        // 设置数据库和表名称
        super( database, tableName);

        // Every join, and every new ID, depends on this node table, so the instance cannot work if
        // it is null.
        this.nodeTable = nodeTbl;

        // The order of these appends fixes the indices used below: fields(0) is id, fields(1) is
        // resourceType, fields(2) is realPath, fields(3) is maxVersionAmount, and fields(4) and
        // fields(5) are the two flags.
        super.append(new FieldImpl(getName(),columnNames[0],JDBCType.INTEGER,0,1,0));
        super.append(new FieldImpl(getName(),columnNames[1],JDBCType.TINYINT,0,1,0));
        super.append(new FieldImpl(getName(),columnNames[2],JDBCType.VARCHAR,256,0,0));
        super.append(new FieldImpl(getName(),columnNames[3],JDBCType.INTEGER,0,1,0));
        super.append(new FieldImpl(getName(),columnNames[4],JDBCType.BIT,0,1,0));
        super.append(new FieldImpl(getName(),columnNames[5],JDBCType.BIT,0,1,0));


        // 如果表不存在则创建表
        if ( !database.tables().contains(super.getName()) )
            this.adapter.createTable(this);

        // 把对象添加到一个Vector或Hashtable中以便以后使用
        ((DatabaseImpl)database).append(this);

        // 考虑资源数据节点版本修改后原有数据节点表的处理
        String oldTableName = "RESOURCENODES_" + oldversion;
        // 检查是否存在旧版本的节点表
        if(database.tables().contains(oldTableName))
        {
            // 获得该资源数据节点表
            Table resNodeTable = database.tables(oldTableName);

            // 拷贝完所有记录后，删除旧的资源数据表
            copyRecords(resNodeTable);

            // The old table is emptied with the same delete call that deleteAll uses and is then
            // dropped. This runs only if copyRecords returned normally; if copying throws, the
            // constructor fails and the old table is left in place.
            resNodeTable.delete("");

            // 删除旧的资源数据表
            this.adapter.dropTable(resNodeTable);

            // 从资源表集合中删除该资源表
            ((DatabaseImpl)database).remove(resNodeTable);

        }
    }

    /**
     * 添加一条资源数据节点
     * @param name String
     * @param creatorName String
     * @param createTime Date
     * @param parentID int
     * @param aclID int
     * @param desc String
     * @param resourceType byte
     * @param realPath String
     * @param maxVersionAmount int
     * @param archiveNewVersion boolean
     * @param enableArchivePolicy boolean
     * @return ResourceNodeRecord
     */
    public synchronized ResourceNodeRecord addRecord(String name,
            String creatorName, Date createTime, int parentID, int aclID,
            String desc, byte resourceType, String realPath, int maxVersionAmount,
            boolean archiveNewVersion, boolean enableArchivePolicy)
    {

        ResourceNodeRecord nodeRecord = null;
        try
        {
            // If no ID can be obtained, the method returns null before anything is written to
            // either table.
            nodeRecord = new ResourceNodeRecord(nodeTable.nextRecordID(), name, creatorName,
                                                createTime, parentID, aclID,
                                                desc, resourceType, realPath, maxVersionAmount,
                                                archiveNewVersion, enableArchivePolicy);
        } catch (SQLException e)
        {
            if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
                ServiceLogger.logError(e,ServiceLogger.LEVEL_CONSIDERABLE);
            return null;
        }

        // The common node row is written first. If that fails, nothing is inserted here.
        if(nodeTable.addRecord(nodeRecord) == false)
            return null;

        // If the insert below fails, this method does not remove the node-table row already added
        // for this ID.
        FieldValue[] fvs = super.fields().values();
        fvs[0].setValue(new Integer(nodeRecord.getID()));
        fvs[1].setValue(new Byte(resourceType));
        fvs[2].setValue(realPath);
        fvs[3].setValue(new Integer(maxVersionAmount));
        fvs[4].setValue(new Boolean(archiveNewVersion));
        fvs[5].setValue(new Boolean(enableArchivePolicy));

        try
        {
            super.insert(fvs);
        }
        catch (SQLException sqle)
        {
            if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
                ServiceLogger.logError(sqle,ServiceLogger.LEVEL_CONSIDERABLE);
            return null;
        }

        return nodeRecord;
    }

    // 返回连接查询的条件
    private String getJoinCondition()
    {
        // Produces a text equality such as nodeTableId=resourceNodeId, using the fully qualified
        // id column of each table. Both read methods use it as their join condition.
        StringBuffer buf = new StringBuffer();

        buf.append(nodeTable.fields(0).getFullyQualifiedName());
        buf.append("=");
        buf.append(super.fields(0).getFullyQualifiedName());

        return buf.toString();
    }

    /**
     * 删除指定ID号的资源数据节点
     * @param idNo int
     * @return boolean
     */
    public synchronized boolean deleteRecord(int idNo)
    {
        // Removes only this table's row for the ID and leaves the node table untouched. It returns
        // false when no row matched or the delete failed.
        StringBuffer buf = new StringBuffer();
        buf.append("WHERE ");
        buf.append(super.fields(0).getName());
        buf.append("=");
        buf.append(idNo);

        try
        {
            int count = super.delete(buf.toString());

            if(count <= 0)
                return false;
        }
        catch (SQLException sqle)
        {
            if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
                ServiceLogger.logError(sqle,ServiceLogger.LEVEL_CONSIDERABLE);
            return false;
        }

        return true;

    }

    /**
     * 更新指定资源的物理路径、最大版本数、是否存放历史版本及是否启动资源维护策略
     * @param id int
     * @param realPath String
     * @param maxVersionAmount int
     * @param archiveNewVersion boolean
     * @param enableArchivePolicy boolean
     * @return boolean
     */
    public synchronized boolean updateAll(int id, String realPath, int maxVersionAmount,
         boolean archiveNewVersion, boolean enableArchivePolicy)
    {
        // Only realPath, maxVersionAmount and the two flags are set here; id and resourceType are
        // not written.
        FieldValue[] fv = new FieldValue[4];
        fv[0] = super.fields(2).createFieldValue();
        fv[1] = super.fields(3).createFieldValue();
        fv[2] = super.fields(4).createFieldValue();
        fv[3] = super.fields(5).createFieldValue();

        fv[0].setValue(realPath);
        fv[1].setValue(new Integer(maxVersionAmount));
        fv[2].setValue(new Boolean(archiveNewVersion));
        fv[3].setValue(new Boolean(enableArchivePolicy));

        StringBuffer buf = new StringBuffer();
        buf.append("WHERE ");
        buf.append(super.fields(0).getName());
        buf.append("=");
        buf.append(id);

        try
        {
            // The row count from update is not checked, so the method returns true even when no
            // row has this ID.
            super.update(fv, buf.toString());
        }
        catch (SQLException sqle)
        {
            if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
                ServiceLogger.logError(sqle,ServiceLogger.LEVEL_CONSIDERABLE);
            return false;
        }

        return true;
    }

    /**
     * 构造一个ResourceNodeTableImpl的新实例。如果出现异常,返回null值
     * @param database Database
     * @return ResourceNodeTableImpl
     */
    public static ResourceNodeTableImpl newInstance(Database database,NodeTableImpl nodeTbl)
    {
        // Returns null after logging when construction fails, including when the version-1
        // migration fails.
        try
        {
            return new ResourceNodeTableImpl(database,nodeTbl);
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

    // 获得连接查询的字段集合
    private Field[] joinFields()
    {
        // Builds a list of 13 columns: node-table fields 0 to 7, then this table's fields 1 to 5.
        // This table's id is left out because the join makes it equal to the node-table id at
        // index 0.
        Field fields[] = new Field[13];

        fields[0] = nodeTable.fields(0);
        fields[1] = nodeTable.fields(1);
        fields[2] = nodeTable.fields(2);
        fields[3] = nodeTable.fields(3);
        fields[4] = nodeTable.fields(4);
        fields[5] = nodeTable.fields(5);
        fields[6] = nodeTable.fields(6);
        fields[7] = nodeTable.fields(7);

        fields[8] = super.fields(1);
        fields[9] = super.fields(2);
        fields[10] = super.fields(3);
        fields[11] = super.fields(4);
        fields[12] = super.fields(5);

        return fields;
    }

    // 根据查询集合生成记录对象
    private ResourceNodeRecord readRecord(Recordset rec)
            throws SQLException
    {
        // Reads columns by position, following the order set in joinFields. Index 3 is read as a
        // long and turned into a Date, so the create time is stored as a millisecond count.
        ResourceNodeRecord result = new ResourceNodeRecord();

        result.recordID = rec.getInt(0);
        result.name = rec.getString(1);
        result.creatorName = rec.getString(2);
        result.createTime = new Date(rec.getLong(3));
        result.parentID = rec.getInt(4);
        result.nodeType = rec.getByte(5);
        result.aclID = rec.getInt(6);
        result.description = rec.getString(7);
        result.resourceType = rec.getByte(8);
        result.realPath = rec.getString(9);
        result.maxVersionAmount = rec.getInt(10);
        result.archiveNewVersion = rec.getBoolean(11);
        result.enableArchivePolicy = rec.getBoolean(12);

        return result;
    }

    /**
     * 更新指定资源的物理路径
     * @param id int
     * @param realPath String
     * @return boolean
     */
    public synchronized boolean updateRealPath(int id, String realPath)
    {
        FieldValue[] fv = new FieldValue[1];
        fv[0] = super.fields(2).createFieldValue();
        fv[0].setValue(realPath);

        StringBuffer buf = new StringBuffer();
        buf.append("WHERE ");
        buf.append(super.fields(0).getName());
        buf.append("=");
        buf.append(id);

        try
        {
            super.update(fv, buf.toString());
        }
        catch (SQLException sqle)
        {
            if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
                ServiceLogger.logError(sqle,ServiceLogger.LEVEL_CONSIDERABLE);
            return false;
        }

        return true;
    }

    /**
     * 删除数据表中的所有记录
     * @return boolean
     */
    public synchronized boolean deleteAll()
    {
        try
        {
            // Returns false when the table was already empty, just as it does when the delete
            // fails.
            int count = super.delete("");

            if(count <= 0)
                return false;
        }
        catch (SQLException sqle)
        {
            if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
                ServiceLogger.logError(sqle,ServiceLogger.LEVEL_CONSIDERABLE);
            return false;
        }

        return true;
    }

    /**
     * 拷贝资源树版本1的记录列表
     * @param resNodeTable Table
     * @throws SQLException
     */
    private void copyRecords(Table resNodeTable) throws SQLException
    {
        // 获取所有记录
        Recordset recordset = resNodeTable.query(resNodeTable.fields().toArray(), null, false);

        // 逐条记录添加到新表中
        while(recordset.next())
        {
            // Inserts the old row's values unchanged, which relies on the version-1 table having
            // the same column order as this one.
            super.insert(recordset.fields());
        }

        // The recordset is closed only when the loop ends normally; an SQLException thrown during
        // the loop propagates to the constructor.
        recordset.close();
    }

    /**
     * 返回所有资源节点
     * @return Vector
     * @throws SQLException
     */
    public synchronized Vector getAllResources()
            throws SQLException
    {
        // Lists every resource node through the join. A row in either table that has no matching
        // id in the other table is not returned.
        Table[] joinTables = new Table[2];
        joinTables[0] = nodeTable;
        joinTables[1] = this;

        StringBuffer buf = new StringBuffer();
        buf.append("WHERE ");
        buf.append(getJoinCondition());

        // 联合查询
        Recordset rs = adapter.select(joinFields(),
                                      joinTables,buf.toString(),
                                      true);

        // Rows are added in the order the adapter returns them; no sorting is done here.
        Vector v = new Vector();
        while(rs.next())
            v.addElement(readRecord(rs));

        rs.close();
        return v;
    }

    /**
     * 获得指定记录号的资源
     * @param id int
     * @return ResourceNodeRecord
     * @throws SQLException
     */
    public synchronized ResourceNodeRecord getResourceByID(int id)
            throws SQLException
    {
        // Same join as getAllResources, narrowed to one id. It returns null when that id is
        // missing from either table.
        Table[] joinTables = new Table[2];
        joinTables[0] = nodeTable;
        joinTables[1] = this;

        StringBuffer buf = new StringBuffer();
        buf.append("WHERE ");
        buf.append(getJoinCondition());
        buf.append(" AND ");
        buf.append(super.fields(0).getFullyQualifiedName());
        buf.append("=");
        buf.append(id);

        // 联合查询
        Recordset rs = adapter.select(joinFields(),
                                      joinTables,buf.toString(),
                                      true);

        ResourceNodeRecord rec = null;
        if(rs.next())
            rec = readRecord(rs);

        rs.close();
        return rec;
    }

    /**
     * 更新同一资源所能存放的最大版本数量
     * @param id int
     * @param maxVersionAmount int
     * @return boolean
     */
    public synchronized boolean updateMaxVersionAmount(int id, int maxVersionAmount)
    {
        // Changes only the maxVersionAmount column. As in updateAll, the method reports true
        // whenever no exception occurs, even when nothing matched.
        FieldValue[] fv = new FieldValue[1];
        fv[0] = super.fields(3).createFieldValue();
        fv[0].setValue(new Integer(maxVersionAmount));

        StringBuffer buf = new StringBuffer();
        buf.append("WHERE ");
        buf.append(super.fields(0).getName());
        buf.append("=");
        buf.append(id);

        try
        {
            super.update(fv, buf.toString());
        }
        catch (SQLException sqle)
        {
            if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
                ServiceLogger.logError(sqle,ServiceLogger.LEVEL_CONSIDERABLE);
            return false;
        }

        return true;
    }
}
