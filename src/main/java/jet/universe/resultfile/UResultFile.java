/*
 * Runs a query on a universe queriable and stores its whole result as a data file at the base
 * path. Each long, LOB or array column gets its own blob file, and a description file is written
 * as well. generateQueryResultFile sets up the query engine, asks for parameter values, takes the
 * engine's result set, and builds a URecordModel that maps query fields to stored columns. It then
 * opens the blob files and streams every record into a UDbBuffer. After the last record, the
 * buffer is flushed and closed, the description file gets the layout and count, and the engine is
 * ended.
 */
package jet.universe.resultfile;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbBufSQLException;
import jet.connect.DbColDesc;
import jet.connect.Record;
import jet.datasource.JRResultSetException;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.EndOfRecordsException;
import jet.exception.FormulaRingException;
import jet.exception.InvalidParameterException;
import jet.exception.NoRecordsFoundException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.rptengine.ui.ParamInputDialog;
import jet.universe.DataCollection;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.engine.UQueryEngine;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.RAFile;

import toolkit.db.ParameterFormatInvalid;

public class UResultFile {
  /**
   * Owner window for the parameter input dialog.
   */
  Frame parentFrame = null;
  JetUUniverse universe = null;
  JetUQueriable queriable = null;
  File baseFile = null;

  UQueryEngine queryEngine = null;
  ResultSet resultSet = null;
  DbColDesc[] colDescs = null;
  URecordModel recordModel = null;

  /**
   * Keyed by column descriptor; createBlobFiles fills it and the UDbBuffer receives it.
   */
  Hashtable blobFiles = new Hashtable();

  UDbBuffer dbBuffer;

  /**
   * Created lazily by applyParamDefaults, only when some parameter needs its values looked up.
   */
  DataCollection dataCollection;
  public static final String BLOB_FILE_EXTENSION = ".col";
  public static final String DESCRIPTION_FILE_EXTENSION = ".desc";

  private static JRLogger logger = (JRLogger) JRLogger.getLogger(UResultFile.class.getName());

  /**
   * Needs colDescs from createRecordModel. Columns of type LONGVARCHAR, LONGVARBINARY, CLOB, BLOB
   * or array each get a file named from the base path, the blob extension and the column index.
   * For base file "out.dat", column 3 uses "out.dat.col3". Other columns get no entry.
   */
  protected void createBlobFiles() throws UResultFileException {
    try {
      for (int i = 0; i < colDescs.length; i++) {
        if ( (colDescs[i].getSqlType() == Types.LONGVARCHAR) ||
            (colDescs[i].getSqlType() == Types.LONGVARBINARY) ||
            (colDescs[i].getSqlType() == Types.CLOB) ||
            (colDescs[i].getSqlType() == Types.BLOB) ||
            (colDescs[i].isArray())) {
          String fileName = baseFile.getPath() + BLOB_FILE_EXTENSION + i;
          RAFile blobFile = new RAFile(fileName, "rw");
          blobFiles.put(colDescs[i], blobFile);
        }

      }
    }
    catch (IOException e) {
      throw new UResultFileException(UResultFileException.CREATE_BLOB_FILE_ERROR,
                                     e.getMessage());
    }
  }

  /**
   * Ends the engine only if createQueryEngine got as far as creating it.
   */
  public void close() throws SQLException {
    if (queryEngine != null) {
      queryEngine.end();
    }
  }

  /**
   * Returns false, without starting the engine, when the parameter dialog is not accepted, and
   * returns true once the engine has started. Every checked exception from creation to start is
   * reported as CREATE_ENGINE_ERROR with its message.
   */
  protected boolean createQueryEngine() throws UResultFileException {

    // The engine is given every field of the queriable, identified by resource name.
    Vector v = queriable.getFields();

    int size = v.size();
    Vector selectedRecs = new Vector(size);
    for (int i = 0; i < size; i++) {
      JetUResourceEntity entity = (JetUResourceEntity) (v.elementAt(i));
      selectedRecs.addElement(entity.getResourceName());
    }
    try {
      queryEngine = UQueryEngine.createEngine(universe,
                                              queriable.getDatabase().
                                              getResourceName(),
                                              queriable.getResourceName(),
                                              selectedRecs,
                                              null, null, false);

      queryEngine.initialize();

      // Defaults are filled in and the dialog is shown before the engine's initParameters and
      // start are called.
      Hashtable paramsBuff = queryEngine.getParamsBuff();
      applyParamDefaults(paramsBuff);
      if (!initParameters(parentFrame, paramsBuff)) {
        return false;
      }

      queryEngine.initParameters();
      queryEngine.start();

    }
    catch (CannotFindQuery e) {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (CannotFindEntity e) {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (InvalidParameterException e) {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (CannotFindFrmlRefFld e) {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (ParameterNotResolved e) {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (FormulaHasGrammarError e) {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (FldNotFoundInQuery e) {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (SubLinkError e) {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (CannotUseGlobalVarInFrmlWhere e) {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (ParseFormulaFailedException e) {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (QueryWhereFormulaGrammarError e) {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (FormulaRingException e) {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (LoadUserDataSourceException e) {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (JRUserDataSourceException e) {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (JRResultSetException e) {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (SQLException e) {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (ClassNotFoundException e) {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }

    return true;
  }

  //传入参数
  public UResultFile(Frame frame, JetUUniverse universe, JetUQueriable record, File
                     file) {
    parentFrame = frame;
    this.universe = universe;
    queriable = record;
    baseFile = file;
  }

  /**
   * 获取所有标示为特殊值列表的默认值。
   */
  void applyParamDefaults(Hashtable htParamsBuff) throws SQLException,
      ClassNotFoundException,
      InvalidParameterException {
    Enumeration en = htParamsBuff.elements();
    while (en.hasMoreElements()) {

      ParamDesc paramDesc = (ParamDesc) en.nextElement();
      // For each PSEUDO parameter, the value list is looked up for the queriable's database
      // through the DataCollection. vectors[0] holds the values, and vectors[1], when present,
      // holds the values to show; otherwise the values themselves are shown. The first value
      // becomes the default only when the list is non-empty.
      if (paramDesc.getBeColumn() == ParamDesc.PSEUDO) {
        if (dataCollection == null) {
          dataCollection = new DataCollection();
        }
        Vector[] vectors = dataCollection.getResultSet(universe,
            queriable.getDatabase().getResourceName(),
            paramDesc.getColumn(),
            paramDesc.getColumns(),
            paramDesc.isDistinct(), paramDesc.getFormat());

        paramDesc.setValues(vectors[0], Locale.getDefault());
        paramDesc.setShowValues( (vectors.length > 1) ? vectors[1] : vectors[0]);
        if (!vectors[0].isEmpty()) {
          paramDesc.setDefaultIndex(0);
        }
      }
    }
  }

  /**
   * Must run after createQueryEngine has started the engine; any failure here becomes
   * RUN_ENGINE_ERROR.
   */
  protected void getResultSet() throws UResultFileException {
    try {
      resultSet = queryEngine.getResultSet();
    }
    catch (LoadUserDataSourceException e) {
      throw new UResultFileException(UResultFileException.RUN_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (ClassNotFoundException e) {
      throw new UResultFileException(UResultFileException.RUN_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (SQLException e) {
      throw new UResultFileException(UResultFileException.RUN_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (ParameterFormatInvalid e) {
    throw new UResultFileException(UResultFileException.RUN_ENGINE_ERROR,
                                   e.getMessage());
  }

  }

  /**
   * Builds the stored column list and the map from query field positions to stored columns.
   * Positions run from 1 to total. A field found among the database fields, or failing that among
   * the local-where fields, gets the next stored index; otherwise it gets -1. Example: with total
   * 3, dbFldsBackIndex {_,2,-1,1} and local-where back index {_,-1,1,-1}, the columns are
   * dbFlds[1], localWhere[0], dbFlds[0], and columnMap is {0,0,1,2}.
   */
  protected void createRecordModel() throws UResultFileException {
    final Vector dbFlds = queryEngine.getDbFlds();
    final int dbFldsBackIndex[] = queryEngine.getDbFldsBackIndex();

    Vector dbFldsInLocalWhere = null;
    int dbFldsInLocalWhereBackIndex[] = null;
    if (queryEngine.haveLocalWhere()) {
      dbFldsInLocalWhere = queryEngine.getDbFldsInLocalWhere();
      dbFldsInLocalWhereBackIndex = queryEngine.getDbFldsInLocalWhereBackIndex();

    }

    //dbFlds+ localwherefields 就是该query显示的所有字段
    int total = dbFlds.size();
    // total includes the local-where fields only when there are any. The back-index arrays must
    // have at least total + 1 entries, since they are read at index total.
    if (queryEngine.haveLocalWhere()) {
      total += dbFldsInLocalWhere.size();
    }

    Vector colNames = new Vector(total + 1); //columnMap是从1开始的数组
    int[] columnMap = new int[total + 1];

    int recalcIndex = 0;

    for (int i = 1; i <= total; i++) {

      if (dbFldsBackIndex[i] != -1) { //从数据库返回的字段
        colNames.addElement(dbFlds.elementAt(dbFldsBackIndex[i] - 1));
        columnMap[i] = recalcIndex;
        recalcIndex++;
      }
      else { //可能是localwhere字段

        if ( (dbFldsInLocalWhere != null) &&
            (dbFldsInLocalWhereBackIndex != null) &&
            (dbFldsInLocalWhereBackIndex[i] != -1)) {
          colNames.addElement(dbFldsInLocalWhere.elementAt(
              dbFldsInLocalWhereBackIndex[i] - 1));
          columnMap[i] = recalcIndex;
          recalcIndex++;
        }
        else {
          // -1 marks a query position that has no stored column.
          columnMap[i] = -1;
        }
      }
    }
    // There is one descriptor per stored column, in colNames order. Its SQL type comes from the
    // universe by database, queriable and column name.
    colDescs = new DbColDesc[colNames.size()];
    //得到各字段的详细信息
    for (int i = 0; i < colDescs.length; i++) {

      String columnName = (String) (colNames.elementAt(i));
      colDescs[i] = new DbColDesc(universe.getSQLType(queriable.getDatabase().
          getResourceName(),
          queriable.getResourceName(),
          columnName));

      colDescs[i].setColName(columnName);

    }

    try {
      recordModel = new URecordModel(colDescs);
      // The model reads from the engine's result set, so getResultSet must have run first.
      recordModel.setResultSet(resultSet);
      recordModel.setColumnMap(columnMap);

    }
    catch (SQLException e) {
      throw new UResultFileException(UResultFileException.
                                     CREATE_RECORD_MODEL_ERROR, e.getMessage());
    }
  }

  /**
   * With no parameters this returns true at once. Otherwise it shows the dialog and returns true
   * only when the dialog ends with OK or default.
   */
  protected static boolean initParameters(Frame frame, Hashtable hParamsBuff) throws
      InvalidParameterException {

    if (!hParamsBuff.isEmpty()) {
      ParamInputDialog dlg = null;
      dlg = new ParamInputDialog(frame, hParamsBuff, null);
      if (dlg.isOk() || dlg.isDefault()) {
        return true;
      }
      else {
        return false;
      }

    }
    return true;
  }

  //主入口
  public boolean generateQueryResultFile() throws UResultFileException {

    // false means the parameter dialog was not accepted, and no file is written.
    boolean ok = createQueryEngine();
    if (!ok) {
      return ok;
    }

    // The order matters: the record model needs the result set, createBlobFiles needs colDescs
    // from the model step, and generateResultFile hands the blob files to the buffer.
    getResultSet();
    createRecordModel();
    createBlobFiles();
    generateResultFile();
    return true;
  }

  /**
   * Written after the data file is closed. The record count taken from the buffer is stored with
   * the layout so that UDbBuffer.Read can set its end from it. The file is the base path plus
   * ".desc", for example "out.dat.desc".
   */
  protected void generateDescriptionFile() throws UResultFileException {
    int recordCount = dbBuffer.countRecords();
    recordModel.setRecordCount(recordCount);
    try {
      RandomAccessFile raf = new RAFile(baseFile.getPath() +
                                        DESCRIPTION_FILE_EXTENSION, "rw");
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
    try {
      dbBuffer = new UDbBuffer(recordModel, baseFile, blobFiles);
      dbBuffer.setNeedWaitFetch(false);
      try {
        // Fetching ends only by exception, either NoRecordsFoundException or
        // EndOfRecordsException, and both run the same closing steps.
        while (true) {
          recordModel.fetch();
          Record record = recordModel.currentRecord;
          dbBuffer.addRecord(record);
        }
      }
      catch (NoRecordsFoundException e)
      {
        // refreshAllToFile flushes the buffered pages before close. The description file comes
        // next so it holds the final count, and close then ends the query engine.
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

      // Buffer write errors become WRITE_RESULT_FILE_ERROR; any other SQL error becomes
      // FETCH_RESULT_ERROR.
      if (e instanceof DbBufSQLException)
        throw new UResultFileException(UResultFileException.
                                       WRITE_RESULT_FILE_ERROR, e.getMessage());
      else
        throw new UResultFileException(UResultFileException.FETCH_RESULT_ERROR,
                                       e.getMessage());

    }
    catch (IOException e) {
      throw new UResultFileException(UResultFileException.
                                     WRITE_RESULT_FILE_ERROR, e.getMessage());
    }

  }

}
