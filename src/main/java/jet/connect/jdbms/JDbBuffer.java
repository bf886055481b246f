/*
 * Buffers one table file's records on top of DbBuffer. The constructors open the file through
 * RAFile and start at page 0. readFirst loads the last page and takes the end from the model's
 * count. addRecord moves to the page of the last row before it appends, and close releases the
 * table file and every blob file.
 */
package jet.connect.jdbms;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.connect.DbBufSQLException;
import jet.connect.DbBuffer;
import jet.connect.DbPage;
import jet.connect.Record;
import jet.util.RAFile;

public class JDbBuffer extends DbBuffer {

  public void readFirst() throws IOException{
   lastPage.readFromFile(bufFile);
   // The model's count is set from the table header by JDbConnection before this call.
   currentEnd = ((JDbRecordModel)recordModel).getRecordCount();
   finish();
   setNeedWaitFetch(false);
  }

  public void close() throws SQLException{
  try {
  ((RandomAccessFile)bufFile).close();
    for(Enumeration blobFiles = this.descToBlobFiles.elements();blobFiles.hasMoreElements();){
      ((RAFile)blobFiles.nextElement()).close();
    }
  } catch (IOException e) {
    // An IOException from any of the closes is rethrown as a DbBufSQLException.
    throw new DbBufSQLException(e.getMessage());
  }

  }

  void setCurrentEnd(int i) { currentEnd=i;}
  void setOffsetBegin(long offsetBegin){offsetBegine=offsetBegin;}
  public long getBeging(){return offsetBegine;}

  public JDbBuffer(JDbRecordModel recordModel, File file) throws IOException{
    this(recordModel, file,  new Hashtable(2));
  }

  public JDbBuffer(JDbRecordModel recordModel, File file, Hashtable descToBlobFiles) throws IOException{
    super(true,recordModel, descToBlobFiles);
    this.file = file;
    bufFile = new RAFile(file, "rw");
    lastPage = new DbPage(this, 0);
  }

  public JDbBuffer(JDbRecordModel recordModel, File file, int initBufSize, int pageSize) throws IOException{
    this(recordModel, file,  new Hashtable(2), initBufSize, pageSize);
  }

  public JDbBuffer(JDbRecordModel recordModel, File file, Hashtable descToBlobFiles, int initBufSize, int pageSize) throws IOException{
    super(true,recordModel, descToBlobFiles,0,initBufSize, pageSize);
    this.file = file;
    bufFile = new RAFile(file, "rw");
    lastPage = new DbPage(this, 0);
  }

  public synchronized void addRecord(Record record){
    try{
      // The last existing row is currentEnd-1, or row 0 when the buffer is empty; the page is
      // reloaded only when its number differs.
      int curPageNumber = getPageNumberByRowNumber(currentEnd==0 ? 0 : currentEnd-1);
    if(lastPage.getPageNumber()!=curPageNumber){
      lastPage = getPageOfTheRow(currentEnd==0 ? 0 : currentEnd-1);
    }
    super.addRecord(record);
    }catch(IOException ioe){
      // The IOException is printed and not rethrown.
      ioe.printStackTrace();
    }
  }


  protected void finalize(){
  }

  public void refreshAllToFile() throws IOException{
      // Locking on bufFile keeps code that also synchronizes on it from moving the file position
      // during the flush.
      synchronized(bufFile){
          long fp = bufFile.getPosition();
          bufFile.seek(fp);
          super.refreshAllToFile();
      }
  }

}
