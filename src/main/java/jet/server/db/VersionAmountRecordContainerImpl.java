/*
 * Stores VersionAmountRecord rows in a file-backed table and serves them over RMI. The static
 * block registers the table layout, and each constructor names a data directory and calls connect,
 * which prepares the table and backup file names, opens the connection and keeps one result set as
 * a shared cursor for insert, update, seek and delete. recordIndex maps record ids to row
 * positions and is filled lazily by scanning forward from lastPosition. Each add or remove marks
 * the container modified and commits at once, and disconnect rotates the backup copies of the
 * table file when anything changed.
 */
package jet.server.db;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import jet.JSvrResource;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.connect.jdbms.JDbConnection;
import jet.connect.jdbms.JDbTableDesc;
import jet.connect.jdbms.JDbTables;
import jet.connect.jdbms.JResultSet;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.util.IntKeyHashtable;

/**
 * VersionAmountRecord container.
 */
public class VersionAmountRecordContainerImpl extends UnicastRemoteObject
    implements VersionAmountRecordContainer
{
    static String tableName = "versionAmount";
    private JDbConnection connection = null;
    JResultSet resultSet = null;
    /**
     * Maps a record id to an Integer row position; entries are added by add and the load methods
     * and dropped on remove, so a record not yet scanned is absent until a load runs.
     */
    IntKeyHashtable recordIndex = new IntKeyHashtable();
    /**
     * Highest row position scanned so far; both load methods resume here instead of at row 0.
     */
    int lastPosition = 0;

    /**
     * -1 until the first change, then the time of the latest change in milliseconds.
     */
    long lastModify = -1;
    private boolean committed;
    /**
     * Set on the first change and never cleared; disconnect rotates the backup files only when it
     * is true.
     */
    private boolean modified = false;
    /**
     * checkTable sets these to tableName with the .bak, .old and .old2 suffixes inside the data
     * directory.
     */
    private File backupFile = null;
    private File mainFile = null;
    private File copyFile = null;

    private String dataPath = "";

    static
    {
        try
        {
            // Column numbers 1 to 7 match the *_COL indexes that VersionAmountRecord reads; any
            // failure here is only logged, and the class still loads.
            JDbTableDesc desc = new JDbTableDesc(tableName, 8);
            desc.setColumnDesc(1, "VersionAmountId", 4, 0, 10, 0, false);
            desc.setColumnDesc(2, "CatFile", 1, 255, 0, 0, false);
            desc.setColumnDesc(3, "RptFile", 1, 255, 0, 0, false);
            desc.setColumnDesc(4, "MaxAmount", 4, 0, 10, 0, false);
            desc.setColumnDesc(5, "SubmitUser", 1, 255, 0, 0, false);
            desc.setColumnDesc(6, "SubmitDate", 93, 19, 0, 0, false);
            desc.setColumnDesc(7, "Expire", -7, 1, 0, 0, false);
            JDbTables.createTable(desc);
        }
        catch (Throwable th)
        {
            ServiceLogger.logError(th);
        }
    }

    public VersionAmountRecordContainerImpl()
        throws RemoteException
    {
        super();
        committed = true;
        dataPath = ServerEnv.propertiesPath;
        connect();
    }

    public VersionAmountRecordContainerImpl(String path)
        throws RemoteException
    {
        super();
        committed = true;
        dataPath = path;
        connect();
    }

    /**
     * checkTable must run before JDbConnection.connect so that the table file exists. On
     * SQLException the error is only logged, and connection and resultSet keep their earlier
     * values, which are null on the first call.
     */
    protected void connect()
    {
        try
        {
            File file = new File(dataPath);
            checkTable(file, tableName);
            connection = JDbConnection.connect(file, tableName );
            // This result set becomes the shared cursor that insert, update, seekRecord and delete
            // all move.
            resultSet = connection.select(null);
        }
        catch (SQLException ex)
        {
            ServiceLogger.logError(JSvrResource.getMessage("VERSION_CONTROL_CONNECTFAILED"), ServiceLogger.LEVEL_IMPORTANT);
            ServiceLogger.logError(ex);
        }
    }

    protected void disconnect()
    {
        try
        {
            connection.disconnect();
        }
        catch (SQLException ex)
        {
            ServiceLogger.logError(JSvrResource.getMessage("VERSION_CONTROL_DISCONNECTFAILED"), ServiceLogger.LEVEL_IMPORTANT);
            ServiceLogger.logError(ex);
        }

        // The .bak copy is promoted only if a change was made and checkTable has set the file
        // names.
        if (modified && (backupFile != null) && (mainFile != null) && backupFile.exists())
        {
            try
            {
                // rename old file as backup
                if (mainFile.exists())
                {
                    // remove previous backup
                    if (copyFile.exists())
                        copyFile.delete();
                    // Rotation: .old2 is deleted, .old becomes .old2, then .bak becomes .old; the
                    // rename results are not checked.
                    mainFile.renameTo(copyFile);
                }
                backupFile.renameTo(mainFile);
            }
            catch (Throwable ex)
            {
                ServiceLogger.logError(ex);
            }
        }
    }

    protected boolean checkTable(File fsdir, String tableName)
    {
        // The three backup file names are set even when the table file is new.
        if (!fsdir.exists())
            fsdir.mkdirs();

        if (fsdir.exists())
        {
            File file = new File(fsdir.getPath(), tableName);

            backupFile = new File(fsdir.getPath(), tableName + ".bak");
            mainFile = new File(fsdir.getPath(), tableName + ".old");
            copyFile = new File(fsdir.getPath(), tableName + ".old2");

            if (!file.exists())
            {
                try
                {
                    // A new table file gets only the two header ints below and no rows.
                    RandomAccessFile fs = new RandomAccessFile(file, "rw");
                    fs.writeInt(8);
                    fs.writeInt(0); // record count
                    fs.close();
                }
                catch (IOException ioex)
                {
                    return false;
                }
            }
            else {
                try
                {
                    // The .bak copy is made once, from the table file as it stood when first found
                    // without a .bak.
                    if (!backupFile.exists())
                    	SchdTools.copyFile(file, backupFile);
                }
                catch (Throwable th)
                {
                    ServiceLogger.logError(th);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * index is a row position taken from recordIndex, not a record id.
     */
    protected void delete(int index)
        throws SQLException
    {
        seekRecord(index);
        resultSet.delete();
    }

    private void seekRecord(int position)
    {
        resultSet.setCursor(position);
        resultSet.nextRecord();
    }

    /**
     * Disconnects without the backup file rotation that disconnect performs; errors are logged,
     * not thrown.
     */
    public synchronized void close()
    {
        try
        {
            this.connection.disconnect();
        }
        catch (SQLException e)
        {
            ServiceLogger.logError(e);
        }
    }

    public void disableAmount(String catFile,
			        String reportFile,
			        String submitUser) throws RemoteException
    {
        // Matches available records by catFile and reportFile only, because submitUser is not
        // passed on as a filter. Each match is removed and committed in turn.
        Vector records = getVersionAmountRecords(catFile, reportFile, null, null, new Boolean(true));
        if(records.size()>0)
        {
            for(int i=0;i<records.size();i++)
            {
                VersionAmountRecord rec = (VersionAmountRecord) records.elementAt(i);
                removeVersionAmountRecord(rec);
            }
        }
	else
	    return;
    }

    public int getMaxAmount(String catFile, String reportFile) throws RemoteException
    {
	try
	{
            // Returns 0 when the pair has no available record; otherwise it returns the max amount
            // of the first match in row order.
            Vector records = getVersionAmountRecords(catFile, reportFile, null, null, new Boolean(true));
            if(records.size()==0)
                return 0;
            else
                return ((VersionAmountRecord)records.elementAt(0)).getMaxAmount();
	}
	catch ( SQLException e )
	{
	    ServiceLogger.logError( e, ServiceLogger.LEVEL_TRIVIAL );
	    // The SQLException from the getter is wrapped so that RMI callers receive a
	    // RemoteException.
	    throw new ServerException("", e);
	}
    }

    public void setMaxAmount(String catFile, String reportFile, String submitUser, int maxAmount)
	throws RemoteException
    {
	// The order matters: the new record is available, so disabling after the add would remove it
	// too.
	disableAmount(catFile, reportFile, submitUser);
	addVersionAmountRecord(catFile, reportFile, maxAmount, submitUser, new Date(), true);
    }

    /**
     *Create and add a new VersionAmountRecord
     * @param catFile category item path
     * @param reportFile report file path
     * @param maxAmount maximum amount
     * @param submitUser user submitting this record
     * @param submitDate date submitting this record
     * @param available whether this record valid(available)
     * @return VersionAmountRecord added, or null on failure
     */
    public synchronized VersionAmountRecord addVersionAmountRecord(String catFile,
                         String reportFile,
                         int maxAmount,
                         String submitUser,
                         Date submitDate,
                         boolean available)
    {
        VersionAmountRecord newRecord = null;
        try
        {
            String path = catFile;
	    // A trailing slash is trimmed, so "a/b/" is stored as "a/b" and matches the filter, which
	    // trims the same way; "/" itself is kept.
	    if( path != null && !path.equals( "/" ) && path.endsWith( "/" ) )
	       path = path.substring( 0, path.length() - 1 );

            // A null submitDate makes this throw, and the catch below turns that into a null
            // return.
            int versionAmountId = calculateRecordId(submitDate);
            int index = insert();
            // The record is built from the result set's current value array after insert, because
            // setRecord casts each slot to a fixed DbValue subtype.
            newRecord = new VersionAmountRecord( ( ( Record ) resultSet ).getValueArray() );
            newRecord.setRecord(versionAmountId, path, reportFile, maxAmount, submitUser, submitDate, available );
            recordIndex.put(versionAmountId, new Integer(index));
            update( newRecord );
            modified = true;
            markModified();
	    // Each add is committed immediately; any exception is logged and null is returned.
	    commit ();
        }
        catch (Exception e)
        {
            ServiceLogger.logError(e);
            return null;
        }

        return newRecord;
    }

    public synchronized void removeVersionAmountRecord(VersionAmountRecord record)
    {
        try
        {
            // Only records already in recordIndex are deleted; an id that has not been scanned yet
            // is passed over without an error.
            Integer index = (Integer) recordIndex.get(record.getVersionAmountId());
            if (index != null)
            {
                recordIndex.remove(record.getVersionAmountId());
                delete(index.intValue());
                modified = true;
                markModified();
                commit();
            }

        } catch (Exception ee)
        {
            ServiceLogger.logError(ee);
        }
    }

    public synchronized void removeVersionAmountRecord(int versionAmountId)
    {
        try
        {
            // The lookup loads the index if needed, so the delete can go through the index-based
            // overload.
            VersionAmountRecord record = getVersionAmountRecord(versionAmountId);
            if (record != null)
                removeVersionAmountRecord(record);

        } catch (Exception ee)
        {
            ServiceLogger.logError(ee);
        }
    }

    public synchronized VersionAmountRecord getVersionAmountRecord(int versionAmountId)
    {
        VersionAmountRecord record = null;
        int rec = -1;
        // An index hit gives the position directly; otherwise loadVersionAmountRecord scans
        // forward and returns -1 if the id is not found.
        Integer ind = (Integer) recordIndex.get(versionAmountId);
        if (ind != null)
            rec = ind.intValue();
        else
            rec = loadVersionAmountRecord(versionAmountId);
        if (rec != -1)
        {
            // Moves the shared cursor, so any code that depends on the cursor's earlier position
            // must seek again.
            seekRecord(rec);
            record = new VersionAmountRecord( ( ( Record ) resultSet ).getValueArray() );
        }
        return record;
    }

    protected synchronized void loadAllVersionAmountRecords()
    {
        int rec = -1;

        resultSet.setCursor(lastPosition);
        while ((rec = resultSet.nextRecord()) != -1)
        {
            lastPosition = rec;
            // Slot 1 is VERSION_AMOUNT_ID_COL, the record id.
            int versionAmountId = ((DbInteger)((Record)resultSet).getValueArray()[1]).get();
            recordIndex.put(versionAmountId, new Integer(rec));
        }
    }

    protected synchronized int loadVersionAmountRecord(int versionAmountId)
    {
        int rec = -1;
        try
        {
            // A local result set is scanned here. Every record it passes is indexed, not just the
            // match.
            JResultSet resultSet = connection.select(null);
            resultSet.setCursor(this.lastPosition);
            while ((rec = resultSet.nextRecord()) != -1)
            {
                lastPosition = rec;
                int recordId = ((DbInteger)((Record)resultSet).getValueArray()[1]).get();
                recordIndex.put(recordId, new Integer(rec));
                // Returns as soon as the id is found, so lastPosition stops at that row and later
                // rows stay unindexed until another scan.
                if (recordId == versionAmountId)
                    return rec;
            }
        }
        catch (SQLException e)
        {
            ServiceLogger.logError(e);
        }
        return -1;
    }

    /**
     * The long sum is narrowed to int, which keeps only its low 32 bits, so the id can be
     * negative.
     */
    protected int calculateRecordId(Date date)
    {
        // record id is the date's milliseconds plus a random offset below 10000000
        return (int)(date.getTime() + (long)(Math.random() * 10000000));
    }

    protected int insert()
        throws SQLException
    {
        // The returned row position is what add stores in recordIndex.
        return resultSet.insert();
    }

    protected void update(VersionAmountRecord entry)
        throws SQLException
    {
        DbValue vs[] = entry.getValues();
        DbValue vs2[] = ((Record)resultSet).getValueArray();

        // Copies the record's DbValue references into the row buffer slot by slot, so the record's
        // array must be at least as long as the buffer. add meets this because its record was
        // cloned from this same buffer.
        for (int i=0; i<vs2.length; i++)
            vs2[i] = vs[i];

        ((Record)resultSet).update();
    }

    private synchronized void markModified()
    {
        lastModify = System.currentTimeMillis();
        // committed stays false until commit succeeds.
        committed = false;
    }

    public synchronized boolean isCommitted()
    {
        return committed;
    }

    public synchronized long getLastModify()
    {
        return lastModify;
    }

    public synchronized Vector getVersionAmountRecords()
    {
        Vector records = new Vector();
        try
        {
	    // This runs only to bring recordIndex up to date; the listing itself uses a local result
	    // set that starts at row 0.
	    loadAllVersionAmountRecords();

            JResultSet resultSet = connection.select(null);
            resultSet.setCursor(0);
            int rec = -1;
            while ((rec = resultSet.nextRecord()) != -1)
            {
                VersionAmountRecord record = new VersionAmountRecord( ( ( Record ) resultSet ).getValueArray() );
                records.addElement(record);
            }
        }
        catch (SQLException e)
        {
            ServiceLogger.logError(e);
            System.out.println(e.toString());
        }
        return records;
    }

    public synchronized Vector getVersionAmountRecords(String catFile,
                String reportFile,
                String submitUser,
                Date submitDate,
                Boolean available )
    {
        String path = catFile;
        if( path != null && !path.equals( "/" ) && path.endsWith( "/" ) )
            path = path.substring( 0, path.length() - 1 );

        Vector records = new Vector();

        // Indexing first lets removeVersionAmountRecord find every record returned here, which
        // disableAmount relies on.
        loadAllVersionAmountRecords();

        try
        {
            // Unlike the no-argument version, this replaces the shared resultSet field, so later
            // insert, update, seek and delete act on this new result set.
            resultSet = connection.select(null);
            resultSet.setCursor(0);

	    int rec = -1;
            while ((rec = resultSet.nextRecord()) != -1)
            {
                VersionAmountRecord record = new VersionAmountRecord( ( ( Record ) resultSet ).getValueArray() );
                // Each filter applies only when its argument is non-null. Strings are compared
                // ignoring case, the date must match to the millisecond, and available must equal
                // the stored bit. For example, catFile "Reports/" becomes "Reports" and matches a
                // stored "reports".
                if (path != null && !path.equalsIgnoreCase(record.getCatFile()))
                    continue;
                if (reportFile != null && !reportFile.equalsIgnoreCase(record.getReportFile()))
                    continue;
                if (submitUser != null && !submitUser.equalsIgnoreCase(record.getSubmitUser()))
                    continue;
                if (submitDate != null && !submitDate.equals(record.getSubmitTime()))
                    continue;
		if (available != null && (record.getAvailable() != available.booleanValue()))
		    continue;
                records.addElement(record);
            }
        }
        catch (SQLException e)
        {
            ServiceLogger.logError(e);
        }
        return records;
    }

    public synchronized void commit() throws RemoteException
    {
        try
        {
            connection.commit();
            // committed turns true only after the connection commit succeeds; a failure reaches
            // RMI callers as a ServerException.
            committed = true;

        }
        catch (Exception e)
        {
            ServiceLogger.logError(e, ServiceLogger.LEVEL_TRIVIAL);
            throw new ServerException("", e);
        }
    }
}
