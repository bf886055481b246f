/*
 * A disk-backed DbBuffer over a result data file plus per-column blob files. UResultFile uses it
 * to write records, and Read uses it to load a written file back.
 */
package jet.universe.resultfile;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.connect.DbBufSQLException;
import jet.connect.DbBuffer;
import jet.connect.DbPage;
import jet.util.RAFile;

public class UDbBuffer extends DbBuffer {

    public void close() throws SQLException {
        try {
            bufFile.close();
            Enumeration e = descToBlobFiles.elements();
            while (e.hasMoreElements()) {
                RAFile blobFile = (RAFile) e.nextElement();
                blobFile.close();
            }

        } catch (IOException e) {
            new DbBufSQLException(e.getMessage());
        }
    }

    public UDbBuffer(URecordModel recordModel, File file, Hashtable blobFiles) throws
            IOException {

        super(recordModel, blobFiles);
        this.file = file;

        bufFile = new RAFile(file, "rw");

        lastPage = new DbPage(this, 0);
    }
    protected void finalize() {
    }

    /***
     *    读取bufFile文件的数据
     *
     */
    public void Read() throws IOException {
        // The record count is taken from the URecordModel, so the model must be one read from the
        // matching description file with its count set. Finishing and turning off fetch waiting
        // then mark the buffer as complete.
        lastPage.readFromFile(bufFile);
        currentEnd = ((URecordModel)recordModel).getRecordCount();
        finish();
        setNeedWaitFetch(false);
    }
}
