/*
 * A disk-backed DbBuffer that writes JResultFile records into a single read-write data file. It
 * starts with one empty page and, unlike UDbBuffer, is given no blob files.
 */
package jet.universe.resultfile;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Enumeration;

import jet.connect.DbBufSQLException;
import jet.connect.DbBuffer;
import jet.connect.DbPage;
import jet.util.RAFile;

public class JDbBuffer extends DbBuffer {

    /**
     * Closes the main buffer file first, then every blob file registered in descToBlobFiles.
     */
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

    public JDbBuffer(URecordModel recordModel, File file) throws
            IOException {
        super(false, recordModel, 0, 0, 0);
        this.file = file;
        // The file is opened in "rw" mode so the buffer can write pages to it and read them back.
        bufFile = new RAFile(file, "rw");

        lastPage = new DbPage(this, 0);
    }

    protected void finalize() {
    }

}
