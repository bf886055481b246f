/*
 * A DbBuffer whose records come from a file already written: the constructor opens it as a
 * read-write RAFile, and Read loads one DbPage from it. Read then sets the end to the
 * CQRRecordModel's record count and marks fetching finished. close releases the file and every
 * blob file held in descToBlobFiles.
 */
package jet.util;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.connect.DbBufSQLException;
import jet.connect.DbBuffer;
import jet.connect.DbPage;

public class CQRDbBuffer extends DbBuffer {

    /**
     * IOExceptions are rethrown as DbBufSQLException to fit the SQLException signature.
     */
    public void close() throws SQLException{
        try{
            bufFile.close();
            Enumeration el=descToBlobFiles.elements();
            while(el.hasMoreElements())
                 ((RAFile)el.nextElement()).close();
        }
        catch(IOException e){
            throw new DbBufSQLException(e.getMessage());
        }
    }

    public CQRDbBuffer(CQRRecordModel model,File f, Hashtable blobDescIds) throws IOException{
        super(model,blobDescIds);
        file = f;
        bufFile = new RAFile(file, "rw");
        lastPage=new DbPage(this,0);
    }

    /**
     * Overrides finalize with no action, so files are released only through close.
     */
    protected void finalize() {
        return;
    }



    public void Read() throws IOException  {
        lastPage.readFromFile(bufFile);
        currentEnd=((CQRRecordModel)recordModel).getRecordCount();
        finish();
        setNeedWaitFetch(false);
    }

}
