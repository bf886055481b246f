/*
 * DbBuffer whose records live in a read-write random-access file at a given path. The per-column
 * blob files it receives are closed along with that file. Read loads the stored page and takes the
 * record count from the URecordModel.
 */
package jet.builder.resultfile;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.connect.DbBufSQLException;
import jet.connect.DbBuffer;
import jet.connect.DbPage;
import jet.util.RAFile;

public class UDbBuffer extends DbBuffer
{
  public void close() throws SQLException
  {
    try
    {
      bufFile.close();
      Enumeration e = descToBlobFiles.elements();
      while (e.hasMoreElements())
        ( (RAFile) e.nextElement()).close();
    }
    catch (IOException e)
    {
      // IOExceptions are rethrown as DbBufSQLException, which UResultFile reports as a result-file
      // write error.
      throw new DbBufSQLException(e.getMessage());
    }
  }

  public UDbBuffer(URecordModel recordModel, File f, Hashtable descToBlobFiles)
      throws IOException
  {
    super(recordModel,descToBlobFiles);
    file = f;
    bufFile = new RAFile(file, "rw");
    lastPage = new DbPage(this, 0);
  }

  protected void finalize()
  {
  }

  public void Read()	throws IOException
  {
    lastPage.readFromFile(bufFile);
    // The record model must be a URecordModel; its count comes from the value stored in the
    // description file.
    currentEnd = ( (URecordModel) recordModel).getRecordCount();
    finish();
    setNeedWaitFetch(false);
  }
}
