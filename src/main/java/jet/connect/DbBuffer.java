package jet.connect;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;
import jet.log.JRLogger;
import jet.util.RAFile;
import jet.util.RandomInputable;
import jet.util.RandomOutputable;
import jet.util.TempFile;

/**
 * The record buffer that the engine fills. Records are kept in pages of recordPerPage rows
 * (DbPage). Without cacheToFile every page stays in memory; with it, pages are written to bufFile
 * at offsetBegine + recordSize * recordPerPage * pageNumber and at most pageCount of them are kept
 * in memory. One thread adds records while others read them with nextRecord, which waits for
 * rows that are not fetched yet until finish is called (unless setNeedWaitFetch(false)).
 */
public class DbBuffer
{
    private static JRLogger logger = (JRLogger)JRLogger.getLogger(DbBuffer.class.getName());

    /** Rows per page when none is given. */
    static final int DEFAULT_RECORD_PER_PAGE = 128;
    /** Pages kept in memory in file mode when none is given. */
    static final int DEFAULT_PAGE_COUNT = 4;

    protected DbRecordModel recordModel;
    /** Next row that nextRecord reads. */
    protected int currentReadingRow = 0;
    /** Number of rows added so far. */
    protected int currentEnd = 0;
    /** Set by finish: no more rows will be added. */
    protected boolean finished = false;
    /**
     * Without this, shrink does nothing and every page stays in memory.
     */
    protected boolean cacheToFile = false;
    /** The page that rows are added to. */
    protected DbPage lastPage;
    /**
     * Null until the first page is written, when writePage makes a temporary file; a subclass may
     * set its own.
     */
    protected RAFile bufFile;
    protected File file;
    /** True for a single-thread buffer: readers never wait for a fetch thread. */
    protected boolean fileType;
    /** Blob file of each blob column, by its DbColDesc. */
    protected Hashtable descToBlobFiles;
    protected int blobInx;
    protected int recordPerPage;
    /** Number of pages kept in memory in file mode. */
    protected int fileFlags;
    protected long offsetBegine = 0;
    /**
     * Stays 0 when no record model was given.
     */
    protected int recordSize;
    protected boolean bNeedWaitFetch = true;

    /** Pages in memory, by page number. */
    private Hashtable pages = new Hashtable();
    /** Page numbers in memory, oldest use first. */
    private Vector pageOrder = new Vector();
    private int id;
    private boolean fastPass = false;
    private boolean optimizeFetch = false;
    private AdMetaData metaData;
    /** True when bufFile is a temporary file this buffer made. */
    private boolean tempFile = false;

    /**
     * Leaves recordPerPage and fileFlags at 0 and sets no model. A subclass must set them before
     * any row is paged, since page numbers divide by recordPerPage.
     */
    protected DbBuffer()
    {
        descToBlobFiles = new Hashtable(3);
    }

    public DbBuffer(DbRecordModel recordModel)
    {
        // An in-memory buffer of 128 rows a page, with no page file.
        this(false, recordModel, new Hashtable(3), 0, 0, 0);
        initFile();
    }

    /**
     * @param cacheToFile true to keep the pages in a temporary file
     */
    public DbBuffer(DbRecordModel recordModel, boolean cacheToFile)
    {
        this(false, recordModel, new Hashtable(3), 0, 0, 0);
        // Set after the delegated constructor and before initFile, so page 0 is made in the chosen
        // mode.
        this.cacheToFile = cacheToFile;
        initFile();
    }

    /**
     * A file-cached buffer of recordPerPage rows a page that keeps pageCount pages in memory.
     */
    public DbBuffer(boolean singleThread, DbRecordModel recordModel, int id, int recordPerPage, int pageCount)
    {
        // pageCount goes in as the page limit and id as blobInx, which also sets id.
        this(singleThread, recordModel, new Hashtable(3), id, recordPerPage, pageCount);
        this.cacheToFile = true;
        initFile();
    }

    /**
     * For subclasses that read and write their own file: sets bufFile and lastPage themselves.
     */
    public DbBuffer(DbRecordModel recordModel, Hashtable descToBlobFiles)
    {
        // No initFile here: lastPage stays null until the subclass sets it or getPageOfTheRow
        // makes page 0.
        this(false, recordModel, descToBlobFiles, 0, 0, 0);
        this.cacheToFile = true;
    }

    public DbBuffer(boolean fileType, DbRecordModel recordModel, Hashtable descToBlobFiles)
    {
        this(fileType, recordModel, descToBlobFiles, 0, 0, 0);
    }

    public DbBuffer(boolean fileType, DbRecordModel recordModel, Hashtable descToBlobFiles, int blobInx, int recordPerPage, int fileFlags)
    {
        this.fileType = fileType;
        this.recordModel = recordModel;
        // A null map is replaced so that createColumns can record blob files.
        this.descToBlobFiles = descToBlobFiles == null ? new Hashtable(3) : descToBlobFiles;
        this.blobInx = blobInx;
        // id starts as blobInx and names the temporary page file; setID changes it.
        this.id = blobInx;
        // Zero or negative sizes fall back to the defaults: recordPerPage 0 gives 128 rows a page,
        // and fileFlags 0 keeps 4 pages.
        this.recordPerPage = recordPerPage > 0 ? recordPerPage : DEFAULT_RECORD_PER_PAGE;
        this.fileFlags = fileFlags > 0 ? fileFlags : DEFAULT_PAGE_COUNT;
        if (recordModel != null)
        {
            // The model learns its buffer before the row size is taken from its column
            // descriptors.
            recordModel.setDbBuffer(this);
            recordSize = computeRecordSize(recordModel.getColDescs());
        }
    }

    /**
     * Bytes that DbBigDecimalColumnBuffer needs for the two's-complement unscaled value of a
     * decimal of the column's precision, sign included.
     */
    public static int decimalNeedBytes(DbColDesc desc)
    {
        int precision = desc.getPrecision();
        // A precision that is not given counts as 38 digits.
        if (precision <= 0)
            precision = 38;
        // bits for 10^precision, plus one for the sign
        int bits = (int)Math.ceil(precision * (Math.log(10) / Math.log(2))) + 1;
        // Rounded up to whole bytes: precision 10 needs ceil(10 * 3.32) + 1 = 35 bits, so 5 bytes;
        // precision 38 needs 128 bits, so 16 bytes.
        return (bits + 7) / 8;
    }

    /**
     * Bytes one row takes in a page file: what each column's writeToFile writes, divided by rows.
     */
    public static int computeRecordSize(DbColDesc[] descs)
    {
        int size = 0;
        // A null array gives 0.
        for (int i = 0; descs != null && i < descs.length; i++)
        {
            DbColDesc d = descs[i];
            // Constant, groupable and group-level columns are not stored by row and take no bytes.
            if (d.isConstant() || d.isGroupable() || d.isGroupLevel())
                continue;
            // one flag byte a row
            size += 1;
            if (d.isArray())
            {
                // Arrays count as blob columns (see isBlob) and take 8 bytes like them.
                size += 8;
                continue;
            }
            // Types not listed add only the flag byte.
            switch (d.sqlType)
            {
                case Types.TINYINT:
                case Types.BIT:
                    size += 1; break;
                case Types.SMALLINT:
                    size += 2; break;
                case Types.INTEGER:
                case Types.FLOAT:
                case Types.REAL:
                    size += 4; break;
                case Types.BIGINT:
                case Types.DOUBLE:
                case Types.DATE:
                case Types.TIME:
                case Types.LONGVARCHAR:
                case Types.CLOB:
                case Types.LONGVARBINARY:
                case Types.BLOB:
                    size += 8; break;
                case Types.TIMESTAMP:
                    size += 12; break;
                case Types.DECIMAL:
                case Types.NUMERIC:
                    size += decimalNeedBytes(d); break;
                case Types.CHAR:
                case Types.VARCHAR:
                    // A 4-byte length plus precision bytes: VARCHAR(20) takes 1 + 4 + 20 = 25
                    // bytes a row.
                    size += 4 + d.getPrecision(); break;
                case Types.BINARY:
                    size += d.getPrecision(); break;
            }
        }
        return size;
    }

    /**
     * Sets up the starting page. The page file itself is made when a page is first written.
     */
    public void initFile()
    {
        try
        {
            // Rows are added from page 0, so it starts as lastPage. If it cannot be made, the
            // error is only logged and lastPage stays null.
            lastPage = new DbPage(this, 0);
            putPage(lastPage);
        }
        catch (IOException e)
        {
            if (logger.isErrorEnabled())
                logger.error("", e);
        }
    }

    /**
     * Makes the temporary file that pages are written to.
     */
    public void createTempFile() throws IOException
    {
        // The file name comes from id, so the id must be set before the first page is written.
        file = new TempFile(Env.temporaryPath, "dbbuf" + id).createTempFile();
        // Also removed at JVM exit, in case clearMem never runs.
        file.deleteOnExit();
        bufFile = new RAFile(file, "rw");
        tempFile = true;
    }

    /**
     * The columns of a new page, one per column of the record model. Blob columns share one
     * file per column across all pages.
     */
    public DbColumn[] createColumns(DbPage page) throws IOException
    {
        DbColDesc[] descs = recordModel.getColDescs();
        DbColumn[] cols = new DbColumn[descs.length];
        for (int i = 0; i < descs.length; i++)
        {
            cols[i] = DbColumn.makeDbColumn(descs[i], recordPerPage);
            if (cols[i] instanceof DbLongVariable)
            {
                DbLongVariable lv = (DbLongVariable)cols[i];
                lv.setCacheToFile(cacheToFile);
                if (cacheToFile)
                {
                    // One blob file per column, shared by all pages: the first page of a column
                    // makes it and later pages reuse it.
                    RAFile f = (RAFile)descToBlobFiles.get(descs[i]);
                    if (f == null)
                        descToBlobFiles.put(descs[i], lv.createTempFile());
                    else
                        lv.setBufFile(f);
                }
            }
        }
        return cols;
    }

    public int getPageNumberByRowNumber(int row)
    {
        // Row 300 at 128 rows a page is on page 2.
        return row / recordPerPage;
    }

    private void putPage(DbPage page)
    {
        Integer key = new Integer(page.getPageNumber());
        pages.put(key, page);
        // Re-adding moves the page to the end of pageOrder, its most recent use; Integer equality
        // finds the old key.
        pageOrder.removeElement(key);
        pageOrder.addElement(key);
    }

    /**
     * Keeps a page that was read from elsewhere among the pages in memory.
     */
    public synchronized void cacheThePage(DbPage page)
    {
        putPage(page);
        try
        {
            // Adding a page can put the buffer over the page count.
            shrink();
        }
        catch (IOException e)
        {
            if (logger.isErrorEnabled())
                logger.error("", e);
        }
    }

    /**
     * In file mode, writes out and drops the oldest pages over the page count; lastPage stays.
     */
    private void shrink() throws IOException
    {
        if (!cacheToFile)
            return;
        int i = 0;
        // Oldest pages go first. The loop also stops when only lastPage is left to skip.
        while (pages.size() > fileFlags && i < pageOrder.size())
        {
            Integer key = (Integer)pageOrder.elementAt(i);
            DbPage p = (DbPage)pages.get(key);
            // lastPage receives new rows, so shrink never writes it out and drops it.
            if (p == lastPage)
            {
                i++;
                continue;
            }
            // The page is written before it is removed so getPageOfTheRow can read it back; if the
            // write fails, the page stays and the exception goes up.
            writePage(p);
            pages.remove(key);
            pageOrder.removeElementAt(i);
        }
    }

    private void writePage(DbPage p) throws IOException
    {
        if (bufFile == null)
            createTempFile();
        p.refreshToFile(bufFile);
    }

    /**
     * The page that holds the row, read from the page file or made new when it is not in memory.
     */
    public synchronized DbPage getPageOfTheRow(int row) throws IOException
    {
        int pageNo = getPageNumberByRowNumber(row);
        Integer key = new Integer(pageNo);
        // a subclass may have set lastPage itself
        if (lastPage != null && lastPage.getPageNumber() == pageNo && pages.get(key) != lastPage)
            putPage(lastPage);
        DbPage page = (DbPage)pages.get(key);
        if (page == null)
        {
            page = new DbPage(this, pageNo);
            // Only pages that hold rows already added are read from the file; the page of the next
            // new row starts empty. With 128 rows a page and 256 rows added, row 256 gets a new
            // page 2.
            if (bufFile != null && pageNo * recordPerPage < currentEnd)
                page.readFromFile(bufFile);
            putPage(page);
            // May write out and drop the oldest page to keep within the page count.
            shrink();
        }
        else
        {
            // A hit counts as the most recent use.
            pageOrder.removeElement(key);
            pageOrder.addElement(key);
        }
        return page;
    }

    /**
     * Adds a record after the last one, gives it that row's index and wakes readers that wait
     * for it.
     */
    public synchronized void addRecord(Record rec)
    {
        try
        {
            int row = currentEnd;
            // The new row's page becomes lastPage, which shrink and removeDbPage keep.
            lastPage = getPageOfTheRow(row);
            lastPage.updateRecord(row % recordPerPage, rec);
            rec.setRecordIndex(row);
            // The count goes up only after the row is stored. On an IOException the row is not
            // counted, but readers are still woken.
            currentEnd++;
        }
        catch (IOException e)
        {
            if (logger.isErrorEnabled())
                logger.error("", e);
        }
        // Wakes readers in nextRecord and countRecords that wait for more rows.
        notifyAll();
    }

    public void updateRecord(Record rec)
    {
        // The record must already carry its row index from addRecord or nextRecord.
        int row = rec.getRecordIndex();
        try
        {
            getPageOfTheRow(row).updateRecord(row % recordPerPage, rec);
        }
        catch (IOException e)
        {
            if (logger.isErrorEnabled())
                logger.error("", e);
        }
    }

    public void updateRecord(Record rec, int col)
    {
        int row = rec.getRecordIndex();
        try
        {
            getPageOfTheRow(row).updateColumn(row % recordPerPage, rec, col);
        }
        catch (IOException e)
        {
            if (logger.isErrorEnabled())
                logger.error("", e);
        }
    }

    /**
     * Reads the row at rec's record index into rec. Group values are filled from the model's
     * groupable only when refreshGroup is false.
     */
    public synchronized void refreshRecord(Record rec, boolean refreshGroup)
    {
        int row = rec.getRecordIndex();
        try
        {
            getPageOfTheRow(row).refreshRecord(row % recordPerPage, rec, refreshGroup);
        }
        catch (IOException e)
        {
            if (logger.isErrorEnabled())
                logger.error("", e);
        }
    }

    public synchronized void refreshRecord(Record rec, int col)
    {
        int row = rec.getRecordIndex();
        try
        {
            getPageOfTheRow(row).refreshColumn(row % recordPerPage, rec, col);
        }
        catch (IOException e)
        {
            if (logger.isErrorEnabled())
                logger.error("", e);
        }
    }

    public void nextRecord(Record rec) throws SQLException
    {
        nextRecord(rec, true);
    }

    /**
     * Reads the row at the read cursor into rec and moves the cursor on. Waits while the row is
     * not fetched yet; past the last row of a finished buffer it throws EndOfRecordsException, or
     * NoRecordsFoundException when the buffer holds none.
     */
    public void nextRecord(Record rec, boolean refreshGroup) throws SQLException
    {
        int row;
        synchronized (this)
        {
            // Waits only while the row is not yet added, the buffer is not finished, waiting is on
            // and the buffer is not single-threaded. addRecord, finish and setNeedWaitFetch wake
            // it.
            while (currentReadingRow >= currentEnd && !finished && bNeedWaitFetch && !fileType)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                    // The interrupt ends the read as an SQLException.
                    throw new SQLException(e.toString());
                }
            }
            // Without waiting, a row not yet added also counts as past the end.
            if (currentReadingRow >= currentEnd)
            {
                if (currentEnd == 0)
                    throw new NoRecordsFoundException();
                throw new EndOfRecordsException();
            }
            // The row is claimed under the lock, so concurrent readers get different rows; the
            // page is read after the lock is let go.
            row = currentReadingRow++;
        }
        rec.setRecordIndex(row);
        refreshRecord(rec, refreshGroup);
    }

    public synchronized void restart()
    {
        currentReadingRow = 0;
    }

    public synchronized void finish()
    {
        finished = true;
        // Waiting readers wake and, past the last row, get EndOfRecordsException.
        notifyAll();
    }

    public boolean finished()
    {
        return finished;
    }

    public synchronized void setNeedWaitFetch(boolean value)
    {
        bNeedWaitFetch = value;
        // Readers blocked in nextRecord or countRecords stop waiting when this is false.
        notifyAll();
    }

    public int getRecords()
    {
        return currentEnd;
    }

    /**
     * The number of rows once the buffer is finished; waits for the end while fetching goes on.
     */
    public synchronized int countRecords()
    {
        while (!finished && bNeedWaitFetch && !fileType)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
                // An interrupt stops the wait, and the rows added so far are returned.
                break;
            }
        }
        return currentEnd;
    }

    public int countPage()
    {
        // Rounds up: 0 rows make 0 pages, and 129 rows at 128 a page make 2.
        return (currentEnd + recordPerPage - 1) / recordPerPage;
    }

    public int getCurrentEnd()
    {
        return currentEnd;
    }

    public int getReadCursor()
    {
        return currentReadingRow;
    }

    public synchronized void setReadCursor(int row)
    {
        // The row is not checked: a cursor at or past currentEnd makes the next nextRecord wait or
        // throw.
        currentReadingRow = row;
    }

    public DbRecordModel getRecordModel()
    {
        return recordModel;
    }

    /**
     * The cell index of the named column in the buffer's records; -1 if none.
     */
    public int indexOfCell(String name)
    {
        return recordModel.indexOfCell(name);
    }

    public int getRecordPerPage()
    {
        return recordPerPage;
    }

    /**
     * Sets the rows a page; only while the buffer is still empty.
     */
    public synchronized void setRecPerPage(int recPerPage)
    {
        // Ignored once rows exist, as their page positions would change; also ignored for
        // non-positive or unchanged sizes.
        if (recPerPage <= 0 || currentEnd != 0 || recPerPage == recordPerPage)
            return;
        recordPerPage = recPerPage;
        pages.clear();
        pageOrder.removeAllElements();
        // Starts again from an empty page 0 of the new size.
        initFile();
    }

    public int getRecordSize()
    {
        return recordSize;
    }

    public int getPageCount()
    {
        return fileFlags;
    }

    public void setPageCount(int count)
    {
        // Non-positive counts are ignored; a smaller count drops pages only at the next shrink.
        if (count > 0)
            fileFlags = count;
    }

    public boolean getSingleThread()
    {
        return fileType;
    }

    public void setSingleThread(boolean singleThread)
    {
        fileType = singleThread;
    }

    public void setID(int id)
    {
        this.id = id;
    }

    /**
     * A fast-pass buffer is read once as it is filled, so rows are not added to it again.
     */
    public boolean isFastPass()
    {
        return fastPass;
    }

    public void setFastPass(boolean fastPass)
    {
        this.fastPass = fastPass;
    }

    public void setOptimizeFetch(boolean value)
    {
        optimizeFetch = value;
    }

    /**
     * Called when grouping is done: with optimized fetching in file mode, every page is written out
     * so that reading goes through the page file and memory is kept to the page count.
     */
    public void startOptimizeFetch()
    {
        if (!optimizeFetch || !cacheToFile)
            return;
        try
        {
            // Writes every page, then shrink drops those over the page count.
            refreshAllToFile();
            synchronized (this)
            {
                shrink();
            }
        }
        catch (IOException e)
        {
            if (logger.isErrorEnabled())
                logger.error("", e);
        }
    }

    /**
     * The page pageNo as a page of its own: read from the given file, where pages stand as in
     * this buffer's page file, or, with no file, taken from this buffer.
     */
    public NDbPage fetchPage(RandomInputable from, int pageNo) throws IOException
    {
        NDbPage p = new NDbPage(this, pageNo);
        if (from != null)
        {
            p.readFromFile(from);
            return p;
        }
        DbPage page = getPageOfTheRow(pageNo * recordPerPage);
        Record rec = recordModel.createRecord();
        // The last page may be partial: with 300 rows at 128 a page, page 2 copies 44 rows. A page
        // past the end copies none.
        int rows = Math.min(recordPerPage, currentEnd - pageNo * recordPerPage);
        for (int i = 0; i < rows; i++)
        {
            // refreshGroup is true, so group values are not filled from the model's groupable.
            page.refreshRecord(i, rec, true);
            p.updateRecord(i, rec);
        }
        return p;
    }

    /**
     * Writes the pages of all rows to out, one after the other from the first.
     */
    public synchronized void saveTo(RandomOutputable out) throws IOException
    {
        int n = countPage();
        for (int i = 0; i < n; i++)
            getPageOfTheRow(i * recordPerPage).write((java.io.DataOutput)out);
    }

    /**
     * Writes every page in memory to the page file.
     */
    public synchronized void refreshAllToFile() throws IOException
    {
        for (Enumeration e = pages.elements(); e.hasMoreElements(); )
            writePage((DbPage)e.nextElement());
    }

    /**
     * Drops from memory the pages whose rows all lie before the row, once the pages of the
     * report up to that row are made. In file mode they are written out first and read back when
     * needed; a page that lives only in memory is dropped only in fast-pass mode, where each row
     * is read once. lastPage always stays.
     */
    public synchronized void removeDbPage(int row)
    {
        // A normal buffer's memory-only pages cannot be got back, so nothing is dropped.
        if (!cacheToFile && !fastPass)
            return;
        int upTo = getPageNumberByRowNumber(row);
        // Walks backwards so removeElementAt does not shift entries still to be visited.
        for (int i = pageOrder.size() - 1; i >= 0; i--)
        {
            Integer key = (Integer)pageOrder.elementAt(i);
            DbPage p = (DbPage)pages.get(key);
            // The page holding the row stays: for row 300 at 128 rows a page, pages 0 and 1 go and
            // page 2 stays.
            if (key.intValue() >= upTo || p == lastPage)
                continue;
            try
            {
                // If the write fails, the page is kept and the other pages are still tried.
                if (cacheToFile)
                    writePage(p);
                else
                    p.release();
                pages.remove(key);
                pageOrder.removeElementAt(i);
            }
            catch (IOException e)
            {
                if (logger.isErrorEnabled())
                    logger.error("", e);
            }
        }
    }

    /**
     * Releases the pages, closes the page and blob files and deletes the page file when it is a
     * temporary one this buffer made.
     */
    public synchronized void clearMem()
    {
        for (Enumeration e = pages.elements(); e.hasMoreElements(); )
            ((DbPage)e.nextElement()).release();
        pages.clear();
        pageOrder.removeAllElements();
        lastPage = null;
        try
        {
            if (bufFile != null)
                bufFile.close();
            for (Enumeration e = descToBlobFiles.elements(); e.hasMoreElements(); )
                ((RAFile)e.nextElement()).close();
        }
        catch (IOException e)
        {
            if (logger.isErrorEnabled())
                logger.error("", e);
        }
        bufFile = null;
        // Only a file this buffer made is deleted; a page file set by a subclass is kept.
        if (file != null && tempFile)
            file.delete();
    }

    public int getBlobCount()
    {
        DbColDesc[] descs = recordModel.getColDescs();
        int n = 0;
        for (int i = 0; i < descs.length; i++)
            if (isBlob(descs[i]))
                n++;
        return n;
    }

    private static boolean isBlob(DbColDesc d)
    {
        // These are the columns that computeRecordSize skips.
        if (d.isConstant() || d.isGroupable() || d.isGroupLevel())
            return false;
        if (d.isArray())
            return true;
        switch (d.sqlType)
        {
            case Types.LONGVARCHAR:
            case Types.CLOB:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return true;
        }
        return false;
    }

    /**
     * The blob files in the order of the blob columns.
     */
    public Vector getBlobFiles()
    {
        DbColDesc[] descs = recordModel.getColDescs();
        Vector v = new Vector();
        for (int i = 0; i < descs.length; i++)
            if (isBlob(descs[i]) && descToBlobFiles.get(descs[i]) != null)
                v.addElement(descToBlobFiles.get(descs[i]));
        return v;
    }

    /**
     * The offset of the row's value in each blob file, in the order of the blob columns; null when
     * there are no blob columns.
     */
    public long[] getBlobEntrys(int row)
    {
        try
        {
            DbColumn[] cols = getPageOfTheRow(row).getBlobColumns();
            if (cols == null)
                return null;
            long[] entrys = new long[cols.length];
            for (int i = 0; i < cols.length; i++)
                entrys[i] = ((DbLongColumnBuffer)cols[i]).buffer[row % recordPerPage];
            return entrys;
        }
        catch (IOException e)
        {
            if (logger.isErrorEnabled())
                logger.error("", e);
            // A read failure also gives null, as a buffer without blob columns does.
            return null;
        }
    }

    public void setMetaData(AdMetaData metaData)
    {
        this.metaData = metaData;
    }

    /**
     * The column view of the record model, for callers that show the buffer as a result set.
     */
    public ResultSetMetaData getMetaData() throws SQLException
    {
        // Null until setMetaData is called.
        return metaData;
    }
}
