/*
 * Builds a result data file and its description file by copying records out of an already filled
 * NDbBuffer instead of running a query. generateQueryResultFile first wraps the source buffer's
 * column descriptors in a URecordModel that carries the column map. It then fetches every record
 * through that model into a JDbBuffer backed by the data file. When fetching ends, the buffer is
 * flushed and closed, and the description file gets the column layout and the record count.
 */
package jet.universe.resultfile;

import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import jet.connect.DbBufSQLException;
import jet.connect.NDbBuffer;
import jet.connect.Record;
import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;
import jet.log.JRLogger;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.engine.UQueryEngine;
import jet.util.RAFile;

//直接遍历结果集，直接生成数据和描述文件，不使用表达式计算引擎
public class JResultFile {
  private Container container=null;
  private NDbBuffer sourceBuffer;

  private JetUUniverse universe = null;
  private JetUQueriable queriable = null;

  private File dataFile = null;
  private File descFile = null;
  private UQueryEngine queryEngine = null;
  private ResultSet resultSet = null;
  private URecordModel recordModel = null;

  private Hashtable blobFiles = new Hashtable();

  private JDbBuffer dbBuffer;

  /**
   * 数据源字段的映射
   */
  private int[] columnMap;

  public static final String BLOB_FILE_EXTENSION = ".col";
  public static final String DESCRIPTION_FILE_EXTENSION = ".desc";

  private static JRLogger logger = (JRLogger) JRLogger.getLogger(JResultFile.class.
      getName());

  public void close() throws SQLException {
    if (queryEngine != null) {
      queryEngine.end();
    }
  }

  public JResultFile(File dataFile, File descFile, int[] columnMap,
                     NDbBuffer sourceBuffer) {
    this.dataFile = dataFile;
    this.sourceBuffer = sourceBuffer;
    this.descFile = descFile;
    this.columnMap = columnMap;

  }

  /**
   * The model uses the source buffer as its result set, and the column map picks which source
   * column fills each record position.
   */
  protected void createRecordModel() throws UResultFileException, SQLException {

    try {
      recordModel = new URecordModel(sourceBuffer.getColDescs());
      recordModel.setResultSet(sourceBuffer);
      recordModel.setColumnMap(columnMap);

    }
    catch (SQLException e) {
      throw new UResultFileException(UResultFileException.
                                     CREATE_RECORD_MODEL_ERROR, e.getMessage());
    }
  }

  //主入口
  public boolean generateQueryResultFile() throws UResultFileException,
      SQLException {

    // createRecordModel must run first, because generateResultFile returns without writing
    // anything when recordModel is null.
    createRecordModel();
    generateResultFile();
    return true;
  }

  protected void generateDescriptionFile() throws UResultFileException {
    // This is called only after the buffer has been finished and closed, so the count covers every
    // fetched record.
    int recordCount = dbBuffer.countRecords();
    recordModel.setRecordCount(recordCount);
    try {
      RandomAccessFile raf = new RAFile(descFile, "rw");
      recordModel.write(raf);
      raf.close();
    }
    catch (IOException e) {
      throw new UResultFileException(UResultFileException.
                                     WRITE_DESCRIPTION_FILE_ERROR,
                                     e.getMessage());
    }
  }

  protected void generateResultFile() throws UResultFileException {

    if (recordModel == null) {
      return;
    }

    try {
      dbBuffer = new JDbBuffer(recordModel, dataFile);
      dbBuffer.setNeedWaitFetch(false);
      try {
        // The loop has no normal exit. It ends only when fetch throws NoRecordsFoundException or
        // EndOfRecordsException, and both handlers run the same closing steps.
        while (true) {
          recordModel.fetch();
          Record record = recordModel.currentRecord;
          dbBuffer.addRecord(record);
        }
      }
      catch (NoRecordsFoundException e)
      {
        // refreshAllToFile flushes the buffered pages before the file is closed. The description
        // file is written after that so it holds the final count.
        dbBuffer.finish();
        dbBuffer.refreshAllToFile();
        dbBuffer.close();
        generateDescriptionFile();
        close();

      }
      catch (EndOfRecordsException e)
      {
        dbBuffer.finish();
        dbBuffer.refreshAllToFile();
        dbBuffer.close();
        generateDescriptionFile();
        close();

      }
    }
    catch (SQLException e) {

      // A DbBufSQLException marks a buffer write failure and becomes WRITE_RESULT_FILE_ERROR. Any
      // other SQLException, such as one from fetch, becomes FETCH_RESULT_ERROR.
      if (e instanceof DbBufSQLException)
        throw new UResultFileException(UResultFileException.
                                       WRITE_RESULT_FILE_ERROR, e.getMessage());
      else
        throw new UResultFileException(UResultFileException.FETCH_RESULT_ERROR,
                                       e.getMessage());

    }
    catch (IOException e) {
      // This IOException comes from opening the data file for the JDbBuffer or from writing its
      // pages.
      throw new UResultFileException(UResultFileException.
                                     WRITE_RESULT_FILE_ERROR, e.getMessage());
    }

  }

}
