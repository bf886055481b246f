/*
 * Stores one row per result-set version in a database table of twenty-two columns, and turns those
 * rows into ResultVersionRecord objects and back. newInstance calls the private constructor, which
 * declares the columns, creates the table if it is missing and registers it with the database. It
 * then copies rows from the older table and seeds the id generator from the largest stored id.
 * Version numbers are kept per resource: nextVersionNumber seeds an in-memory counter from the
 * stored maximum on first use and increments it on each later call, and addRecord relies on it.
 * Queries build raw WHERE strings from field positions that follow the columnNames order (1
 * version number, 3 resource id, 9 catalog resource, 11 report resource, 16 task id). Result file
 * paths are stored relative to the history directory, and getExternalDataPath resolves them back
 * against it.
 */
package jet.server.db.version;

import java.io.File;
import java.sql.SQLException;
import java.util.Vector;

import jet.Env;
import jet.server.ServerEnv;
import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.intf.version.ResultVersionTableNew;
import jet.server.log.ServiceLogger;
import jet.util.IntKeyHashtable;

/**
 * @jsdoc nothing
 * 该类是结果集版本信息表的具体实现类。
 */

public class ResultVersionTableImpl extends TableImpl implements Table, ResultVersionTableNew  
{
    
    /**
     * Name of the current table; the constructor creates a table with this name only when the
     * database does not already list one.
     */
    private static String TABLE_NAME = "RESULTVERSION_2";
    
    //老版本的表名，其中的数据需要复制到新表中。
    private static String OLD_TABLE_NAME = "RESULTVERSION_1";
    
    //存储每个结果集的版本计数器，用于每次增加一个记录时，方便产生最新的版本号。
    private IntKeyHashtable versionCounters = new IntKeyHashtable();

    //列标识数组。
    private static final String[] columnNames = new String[]{"id", //$NON-NLS-1$

                                                             "versionNumber",//$NON-NLS-1$

                                                             "versionName",//$NON-NLS-1$

                                                             "resourceID",//$NON-NLS-1$

                                                             "creator",//$NON-NLS-1$

                                                             "createdTime",//$NON-NLS-1$

                                                             "modifier",//$NON-NLS-1$

                                                             "modifiedTime",//$NON-NLS-1$

                                                             //目录的版本号
                                                             "catalogVerNum",//$NON-NLS-1$

                                                             //目录的资源编号
                                                             "catalogResNum",//$NON-NLS-1$

                                                             //报表版本号
                                                             "reportVerNum",//$NON-NLS-1$

                                                             //报表资源编号
                                                             "reportResNum",//$NON-NLS-1$

                                                             //参数文件
                                                             "paramFile",//$NON-NLS-1$

                                                             //结果文件
                                                             "resultFile",//$NON-NLS-1$

                                                             //结果格式
                                                             "resultFmts",//$NON-NLS-1$

                                                             //启动类型
                                                             "launchType",//$NON-NLS-1$

                                                             //任务ID
                                                             "taskID",//$NON-NLS-1$

                                                             //有效期
                                                             "expirationTime",//$NON-NLS-1$

                                                             //是否过期
                                                             "expire",//$NON-NLS-1$

                                                             //过期方式
                                                             "expireationMethod",//$NON-NLS-1$

                                                             //指定的文件夹
                                                             "specifiedFolder",//$NON-NLS-1$

                                                             //报表份数
                                                             "reportAmount"};//$NON-NLS-1$

    /**
     * @jsdoc getAllRecords(int)
     */
    
    public synchronized Vector getAllRecords(int resourceID)
    {
        // Collects one record per row whose resourceID column equals the argument; if the query
        // fails, the error is logged and the records gathered so far are returned, possibly none.
        Vector allRecords = new Vector();
        // The integer is appended directly to the clause, so resource 42 gives a condition of the
        // form "WHERE resourceID = 42", using whatever name field 3 carries.
        String condition = new StringBuffer().append("WHERE ").append(super.fields(3).getName()).append(" = ")//$NON-NLS-1$//$NON-NLS-2$

         .append(resourceID).toString();

        Recordset rs = null;
        try
        {
            // Every declared field is selected so that each column read below by name is present
            // in the result.
            rs = super.query(this.fields().toArray(), condition, true);
            while (rs.next())
            {
                ResultVersionRecord rec = new ResultVersionRecord();
                // Columns are read by their names from columnNames starting at index 1; the id
                // column at index 0 is never copied into the record.
                rec.setVersionID(rs.getInt(columnNames[1]));
                rec.setVersionName(rs.getString(columnNames[2]));
                rec.setResourceID(rs.getInt(columnNames[3]));
                rec.setCreator(rs.getString(columnNames[4]));
                rec.setCreatedTime(rs.getLong(columnNames[5]));
                rec.setModifier(rs.getString(columnNames[6]));
                rec.setModifiedTime(rs.getLong(columnNames[7]));
                rec.setCatalogVerNum(rs.getInt(columnNames[8]));
                rec.setCatalogResNum(rs.getInt(columnNames[9]));
                rec.setReprotVerNum(rs.getInt(columnNames[10]));
                rec.setReportResNum(rs.getInt(columnNames[11]));
                rec.setParamFile(rs.getString(columnNames[12]));
                // This is the path as stored, which addRecord and updateRecord make relative to
                // the history directory; it is not resolved back to an absolute path here.
                rec.setResultFiles(rs.getString(columnNames[13]));
                rec.setResultFmts(rs.getLong(columnNames[14]));
                rec.setLaunchType(rs.getInt(columnNames[15]));
                rec.setTaskID(rs.getString(columnNames[16]));
                rec.setExpirationTime(rs.getLong(columnNames[17]));
                rec.setExpire(rs.getBoolean(columnNames[18]));
                rec.setExpireationMethod(rs.getInt(columnNames[19]));
                rec.setSpecifiedFolder(rs.getString(columnNames[20]));
                rec.setReportAmount(rs.getInt(columnNames[21]));
                
                // Each row gets a new record object, so the vector holds no shared instances.
                allRecords.addElement(rec);
            }
        }
        catch (SQLException e1)
        {
            // A failure partway through leaves the records already added in the vector, which is
            // still returned.
            ServiceLogger.logError(e1);
        }
        finally
        {
            try
            {
                // rs stays null when query throws before assignment, so it is closed only if one
                // was obtained.
                if (rs != null)
                {
                    rs.close();
                }
                rs = null;
            }
            catch (Exception e2)
            {
                ServiceLogger.logError(e2);
            }
        }

        return allRecords;
    }

    /**
     * @jsdoc getVersionAmount(int)
     */
    
    public synchronized int getVersionAmount(int resourceID)
    {
        // Counts the rows of one resource through queryCountValue on the versionNumber column; the
        // result stays 0 when the query fails.
        int versionAmount = 0;
        String condition = new StringBuffer().append("WHERE ").append(super.fields(3).getName()).append(" =")//$NON-NLS-1$//$NON-NLS-2$

         .append(resourceID).toString();
        try
        {
            versionAmount = super.queryCountValue(columnNames[1],condition, true);           
        }
        catch (SQLException sqle)
        {
            ServiceLogger.logError(sqle);
        }

        return versionAmount;
    }
    
    /**
     * @jsdoc getLatestVerRec(int)
     */
    
    public synchronized Object getLatestVerRec(int resourceID)
    {
    	// Finds the largest version number of the resource and then loads that full row with
    	// getRecord, so the lookup takes two queries.
    	Number latestVerID = null;
    	
        String condition = new StringBuffer().append("WHERE ").append(super.fields(3).getName()).append(" = ")//$NON-NLS-1$//$NON-NLS-2$

         .append(resourceID).toString();
        try
        {
        	latestVerID = super.queryMaxValue(columnNames[1], condition, true);               
        }
        catch (SQLException sqle)
        {
            ServiceLogger.logError(sqle);
        }
        
        // A null maximum means either no rows for the resource or a failed query; in both cases
        // null is returned rather than a record.
        if(latestVerID != null)
        {
        	return this.getRecord(latestVerID.intValue(), resourceID);
        }
        
    	return null;
    }

    /**
     * @jsdoc getEarliestVerRec(int)
     */
    
    public synchronized Object getEarliestVerRec(int resourceID)
    {
    	// Mirrors getLatestVerRec, using the smallest version number of the resource instead of
    	// the largest.
    	Number earliestVerID = null;
        String condition = new StringBuffer().append("WHERE ").append(super.fields(3).getName()).append(" = ")//$NON-NLS-1$//$NON-NLS-2$

         .append(resourceID).toString();
        try
        {
            earliestVerID = super.queryMinValue(columnNames[1],condition, true); 
        }
        catch (SQLException sqle)
        {
            ServiceLogger.logError(sqle);
        }
        
        if(earliestVerID != null)
        {
        	// getRecord runs a second query, so a row deleted between the two queries gives a
        	// record with default values rather than null.
        	return this.getRecord(earliestVerID.intValue(), resourceID);
        }
        
        return null;
    }
    
    /**
     * 构造函数
     * @param database
     */
    private ResultVersionTableImpl(Database database)throws InstantiationException, SQLException
    {
        // The order of the append calls fixes each field's position; fields(n), values()[n] and
        // columnNames[n] elsewhere all depend on this order, so inserting or moving a column
        // shifts every index used in this class.
        super(database, TABLE_NAME);
        super.append(new FieldImpl(this.getName(), columnNames[0], JDBCType.BIGINT, 0, 7, 0));
        super.append(new FieldImpl(this.getName(), columnNames[1], JDBCType.INTEGER, 0, 1, 0));
        super.append(new FieldImpl(this.getName(), columnNames[2], JDBCType.VARCHAR, 128, 1, 0));
        super.append(new FieldImpl(this.getName(), columnNames[3], JDBCType.INTEGER, 0, 5, 0));
        super.append(new FieldImpl(this.getName(), columnNames[4], JDBCType.VARCHAR, 128, 0, 0));
        super.append(new FieldImpl(this.getName(), columnNames[5], JDBCType.BIGINT, 0, 1, 0));
        super.append(new FieldImpl(this.getName(), columnNames[6], JDBCType.VARCHAR, 128, 0, 0));
        super.append(new FieldImpl(this.getName(), columnNames[7], JDBCType.BIGINT, 0, 1, 0));
        super.append(new FieldImpl(this.getName(), columnNames[8], JDBCType.INTEGER, 0, 1, 0));
        super.append(new FieldImpl(this.getName(), columnNames[9], JDBCType.INTEGER, 0, 1, 0));
        super.append(new FieldImpl(this.getName(), columnNames[10], JDBCType.INTEGER, 0, 1, 0));
        super.append(new FieldImpl(this.getName(), columnNames[11], JDBCType.INTEGER, 0, 1, 0));   
        super.append(new FieldImpl(this.getName(), columnNames[12], JDBCType.VARCHAR, 128, 0, 0));
        super.append(new FieldImpl(this.getName(), columnNames[13], JDBCType.VARCHAR, 128, 1, 0));
        super.append(new FieldImpl(this.getName(), columnNames[14], JDBCType.BIGINT, 0, 1, 0));
        super.append(new FieldImpl(this.getName(), columnNames[15], JDBCType.INTEGER, 0, 1, 0));
        super.append(new FieldImpl(this.getName(), columnNames[16], JDBCType.VARCHAR,128,  0, 0));
        
		super.append(new FieldImpl(this.getName(), columnNames[17], JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(this.getName(), columnNames[18], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(this.getName(), columnNames[19], JDBCType.INTEGER, 0, 0, 0));
		super.append(new FieldImpl(this.getName(), columnNames[20], JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(this.getName(), columnNames[21], JDBCType.INTEGER, 0, 0, 0));

        // The table is created only when absent; an existing table under this name is reused as it
        // is, without any change to its columns.
        if(!database.tables().contains(super.getName()))
        {
            adapter.createTable(this);
        }
        
        //将本表注册到数据库中。
        ((DatabaseImpl)database).append(this);
        
        // Errors in migration and id seeding are logged, not thrown, so the object is still built
        // and returned when they fail.
        try
        {
            //为兼容老版本的表，需作相应的转换。
            if(database.tables().contains(OLD_TABLE_NAME))
            {
                // Rows are copied before the old table is dropped; if copyRecords throws, the drop
                // and removal below are skipped and the old table stays in place.
                Table oldTable = database.tables(OLD_TABLE_NAME);
                this.copyRecords(oldTable);
                adapter.dropTable(oldTable);
                //从数据库中移除旧表。
                ((DatabaseImpl)database).remove(oldTable);
            }
                
            // Seeding comes after migration so that copied ids count toward the maximum; on an
            // empty table maxId returns -1 and the seed becomes 0.
            adapter.setID(this, this.fields(columnNames[0]), maxId() + 1);
        }
        catch(SQLException sqle)
        {
            ServiceLogger.logError(sqle);
        }
    }

    /**
     * @jsdoc addRecord(String,int,String,long,String,long,int,int,int,int,String,String,long,int,String,long,boolean,int,String,int)
     */
    
    public synchronized int addRecord(String versionName, int resourceID, String creator, 
                                      long createdTime, String modifier, long modifiedTime,
                                      int catalogVerNum, int catalogResNum, int reportVerNum, 
                                      int reportResNum, String paramFile, String resultFiles, 
                                      long resultFmts, int launchType, String taskID,long expirationTime,boolean expire,int expireationMethod,String specifiedFolder, int reportAmount)
    {
        // values() gives one FieldValue per column in declaration order, filled below by matching
        // index.
        FieldValue[] fieldValues = super.fields().values();
        // A negative number means the version lookup failed, and nothing is inserted in that case.
        int verNum = nextVersionNumber(resourceID);
        if (verNum < 0)
        {
            return -1;
        }
        //此处因重复利用columnNames,将ID放入数组第一列。
        fieldValues[0].setValue(new Integer(nextId()));
        // The counter has already advanced at this point, so an insert that fails below still uses
        // up this version number for the resource.
        fieldValues[1].setValue(new Integer(verNum));
        fieldValues[2].setValue(versionName);
        fieldValues[3].setValue(new Integer(resourceID));
        fieldValues[4].setValue(creator);
        fieldValues[5].setValue(new Long(createdTime));
        fieldValues[6].setValue(modifier);
        fieldValues[7].setValue(new Long(modifiedTime));
        fieldValues[8].setValue(new Integer(catalogVerNum));
        fieldValues[9].setValue(new Integer(catalogResNum));
        fieldValues[10].setValue(new Integer(reportVerNum));
        fieldValues[11].setValue(new Integer(reportResNum));
        fieldValues[12].setValue(paramFile);
        // The result path is stored relative to the history directory when it lies under it, as
        // toRelativePath shows.
        fieldValues[13].setValue(toRelativePath(resultFiles,getHistDir()));
        fieldValues[14].setValue(new Long(resultFmts));
        fieldValues[15].setValue(new Integer(launchType));
        fieldValues[16].setValue(taskID);
        fieldValues[17].setValue(new Long(expirationTime));
        fieldValues[18].setValue(new Boolean(expire));
        fieldValues[19].setValue(new Integer(expireationMethod));
        fieldValues[20].setValue(specifiedFolder);
        fieldValues[21].setValue(new Integer(reportAmount));

        try
        {
            super.insert(fieldValues);
            // On success the caller gets the new version number; -1 is used for every failure.
            return verNum;
        }
        catch (SQLException sqle)
        {
            ServiceLogger.logError(sqle);
        }
        
        return -1;
    }

    /**
     * @jsdoc delRecord(int,int)
     */
    
    //当 versionNumber 小于 0 时，删除指定资源的所有记录。
    
    public synchronized boolean delRecord(int versionNumber, int resourceID)
    {
    	// The resource condition is always present; the version condition is added only for a
    	// non-negative number.
    	String condition = new StringBuffer().append("WHERE ").append(super.fields(3).getName()).append(" = ")//$NON-NLS-1$//$NON-NLS-2$

         .append(resourceID).toString();
    	
    	if(versionNumber >= 0)
    	{
    		condition = new StringBuffer().append(condition).append(" AND ").append(super.fields(1).getName()).append(" = ")//$NON-NLS-1$//$NON-NLS-2$

            .append(versionNumber).toString();
    	}

        try
        {
            // Returns true only when at least one row was deleted; zero rows or an SQL error both
            // give false.
            int optCnt = super.delete(condition);
            if (optCnt <= 0)
            {
                return false;
            }
            return true;
        }
        catch (SQLException sqle)
        {
            ServiceLogger.logError(sqle);
            return false;
        }
    }
    
    /**
     * @jsdoc updateRecord(Object)
     */
    
    public synchronized boolean updateRecord(Object objVerRec)
    {
    	//获得版本信息记录对象
    	
    	ResultVersionRecord verRec = (ResultVersionRecord)objVerRec;
    	
        // The row is found by version number and resource together, which addRecord keeps unique
        // through nextVersionNumber; the cast throws ClassCastException for any other object type.
        String condition = new StringBuffer().append(" WHERE ").append(super.fields(1).getName()).append(" = ").append(verRec.getVersionID()) //$NON-NLS-1$//$NON-NLS-2$
        .append(" AND ").append(super.fields(3).getName()).append(" = ").append(verRec.getResourceID()).toString(); //$NON-NLS-1$//$NON-NLS-2$ 
        
        FieldValue[] fieldValues = super.fields().values();
        
        // Dropping the id shifts every index down by one: fvs[0] is versionNumber and fvs[12] is
        // resultFile, so the stored id is never changed by an update.
        FieldValue[] fvs = new FieldValue[fieldValues.length - 1];
        
        //去除主键id字段值。
        
        for(int i = 1; i < fieldValues.length; i++)
        {
        	fvs[i - 1] = fieldValues[i];
        }
        
        
        // Version number and resource id are written back with the same values used in the
        // condition, so the row keeps its key.
        fvs[0].setValue(new Integer(verRec.getVersionID()));
        fvs[1].setValue(verRec.getVersionName());
        fvs[2].setValue(new Integer(verRec.getResourceID()));
        fvs[3].setValue(verRec.getCreator());
        fvs[4].setValue(new Long(verRec.getCreatedTime()));
        fvs[5].setValue(verRec.getModifier());
        fvs[6].setValue(new Long(verRec.getModifiedTime()));
        
        fvs[7].setValue(new Integer(verRec.getCatalogVerNum()));
        fvs[8].setValue(new Integer(verRec.getCatalogResNum()));
        fvs[9].setValue(new Integer(verRec.getReportVerNum()));
        fvs[10].setValue(new Integer(verRec.getReportResNum()));
        
        fvs[11].setValue(verRec.getParamFile());
        // A path that is already relative does not start with the history directory prefix and is
        // stored unchanged.
        fvs[12].setValue(toRelativePath(verRec.getResultFile(),getHistDir()));
        
        fvs[13].setValue(new Long(verRec.getResultFmts()));
        
        fvs[14].setValue(new Integer(verRec.getLaunchType()));
        fvs[15].setValue(verRec.getTaskID());
        fvs[16].setValue(new Long(verRec.getExpirationTime()));
        fvs[17].setValue(new Boolean(verRec.getExpire()));
        fvs[18].setValue(new Integer(verRec.getExpireationMethod()));
        fvs[19].setValue(verRec.getSpecifiedFolder());
        fvs[20].setValue(new Integer(verRec.getReportAmount()));
        try 
        {
			// Returns true only when the update touched at least one row.
			int optCnt = super.update(fvs, condition);
			if (optCnt <= 0) 
			{
				return false;
			}

			return true;
		} 
        catch (SQLException sqle)
        {
        	ServiceLogger.logError(sqle);
            return false;
		}
    }
    
    /**
     * 删除指定资源最早的版本记录。
     */
    
    public synchronized boolean delEarliestVersion(int resourceID)
    {
        // Removes the row holding the smallest version number of the resource, with the same
        // lookup as getEarliestVerRec.
        Number earliestVerID = null;
        String condition = new StringBuffer().append("WHERE ").append(super.fields(3).getName()).append(" = ")//$NON-NLS-1$//$NON-NLS-2$

         .append(resourceID).toString();
        try
        {
            earliestVerID = super.queryMinValue(columnNames[1],condition, true); 
        }
        catch (SQLException sqle)
        {
            ServiceLogger.logError(sqle);
        }
        
        if(earliestVerID != null)
        {
        	// Stored version numbers start at 1, so this number is non-negative and delRecord
        	// removes only that version, not the whole resource.
        	return this.delRecord(earliestVerID.intValue(), resourceID);
        }
        
        return false;
    }

    //工厂方法
    /**
     * 根据给定的Database对象生成一个ResultVersionTable实现对象。
     * @jsdoc newInstance(Database)
     *
     */
    
    public static ResultVersionTableImpl newInstance(Database database)
    { 
        try
        {
            // Construction failures are logged at LEVEL_CONSIDERABLE when that level is enabled, and callers
            // receive null instead of an exception.
            return new ResultVersionTableImpl(database);  
        }
        catch(SQLException sqle)
        {
            if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
            {
                ServiceLogger.logError(sqle, ServiceLogger.LEVEL_CONSIDERABLE);
            }
        }
        catch (InstantiationException instancateExcp)
        {
            if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
            {
                ServiceLogger.logError(instancateExcp, ServiceLogger.LEVEL_CONSIDERABLE);
            }
        }
        
        // Reached only after one of the caught exceptions, so callers must check for null before
        // use.
        return null;
    }  
    
    /**
     * Asks the adapter for the next value of the id column, which the constructor seeded; if the
     * adapter call fails, the error is logged and 1 is returned.
     */
    private synchronized int nextId()
    {
        try
        {
            return adapter.getID(this, this.fields(columnNames[0]));
        }
        catch(SQLException sqle)
        {
            ServiceLogger.logError(sqle);
        }
        
        return 1;
    }
    
    
    /**
     * Tells callers that rows of this table refer to files outside the database, whose directory
     * getExternalDataPath gives.
     */
    public boolean hasExternalData()
    {
        return true;
    }
    
    /*
     * 若路径位于根目录之下，则返回相对于根目录的路径，否则原样返回。
     */
    private String toRelativePath(String absolutePath,String root)
    {
        // The root gets a trailing separator first so that a sibling path such as
        // /srv/history2/a.pdf does not match a root of /srv/history; with that root,
        // /srv/history/r1/a.pdf becomes r1/a.pdf.
        String relativePath = root;
        if(!root.endsWith(File.separator))
        {
            relativePath += File.separator;//$NON-NLS-1$
        }
        // absolutePath must be non-null, since startsWith is called on it; a path outside the root
        // is returned whole.
        if(absolutePath.startsWith(relativePath))
        {
            return absolutePath.substring(relativePath.length());
        }
        else
        {
            return absolutePath;
        }
    }

    /**
     * 获得该表某一记录相应的外部数据路径，即历史目录下结果文件所在的目录。
     * @jsdoc getExternalDataPath(FieldValue [])
     */
    public String getExternalDataPath(FieldValue [] fields)
    {
        // Index 13 is the resultFile column, which holds the path stored by addRecord or
        // updateRecord.
        String uri = (String)(fields[13].getValue());
        
        if (uri != null && uri.length() != 0)
        {            
            // Cutting at the last separator keeps the directory part: r1/a.pdf becomes r1, and a
            // history dir of /srv/history then gives /srv/history/r1.
            int index = uri.lastIndexOf(File.separator);
            // An index of 0 (a single leading separator) or -1 (no separator) leaves the string
            // whole, so a bare file name is joined to the history directory as it is.
            if (index > 0)
            {
                //同一结果集版本对应的所有结果文件都在同一目录中。
                uri = uri.substring(0, index);
            }
        }
        
        // The directory is looked up on each call rather than cached, so changes to the system
        // property or to the shared setting take effect at once.
        String histDir = getHistDir();
        if(!histDir.endsWith(File.separator))
        {
            histDir += File.separator;
        }
        
        uri = histDir + uri;

        return uri;
    }

    /**
     * @jsdoc getRecord(int,int)
     */
    
    public synchronized Object getRecord(int versionID,int resourceID)
    {
    	//新建一个版本资源记录对象
    	
    	ResultVersionRecord verRec = new ResultVersionRecord();
    	
        // Both the version number and the resource id must match for a row to be found.
        String condition = new StringBuffer().append("WHERE ").append(super.fields(1).getName()).append(" = ").append(versionID)//$NON-NLS-1$//$NON-NLS-2$

         .append(" AND ").append(super.fields(3).getName()).append(" = ").append(resourceID).toString();//$NON-NLS-1$//$NON-NLS-2$

        Recordset rs = null;
        try
        {
            rs = super.query(this.fields().toArray(), condition, true);
            
            // Only the first matching row is read; with no match the new record keeps its default
            // values and is returned anyway, never null.
            if (rs.next())
            {
            	//设置相关属性
            	
                verRec.setVersionID(rs.getInt(columnNames[1]));
                verRec.setVersionName(rs.getString(columnNames[2]));
                verRec.setResourceID(rs.getInt(columnNames[3]));
                verRec.setCreator(rs.getString(columnNames[4]));
                verRec.setCreatedTime(rs.getLong(columnNames[5]));
                verRec.setModifier(rs.getString(columnNames[6]));
                verRec.setModifiedTime(rs.getLong(columnNames[7]));
                verRec.setCatalogVerNum(rs.getInt(columnNames[8]));
                verRec.setCatalogResNum(rs.getInt(columnNames[9]));
                verRec.setReprotVerNum(rs.getInt(columnNames[10]));
                verRec.setReportResNum(rs.getInt(columnNames[11]));
                verRec.setParamFile(rs.getString(columnNames[12]));
                verRec.setResultFiles(rs.getString(columnNames[13]));
                verRec.setResultFmts(rs.getLong(columnNames[14]));
                verRec.setLaunchType(rs.getInt(columnNames[15]));
                verRec.setTaskID(rs.getString(columnNames[16]));
				verRec.setExpirationTime(rs.getLong(columnNames[17]));
				verRec.setExpire(rs.getBoolean(columnNames[18]));
				verRec.setExpireationMethod(rs.getInt(columnNames[19]));
				verRec.setSpecifiedFolder(rs.getString(columnNames[20]));
				verRec.setReportAmount(rs.getInt(columnNames[21]));
                
                 
            }
            
        }
        catch (SQLException sqle)
        {
            ServiceLogger.logError(sqle);
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.close();
                }
                rs = null;
            }
            catch (Exception e2)
            {
                ServiceLogger.logError(e2);
            }
        }

        // Callers cannot tell a missing row from a found one by null; getLatestVerRec and
        // getEarliestVerRec call this only after finding a version number.
        return verRec;
    }
    
    /**
     * Reads every row of the old table, which has no condition, and inserts each into this table
     * under the same column names, keeping the old ids; SQLExceptions propagate to the
     * constructor.
     */
    private void copyRecords(Table oldTable) throws SQLException
    {
        Recordset rec = oldTable.query(oldTable.fields().toArray(), null, false);
        while(rec.next())
        {
            // A fresh value array is fetched for each row before it is filled and inserted.
            FieldValue[] fieldValues = super.fields().values();
            fieldValues[0].setValue(rec.fields(columnNames[0]).getValue());
            fieldValues[1].setValue(rec.fields(columnNames[1]).getValue());
            fieldValues[2].setValue(rec.fields(columnNames[2]).getValue());
            fieldValues[3].setValue(rec.fields(columnNames[3]).getValue());
            fieldValues[4].setValue(rec.fields(columnNames[4]).getValue());
            fieldValues[5].setValue(rec.fields(columnNames[5]).getValue());
            fieldValues[6].setValue(rec.fields(columnNames[6]).getValue());
            fieldValues[7].setValue(rec.fields(columnNames[7]).getValue());
            fieldValues[8].setValue(rec.fields(columnNames[8]).getValue());
            fieldValues[9].setValue(rec.fields(columnNames[9]).getValue());
            fieldValues[10].setValue(rec.fields(columnNames[10]).getValue());
            fieldValues[11].setValue(rec.fields(columnNames[11]).getValue());
            fieldValues[12].setValue(rec.fields(columnNames[12]).getValue());
            fieldValues[13].setValue(rec.fields(columnNames[13]).getValue());
            fieldValues[14].setValue(rec.fields(columnNames[14]).getValue());
            fieldValues[15].setValue(rec.fields(columnNames[15]).getValue());
            fieldValues[16].setValue(rec.fields(columnNames[16]).getValue());
            fieldValues[17].setValue(rec.fields(columnNames[17]).getValue());
            fieldValues[18].setValue(rec.fields(columnNames[18]).getValue());
            fieldValues[19].setValue(rec.fields(columnNames[19]).getValue());
            fieldValues[20].setValue(rec.fields(columnNames[20]).getValue());
            // No reportAmount value is read from the old rows; every migrated row is given -1
            // instead.
            fieldValues[21].setValue(new Integer(-1));
			super.insert(fieldValues);
        }
        // The old recordset is closed only after every row has been copied.
        rec.close();
    }
    
    /**
     * Returns the largest stored id, or -1 when the table is empty or the query fails; the
     * constructor adds one to this to seed the id generator.
     */
    private synchronized int maxId()
    {
        Number val = null;
        try
        {
            val = super.queryMaxValue(columnNames[0], null, true);
        }
        catch(SQLException sqle)
        {
            ServiceLogger.logError(sqle);
        }
        if(val == null)
        {
            return -1;
        }
        else
        {
            return val.intValue();
        }
    }
    
    private String getHistDir()
    {
        // The history_dir system property is used if set, otherwise the home path followed by
        // history; when a shared history directory is enabled, it replaces both.
        String histDir =  System.getProperty("history_dir")!= null?System.getProperty("history_dir"):Env.homePath + "history";

        if(ServerEnv.isSharedHistDir()){
            histDir = ServerEnv.getSharedHistDir();            
        }
        
       return histDir;
    }

    /**
     * 根据与当前结果版本有联系的目录资源编号， 
     * 返回当前结果版本信息记录对象的Vector，
     * 如果没有记录，则返回一个空的Vector集合。
     * @jsdoc getRecordsByCatalog(int)
     * @see jet.server.intf.version.ResultVersionTableNew#getRecordsByCatalog(int)
     */
    
    public Vector getRecordsByCatalog(int resourceID)
    {
        // Filters on field 9, the catalog resource number, so the argument here is a catalog
        // resource number, not the row's own resourceID.
        Vector verRecs = new Vector();
        String condition = new StringBuffer().append("WHERE ").append(super.fields(9).getName()).append(" = ")//$NON-NLS-1$//$NON-NLS-2$

         .append(resourceID).toString();

        Recordset rs = null;
        try
        {
            rs = super.query(this.fields().toArray(), condition, true); 
            
            // Rows are mapped exactly as in getAllRecords, with the id column left out.
            while (rs.next())
            {
                ResultVersionRecord rec = new ResultVersionRecord();
                rec.setVersionID(rs.getInt(columnNames[1]));
                rec.setVersionName(rs.getString(columnNames[2]));
                rec.setResourceID(rs.getInt(columnNames[3]));
                rec.setCreator(rs.getString(columnNames[4]));
                rec.setCreatedTime(rs.getLong(columnNames[5]));
                rec.setModifier(rs.getString(columnNames[6]));
                rec.setModifiedTime(rs.getLong(columnNames[7]));
                rec.setCatalogVerNum(rs.getInt(columnNames[8]));
                rec.setCatalogResNum(rs.getInt(columnNames[9]));
                rec.setReprotVerNum(rs.getInt(columnNames[10]));
                rec.setReportResNum(rs.getInt(columnNames[11]));
                rec.setParamFile(rs.getString(columnNames[12]));
                rec.setResultFiles(rs.getString(columnNames[13]));
                rec.setResultFmts(rs.getLong(columnNames[14]));
                rec.setLaunchType(rs.getInt(columnNames[15]));
                rec.setTaskID(rs.getString(columnNames[16]));
                rec.setExpirationTime(rs.getLong(columnNames[17]));
                rec.setExpire(rs.getBoolean(columnNames[18]));
                rec.setExpireationMethod(rs.getInt(columnNames[19]));
                rec.setSpecifiedFolder(rs.getString(columnNames[20]));
                rec.setReportAmount(rs.getInt(columnNames[21]));
                
                verRecs.addElement(rec);
            }            	        	
        }
        catch (SQLException sqle)
        {
            ServiceLogger.logError(sqle);
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.close();
                }
                rs = null;
            }
            catch (Exception e2)
            {
                ServiceLogger.logError(e2);
            }
        }

        return verRecs;
    }

    public synchronized boolean hasResultWithTaskID(String taskId)
    {
       
        boolean hasResult = false;
        // The task id is a string, so it goes through adapter.formatValue rather than being
        // appended raw as the integer conditions are.
        String condition = new StringBuffer().append("WHERE ").append(super.fields(16).getName()).append(" = ")//$NON-NLS-1$//$NON-NLS-2$
        
         .append(adapter.formatValue(taskId)).toString();
       
        Recordset rs = null;
        try
        {
            rs = super.query(this.fields().toArray(), condition, true);
            
            // Any single matching row is enough; the remaining rows are not read.
            if (rs.next())
            {
                hasResult = true;
            }
        }
        catch (SQLException sqle)
        {
            ServiceLogger.logError(sqle);
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.close();
                }
                rs = null;
            }
            catch (Exception e2)
            {
                ServiceLogger.logError(e2);
            }
        }

        return hasResult;
    }

    public synchronized boolean delRecords(int resourceID)
    {
        // A version number of -1 makes delRecord drop the version condition and delete every row
        // of the resource.
        return delRecord(-1,resourceID);
    }
    
	/**
	 * On the first call for a resource, the counter is seeded from the stored maximum: a stored
	 * maximum of 3 gives 4, and the next call gives 5 without a query. Later calls only increment
	 * the cached value, so delRecord does not lower it and deleted numbers are not handed out
	 * again while this object lives.
	 */
	private synchronized int nextVersionNumber(int resourceID)
	{
		int verNum = 1;
		
		// The cache is keyed by the int resource id and holds the last number handed out for that
		// resource.
		Integer verNumCnt = (Integer)versionCounters.get(resourceID);
		
		if(verNumCnt != null)
		{
			verNum = verNumCnt.intValue() + 1;
			
            versionCounters.remove(resourceID);
			versionCounters.put(resourceID, new Integer(verNum));
		}
		else
		{
			Number maxVerID = null;
	        String condition = new StringBuffer().append("WHERE ").append(super.fields(3).getName()).append(" = ")//$NON-NLS-1$//$NON-NLS-2$

	         .append(resourceID).toString();
	        try
	        {
	           maxVerID = super.queryMaxValue(columnNames[1],condition, true);             
	        }
	        catch (SQLException sqle)
	        {
	            ServiceLogger.logError(sqle);
	            // On a failed query nothing is cached, so the next call queries the database
	            // again.
	            return -1;
	        }
	        
	        // A null maximum (no rows) or a non-positive one restarts numbering at 1.
	        if(maxVerID != null && maxVerID.intValue() > 0)
	        {
	        	verNum = maxVerID.intValue() + 1;
	        }
	        else
	        {
	        	verNum = 1;
	        }
	        
	        // Caching the number here means later calls for this resource take the increment
	        // branch above.
	        versionCounters.put(resourceID, new Integer(verNum));
		}
		
		return verNum;
	}

	/* 
	 * 获得指定资源编号结果集的版本号集合。
	 * @see jet.server.intf.version.ResultVersionTableNew#getVersionNumbers(int)
	 */
	
	public synchronized Vector getVersionNumbers(int resourceID) 
	{
        // Returns the version numbers of one resource as Integer objects, in the order the query
        // yields them, since the condition has no ORDER BY.
        Vector verNums = new Vector();
        String condition = new StringBuffer().append("WHERE ").append(super.fields(3).getName()).append(" = ")//$NON-NLS-1$//$NON-NLS-2$

         .append(resourceID).toString();
        
        Recordset rs = null;
        try
        {
        	// Only the versionNumber field is selected, since it is the only column read.
        	Field[] fields = new Field[1];
        	fields[0] = this.fields(columnNames[1]);
        	
            rs = super.query(fields, condition, true); 
            
            while (rs.next())
            {
            	verNums.addElement(new Integer(rs.getInt(columnNames[1])));
            }
        }
        catch (SQLException sqle)
        {
            ServiceLogger.logError(sqle);
        }
        finally
        {
            try
            {
                rs.close();
                rs = null;
            }
            catch (Exception e2)
            {
            	ServiceLogger.logError(e2);
            }
        }

        return verNums;
	}

    /* (non-Javadoc)
     * 根据与当前结果版本有联系的报表资源编号， 
     * 返回当前结果版本信息记录对象的Vector，
     * 如果没有记录，则返回一个空的Vector集合。
     * @see jet.server.intf.version.ResultVersionTableNew#getRecordsByReport(int)
     */
    
    public Vector getRecordsByReport(int resourceID)
    {
        // Filters on field 11, the report resource number, and maps rows in the same way as
        // getRecordsByCatalog.
        Vector verRecs = new Vector();
        String condition = new StringBuffer().append("WHERE ").append(super.fields(11).getName()).append(" = ")//$NON-NLS-1$//$NON-NLS-2$

         .append(resourceID).toString();

        Recordset rs = null;
        try
        {
            rs = super.query(this.fields().toArray(), condition, true); 
            
            while (rs.next())
            {
            	ResultVersionRecord rec = new ResultVersionRecord();
                rec.setVersionID(rs.getInt(columnNames[1]));
                rec.setVersionName(rs.getString(columnNames[2]));
                rec.setResourceID(rs.getInt(columnNames[3]));
                rec.setCreator(rs.getString(columnNames[4]));
                rec.setCreatedTime(rs.getLong(columnNames[5]));
                rec.setModifier(rs.getString(columnNames[6]));
                rec.setModifiedTime(rs.getLong(columnNames[7]));
                rec.setCatalogVerNum(rs.getInt(columnNames[8]));
                rec.setCatalogResNum(rs.getInt(columnNames[9]));
                rec.setReprotVerNum(rs.getInt(columnNames[10]));
                rec.setReportResNum(rs.getInt(columnNames[11]));
                rec.setParamFile(rs.getString(columnNames[12]));
                rec.setResultFiles(rs.getString(columnNames[13]));
                rec.setResultFmts(rs.getLong(columnNames[14]));
                rec.setLaunchType(rs.getInt(columnNames[15]));
                rec.setTaskID(rs.getString(columnNames[16]));
                rec.setExpirationTime(rs.getLong(columnNames[17]));
                rec.setExpire(rs.getBoolean(columnNames[18]));
                rec.setExpireationMethod(rs.getInt(columnNames[19]));
                rec.setSpecifiedFolder(rs.getString(columnNames[20]));
                rec.setReportAmount(rs.getInt(columnNames[21]));
                
                // An empty vector is returned when no row matches or the query fails.
                verRecs.addElement(rec);
            }            	        	
        }
        catch (SQLException sqle)
        {
            ServiceLogger.logError(sqle);
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.close();
                }
                rs = null;
            }
            catch (Exception e2)
            {
                ServiceLogger.logError(e2);
            }
        }

        return verRecs;
    }
}
