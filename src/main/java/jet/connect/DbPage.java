/*
 * Holds one page of rows column by column, with the columns built by the owning DbBuffer.
 * updateRecord and updateColumn store record values into a row and mark the page dirty, while
 * refreshRecord and refreshColumn copy them back into a record. Pages are saved to and loaded from
 * a flat store at offset offsetBegine + recordSize * recordPerPage * pageNumber, so the page
 * number must be right before either. Each column serialises itself in column order. release frees
 * the columns and is also run from finalize.
 */
package jet.connect;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.datastream.RandomByteArrayOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.util.RandomInputable;
import jet.util.RandomOutputable;

/**
 * В данном классе хранятся данные, которые находятся в странице.
 */

public class DbPage
    {

    /**
     * -1 means no page is assigned; reset2 sets it back to -1.
     */
    int pageNumber = -1;

    /**
     * буфер из данных
     */
    DbValue[] buffer;

    DbColumn[] columns;

    int clearMem = -1;


    private DbBuffer buf;


    void refreshRecord(int row, Record rec, boolean refreshGroup)
        {
        DbValue[] vals = rec.getValueArray();
        for (int i = 0; i < columns.length; i++)
            columns[i].refreshValue(row, vals[i]);

        // Group values are loaded only when not refreshing the group and the model is groupable. A
        // null first value loads by record number; otherwise the first value must be a DbInteger
        // whose value selects the group.
        if (!refreshGroup && buf.recordModel.groupable != null)
            {
            if (vals[0].isNull())
                buf.recordModel.groupable.getValuesByRecordNumber(rec);
            else
                buf.recordModel.groupable.getValues(((DbInteger) vals[0]).value, rec);
            }
        }


    /**
     * Удаляет данные о странице.
     */
    void reset2()
        {
        pageNumber = -1;
        buffer = null;
        for (int i = 0; i < columns.length; i++)
            columns[i].reset();
        }

    /**
     * Starts true so a new page is written at least once; readFromFile clears it and the update
     * methods set it again.
     */
    private boolean dirty = true;

    /**
     * Writes to flat memory
     *
     * @param to to memory
     * @throws IOException
     */
    public void refreshToFile(RandomOutputable to) throws IOException
        {
        if (!dirty)
            {
            return;
            }
        RandomOutputable to2 = to;
        // Locking the shared store keeps one page's seek and write from interleaving with another
        // page's.
        synchronized (to2)
            {
            // Example: offsetBegine 16, recordSize 40, recordPerPage 100, page 2 gives 16 + 8000 =
            // 8016; the long cast keeps the product from overflowing int.
            long offset = buf.offsetBegine + (long)buf.recordSize * buf.recordPerPage * pageNumber;
            long len = to.length();
            // A store shorter than the offset is padded with zero bytes so the page lands at its
            // own place, e.g. length 1000 and offset 8016 writes 7016 zeros; the gap must fit in
            // an int.
            if (len < offset)
                {
                long l = offset - len;
                to.seek(len);
                to.write(new byte[(int)l]);
                }
            else
                to.seek(offset);
            write(to);
            }
        }

    public DbColumn[] getBlobColumns()
        {
        // Returns null when the buffer reports no blob columns. Otherwise it returns an array of
        // that size, filled in column order with the columns implementing DbLongVariable.
        int blobCount = buf.getBlobCount();
        DbColumn[] res = null;
        if (blobCount != 0)
            {
            res = new DbColumn[blobCount];
            int k = 0;
            for (int i = 0; i < columns.length; i++)
                if (columns[i] instanceof DbLongVariable)
                    res[k++] = columns[i];
            return res;
            }
        else
            return res;
        }

    public void readFromFile(RandomInputable from) throws IOException
        {
        RandomInputable from2 = from;
        synchronized (from2)
            {
            long l = buf.offsetBegine + (long)buf.recordSize * buf.recordPerPage * pageNumber;
            // Seeks only when the store is at least that long; otherwise reading starts from the
            // store's current position.
            if (from.length() >= l)
                from.seek(l);
            read(from);
            dirty = false;
            }
        }

    /**
     * <p>Constructor for DbPage.</p>
     *
     * @param b a {@link jet.connect.DbBuffer} object.
     * @param i a int.
     * @throws java.io.IOException if any.
     */
    public DbPage(DbBuffer b, int i) throws IOException
        {
        pageNumber = i;
        buf = b;
        // The owning buffer builds this page's columns and gets this page passed in.
        columns = b.createColumns(this);
        }


    /**
     * Reads data from memory
     *
     * @param m memory
     * @throws IOException
     */
    public void read(DataInput m) throws IOException
        {
        for (int i = 0; i < columns.length; i++)
            columns[i].readFromFile(m);
        }


    /**
     * Заносит данные записи в страницу.
     *
     * @param to  номер строки в странице
     * @param rec установка данных
     */
    void updateRecord(int to, Record rec)
        {
        DbValue[] vals = rec.getValueArray();
        for (int i = 0; i < columns.length; i++)
            columns[i].updateValue(to, vals[i]);
        dirty = true;
        }

    void updateColumn(int to, Record rec, int index)
        {
        DbValue[] vals = rec.getValueArray();
        columns[index].updateValue(to, vals[index]);
        dirty = true;
        }


    /**
     * Возвращает номер страницы в файле
     *
     * @return Номер страницы
     */
    public int getPageNumber()
        {
        return pageNumber;
        }

    public void setPageNumber(int aPageNumber)
        {
        pageNumber = aPageNumber;
        }

	/**
	 * Writes data to flat memory
	 *
	 * @param offset begin offset
	 */
    public void write(RandomOutputable file, long offset) throws IOException
        {
        RandomOutputable file2 = file;

        synchronized (file2)
            {
            // Writes at an extra byte offset inside the page's area and, unlike refreshToFile,
            // ignores the dirty flag.
            file.seek(buf.offsetBegine + (long)buf.recordSize * buf.recordPerPage * pageNumber + offset);
            write(file);
            }
        }

	/**
	 * Writes to output
	 *
	 * @param file output
	 */

    public void write(DataOutput file) throws IOException
        {
        // Columns are serialised into an in-memory stream first, so the output receives the whole
        // page in a single write.
        ByteArrayOutputStream bo = new RandomByteArrayOutputStream(128);
        PJFDataOutput po = new PJFDataOutput(bo);
        for (int i = 0; i < columns.length; i++)
            columns[i].writeToFile(po);
        file.write(bo.toByteArray());
        bo.close();
        po.close();
        }

    public void finalize()
        {
        release();
        }

    public DbColumn[] getColumns()
        {
        return columns;
        }

    void release()
        {
        // The null checks let release run more than once, e.g. explicitly and again from finalize,
        // without failing.
        for (int i = 0; columns != null && i < columns.length; i++)
            if (columns[i] != null)
                columns[i].clearMem();
        columns = null;
        buffer = null;
        }

    void refreshColumn(int row, Record rec, int index)
        {
        DbValue[] vals = rec.getValueArray();
        columns[index].refreshValue(row, vals[index]);
        }
    }
