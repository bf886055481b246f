/*
 * Opens one table file and reads its eight-byte header, which holds the first-record offset and
 * the record count. It wraps the file in a JDbBuffer and one shared JDbResultSet. select hands out
 * that result set with a new filter. commit and disconnect flush the buffer through the result set
 * and then write the offset and the model's count back over the header. If the first page fails to
 * read with a custom buffer size, the constructor rebuilds the file through a temporary copy.
 */
package jet.connect.jdbms;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;

import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.util.RAFile;

public class JDbConnection {
  File directory;
  File tableFile;
  JDbBuffer buffer;
  JDbRecordModel model;
  JDbResultSet resultSet;

  public static JDbConnection connect(File directory, String tableName, JDbRecordModel model, int initBufSize, int pageSize) throws SQLException{
    return new JDbConnection(directory,tableName,model,initBufSize,pageSize);
  }

  public static JDbConnection connect(File directory, String tableName) throws SQLException{
    return new JDbConnection(directory,tableName);
  }

  public static JDbConnection connect(File directory, String tableName, int initBufSize, int pageSize) throws SQLException{
    return new JDbConnection(directory,tableName,initBufSize,pageSize);
  }

  public static JDbConnection connect(File directory, String tableName, JDbRecordModel model) throws SQLException{
    return new JDbConnection(directory,tableName,model);
  }

  /**
   * These overloads look up the record model in JDbTables by the table name.
   */
  public JDbConnection(File directory, String tableName) throws SQLException{
    this(directory, tableName, JDbTables.getRecordModel(tableName));
  }

  public JDbConnection(File directory, String tableName, int initBufSize, int pageSize) throws SQLException{
    this(directory, tableName, JDbTables.getRecordModel(tableName),initBufSize,pageSize);
  }

  public JDbConnection(File directory, String tableName, JDbRecordModel model) throws SQLException{
    // Sizes of -1 select JDbBuffer's default constructor.
    this(directory,tableName,model,-1,-1);
  }

  public JDbConnection(File directory, String tableName, JDbRecordModel model, int initBufSize, int pageSize) throws SQLException{
    this.directory = directory;
    this.tableFile = new File(directory, tableName);
    this.model = model;
    int offsetBegine;
    int currentEnd;
    // A missing file, or a header shorter than two ints, is reported as a SQLException that names
    // the table.
    if(!tableFile.exists()) throw new SQLException("Cannot connect to the table(" + tableName + ")");
    try {
      DataInputStream dis = new DataInputStream(new FileInputStream(tableFile));
       offsetBegine = dis.readInt();
       currentEnd = dis.readInt();
      dis.close();
    } catch (FileNotFoundException e) {
      throw new SQLException("Cannot connect to the table(" + tableName + ")");
    } catch (IOException e) {
      throw new SQLException("Cannot connect to the table(" + tableName + ")");
    }
    // The header count becomes the model's count, which readFirst then uses as the buffer's end.
    model.setRecordCount(currentEnd);
    try {
      // Both sizes must be positive to be used; either one at or below zero selects the default
      // buffer.
      buffer = (initBufSize<=0 || pageSize<=0)
        ? new JDbBuffer(model, tableFile)
        : new JDbBuffer(model, tableFile, initBufSize, pageSize);

      buffer.setNeedWaitFetch(false);
      buffer.setOffsetBegin(offsetBegine);
      buffer.setCurrentEnd(currentEnd);
      // An empty table skips the read, so it is never rebuilt.
      if(currentEnd > 0) {
        try {

          buffer.readFirst();
        } catch (Throwable e1) {
          // With default sizes there is no other layout to rebuild into, so the failure is
          // reported with its cause.
          if(initBufSize<=0 || pageSize<=0){
             throw new SQLException("Cannot connect to the table(" + tableName + ")" + "! Error:" + e1);
          }
          // rebuild the table file by copying every record through a temporary file
          buffer.close();
          buffer = new JDbBuffer(model, tableFile);
          buffer.setNeedWaitFetch(false);
          buffer.setOffsetBegin(offsetBegine);
          buffer.setCurrentEnd(currentEnd);
          buffer.readFirst();
          // restart rewinds the buffer so that nextRecord copies from the first record.
          buffer.restart();
          Record tempRecord = ((DbRecordModel)model).currentRecord;
          File tempTableFile = new File(directory, tableFile.getName() + "temp" ) ;
          JDbBuffer tempBuffer = new JDbBuffer(model, tempTableFile, initBufSize, pageSize);
          tempBuffer.setNeedWaitFetch(false);
          tempBuffer.setOffsetBegin(offsetBegine);

          // The copy ends when nextRecord throws a SQLException, which is taken as the end of the
          // records.
          while(true){
            try{
              buffer.nextRecord(tempRecord);
              tempBuffer.addRecord(tempRecord);
            }catch(SQLException se){
              break;
            }
          }

          // The temporary buffer is finished and flushed before both files close, so the copy is
          // complete before it replaces the table file.
          tempBuffer.finish();
          tempBuffer.refreshAllToFile();
          tempBuffer.close();
          buffer.close();
          JDbTableDesc.copyTableHeader(tableFile, tempTableFile);
          tableFile.delete();
          tempTableFile.renameTo(tableFile);
          // Reopens the rebuilt file with the requested sizes and restores the offset and count
          // read from the old header.
          buffer = new JDbBuffer(model, tableFile, initBufSize, pageSize);
          buffer.setNeedWaitFetch(false);
          buffer.setOffsetBegin(offsetBegine);
          buffer.setCurrentEnd(currentEnd);
          buffer.readFirst();

       }
      } // end current end
    } catch (IOException e) {
      throw new SQLException("Cannot connect to the table(" + tableName + ")");
    }

    resultSet = new JDbResultSet(model);
  }

  public void disconnect() throws SQLException {
    try {
      int offsetBegine = (int) buffer.getBeging();
      // The result set's commit flushes buffered pages before the buffer closes and the header is
      // rewritten.
      resultSet.commit();
      buffer.close();
      RandomAccessFile raf = new RAFile(tableFile, "rw");
      raf.seek(0);
      // These two ints at offset 0 are the header that the constructor reads: first-record offset,
      // then record count.
      raf.writeInt(offsetBegine);
      raf.writeInt(model.getRecordCount());
      raf.close();
    } catch (IOException e) {
      throw new SQLException("Cannot disconnect from the table(" + tableFile.toString() + ")");
    }
  }

  public synchronized JResultSet select(JDbWhere where) throws SQLException{
    // Each call returns the same result set with its cursor reset to zero, so a result set handed
    // out earlier changes as well.
    resultSet.setWhere(where);
    return resultSet;
  }

  public int getRecords(){
    if(buffer==null) return -1;
    return buffer.getRecords();
  }

  public void commit() throws SQLException {
    try {
      resultSet.commit();
      // Writes the same header as disconnect, but the buffer stays open.
      RandomAccessFile raf = new RAFile(tableFile, "rw");
      raf.seek(0);
      raf.writeInt((int)buffer.getBeging());
      raf.writeInt(model.getRecordCount());
      raf.close();
    } catch (IOException e) {
      throw new SQLException("Cannot commit to the table(" + tableFile.toString() + ")");
    }
  }
}
