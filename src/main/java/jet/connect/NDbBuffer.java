package jet.connect;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A result buffer read back from a saved result: its pages keep their blob values in the given
 * blob files (one per blob column, by its DbColDesc), and it is read as a ResultSet. Made from
 * another buffer, it gives that buffer's blob files (getBlobTable).
 */
public class NDbBuffer extends AdBuffer
{
    /**
     * An empty buffer of recordPerPage rows a page whose blob columns use the given files.
     */
    public NDbBuffer(DbRecordModel model, Hashtable blobFiles, int recordPerPage)
    {
        super(false, model, blobFiles, 0, recordPerPage, 0);
        cacheToFile = true;
    }

    /**
     * A view of the blob files of buffer; the buffer stays its model's buffer.
     */
    public NDbBuffer(DbBuffer buffer)
    {
        super(false, buffer.getRecordModel(), buffer.descToBlobFiles, 0, buffer.recordPerPage, buffer.fileFlags);
        // The model is to keep pointing at the source buffer, not at this view.
        buffer.getRecordModel().setDbBuffer(buffer);
    }

    /**
     * The blob file of each blob column, by its DbColDesc.
     */
    public Hashtable getBlobTable()
    {
        return descToBlobFiles;
    }

    public DbColDesc[] getColDescs()
    {
        return recordModel.getColDescs();
    }

    /**
     * The place of the row within its page: for the row count of a last, partly filled page,
     * the number of rows it holds.
     */
    public int getRealRowNumberByRowNumber(int row)
    {
        // Example: 100 rows a page and row 250 give 50. A full last page, such as a row count of
        // 200, gives 0.
        return row % recordPerPage;
    }

    /**
     * Closes the blob files.
     */
    public void closeBlobFile() throws IOException
    {
        // Each file is closed but stays in the table.
        for (Enumeration e = descToBlobFiles.elements(); e.hasMoreElements(); )
            ((java.io.RandomAccessFile)e.nextElement()).close();
    }
}
