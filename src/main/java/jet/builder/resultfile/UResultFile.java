/*
 * Runs a universe query and stores its rows on disk as a result file, with one blob file per long,
 * LOB or array column and a description file. generateQueryResultFile drives the steps: build and
 * start a UQueryEngine over every field of the queriable, fill list values for parameters and
 * prompt for parameter values, fetch the result set, build a URecordModel, create the blob files,
 * then copy every fetched record into a UDbBuffer. The last step writes the description file.
 * These steps share state through the package fields, and each step reads what the one before it
 * set, so their order is fixed. Every failure surfaces as a UResultFileException carrying a type
 * code.
 */
package jet.builder.resultfile;

import java.awt.Container;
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

import jet.builder.designerForm.ParamInputDialog;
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

  public class UResultFile
{
	/**
	 * Blob file names are the output path plus this extension plus the column index, e.g.
	 * "out.dat.col3" for column 3.
	 */
	public static final String BLOB_FILE_EXTENSION = ".col";
	
	public static final String DESCRIPTION_FILE_EXTENSION=".desc";

  /**
   * Used as the parent of the parameter dialog; stays null unless setContainerDialog is called.
   */
  private Container dialogContainer = null;
  public void setContainerDialog(Container c)
  {
    dialogContainer = c;
  }

  JetUUniverse universe = null;
  JetUQueriable queriable = null;
  File outputFile = null;
  UQueryEngine engine = null;
  ResultSet resultSet = null;
  DbColDesc[] colDescs = null;
  URecordModel recordModel = null;
  /**
   * Maps each blob column's DbColDesc to its open RAFile; handed to the UDbBuffer.
   */
  Hashtable blobFiles = new Hashtable();
  UDbBuffer dbBuffer;
  /**
   * Created on first need by loadParamValues and then reused for later parameters.
   */
  DataCollection dataCollection;

  /**
   * Needs colDescs from createRecordModel. An IOException becomes CREATE_BLOB_FILE_ERROR, and
   * files opened before it stay in blobFiles.
   */
  protected void createBlobFiles() throws UResultFileException
  {
    try
    {
      RAFile file = null;
      String colFileName = null;
      for (int i = 0; i < colDescs.length; i++)
      {
        if (colDescs[i].getSqlType() == Types.LONGVARCHAR ||
            colDescs[i].getSqlType() == Types.LONGVARBINARY ||
            colDescs[i].getSqlType() == Types.CLOB ||
            colDescs[i].getSqlType() == Types.BLOB ||
            colDescs[i].isArray())
        {
          colFileName = outputFile.getPath() + BLOB_FILE_EXTENSION + i;
          file = new RAFile(colFileName, "rw");
          blobFiles.put(colDescs[i], file);
        }
      }
    }
    catch (IOException e)
    {
      throw new UResultFileException(UResultFileException.CREATE_BLOB_FILE_ERROR,
                                     e.getMessage());
    }
  }

  /**
   * Does nothing when no engine has been created.
   */
  public void close() throws SQLException
  {
  	if(engine != null)
  	{
      engine.end();
  	}
  }

  /**
   * Returns false when the user cancels the parameter dialog; the engine is then initialized but
   * not started. Every checked exception from the engine maps to CREATE_ENGINE_ERROR.
   */
  protected boolean createQueryEngine() throws UResultFileException
  {
    Vector flds = queriable.getFields();
    int fc = flds.size();
    Vector selectedFields = new Vector(fc);
    JetUResourceEntity fld;
    for (int i = 0; i < fc; i++)
    {
      fld = (JetUResourceEntity) flds.elementAt(i);
      selectedFields.addElement(fld.getResourceName());
    }
    try
    {
      engine = UQueryEngine.createEngine(universe,
                                         queriable.getDatabase().
                                         getResourceName(),
                                         queriable.getResourceName(),
                                         selectedFields, null, null, false);
      engine.initialize();
      Hashtable paramsBuff = engine.getParamsBuff();

      // List values are loaded before prompting so the dialog can offer them as choices.
      loadParamValues(paramsBuff);

      if (!promptParamValues(paramsBuff))
        return false;
      // Parameters are initialized only after the dialog has filled in their values.
      engine.initParameters();
      engine.start();
      return true;
    }
    catch (CannotFindQuery e)
    {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (CannotFindEntity e)
    {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (InvalidParameterException e)
    {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (CannotFindFrmlRefFld e)
    {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (ParameterNotResolved e)
    {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (FormulaHasGrammarError e)
    {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (FldNotFoundInQuery e)
    {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (SubLinkError e)
    {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (CannotUseGlobalVarInFrmlWhere e)
    {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (ParseFormulaFailedException e)
    {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (QueryWhereFormulaGrammarError e)
    {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (FormulaRingException e)
    {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (LoadUserDataSourceException e)
    {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (JRUserDataSourceException e)
    {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (JRResultSetException e)
    {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (SQLException e)
    {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (ClassNotFoundException e)
    {
      throw new UResultFileException(UResultFileException.CREATE_ENGINE_ERROR,
                                     e.getMessage());
    }
  }

  public UResultFile(JetUUniverse universe, JetUQueriable queriable,
                     File outputFile)
  {
    this.universe = universe;
    this.queriable = queriable;
    this.outputFile = outputFile;
  }

  /**
   * Any failure while fetching the result set is reported as RUN_ENGINE_ERROR.
   */
  protected void getResultSet() throws UResultFileException
  {
    try
    {
      resultSet = engine.getResultSet();
    }
    catch (LoadUserDataSourceException e)
    {
      throw new UResultFileException(UResultFileException.RUN_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (ClassNotFoundException e)
    {
      throw new UResultFileException(UResultFileException.RUN_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (SQLException e)
    {
      throw new UResultFileException(UResultFileException.RUN_ENGINE_ERROR,
                                     e.getMessage());
    }
    catch (ParameterFormatInvalid e)
    {
      throw new UResultFileException(UResultFileException.RUN_ENGINE_ERROR,
                                     e.getMessage());
    }
  }

  /**
   * Only parameters whose getBeColumn() is 4 are touched. Their column values are queried from the
   * database: the first vector becomes the values, and the second, if returned, becomes the show
   * values, otherwise the first serves for both. ParameterPage relies on these two vectors being
   * parallel.
   */
  void loadParamValues(Hashtable paramBuff) throws SQLException,
      ClassNotFoundException,InvalidParameterException
  {
    Enumeration enumer = paramBuff.elements();
    ParamDesc p;
    while (enumer.hasMoreElements())
    {
      p = (ParamDesc) enumer.nextElement();
      {
        if (p.getBeColumn() == 4)
        {
          if (dataCollection == null)
            dataCollection = new DataCollection();
          Vector[] dbValues = dataCollection.getResultSet(this.universe,
              this.queriable.getDatabase().getResourceName(),
              p.getColumn(), p.getColumns(), p.isDistinct(), p.getFormat());


          p.setValues(dbValues[0], Locale.getDefault());
          p.setShowValues(dbValues.length <= 1 ? dbValues[0] : dbValues[1]);
          
        	  if(!dbValues[0].isEmpty()) {
        		  // A non-empty value list makes its first entry the default.
        		  p.setDefaultIndex(0);
        	  }
        }
      }
    }
  }

  /**
   * Walks stored positions 1 to nFields (slot 0 of columnMap is unused). A back index other than
   * -1 picks a 1-based entry of dbFlds; otherwise the local-where field is taken. Each pick gets
   * the next stored column. Example: dbFlds [A,B], one local-where field C, back indexes
   * [_,2,1,-1] and local back index 1 at position 3 give columns B,A,C and columnMap [0,0,1,2].
   */
  protected void createRecordModel() throws UResultFileException
  {
    Vector dbFlds = engine.getDbFlds();
    int[] dbFldsBackIndex = engine.getDbFldsBackIndex();
    Vector dbFldsInLocalWhere = null;
    int[] dbFldsInLocalWhereBackIndex = null;
    if (engine.haveLocalWhere())
    {
      dbFldsInLocalWhere = engine.getDbFldsInLocalWhere();
      dbFldsInLocalWhereBackIndex = engine.getDbFldsInLocalWhereBackIndex();
    }

    int nFields = dbFlds.size();
    if (engine.haveLocalWhere())
    {
      nFields += dbFldsInLocalWhere.size();
    }
    Vector v = new Vector(nFields + 1);
    int columnMap[] = new int[nFields + 1];
    String colName;
    int columnIndex = 0;
    for (int i = 1; i <= nFields; i++)
    {
      if (dbFldsBackIndex[i] != -1)
      {
        v.addElement(dbFlds.elementAt(dbFldsBackIndex[i] - 1));
        columnMap[i] = columnIndex;
        columnIndex++;
      }
      else
      {
        if (dbFldsInLocalWhere != null && dbFldsInLocalWhereBackIndex != null)
        {
          v.addElement(dbFldsInLocalWhere.elementAt(dbFldsInLocalWhereBackIndex[
              i] - 1));
          columnMap[i] = columnIndex;
          columnIndex++;
        }
        else
        {
          columnMap[i] = -1;
        }
      }
    }

    colDescs = new DbColDesc[nFields];
    for (int i = 0; i < nFields; i++)
    {
      colName = (String) v.elementAt(i);
      // Each column's SQL type is looked up in the universe by database, query and column name.
      colDescs[i] = new DbColDesc(universe.getSQLType(this.queriable.
          getDatabase().getResourceName(),
          this.queriable.getResourceName(),
          colName));
      colDescs[i].setColName(colName);
    }

    try
    {
      recordModel = new URecordModel(colDescs);
      recordModel.setResultSet(resultSet);
      recordModel.setColumnMap(columnMap);
    }
    catch (SQLException e)
    {
      throw new UResultFileException(UResultFileException.CREATE_RECORD_MODEL_ERROR,
                                     e.getMessage());
    }
  }

  /**
   * With no parameters, no dialog is shown and true is returned. Otherwise false is returned only
   * when the dialog reports neither OK nor default.
   */
  private boolean promptParamValues(Hashtable paramBuff) throws
      InvalidParameterException
  {
    ParamInputDialog ckd;
    if(!paramBuff.isEmpty())	{
      ckd = new ParamInputDialog(dialogContainer, paramBuff, null);
      if (!ckd.isOk() && !ckd.isDefault())
      {
        return false;
      }
      else
      {
        return true;
      }
    }
    else {
    	return true;
    }
    
  }

  /**
   * Returns false only when parameter entry is cancelled, in which case no file is written.
   */
  public boolean generateQueryResultFile() throws UResultFileException
  {
    boolean ret = createQueryEngine();
    if(ret)		{
    	getResultSet();
        createRecordModel();
        createBlobFiles();
        generateResultFile();
        return true;
    } else {
    	return ret;
    }
  }

  private static JRLogger logger = (JRLogger) JRLogger.getLogger(UResultFile.class.getName());

  /**
   * Must run after the buffer has received every record: the counted total is stored in the model
   * before the model is written to the ".desc" file.
   */
  protected void generateDescriptionFile() throws UResultFileException
  {
    int r = dbBuffer.countRecords();
    recordModel.setRecordCount(r);
    try
    {
      String descFileName = outputFile.getPath() + DESCRIPTION_FILE_EXTENSION;
      RandomAccessFile idxFile = new RAFile(descFileName, "rw");
      recordModel.write(idxFile);
      idxFile.close();
    }
    catch (IOException e)
    {
      throw new UResultFileException(UResultFileException.WRITE_DESCRIPTION_FILE_ERROR,
                                     e.getMessage());
    }
  }

  /**
   * The fetch loop ends only by exception. EndOfRecordsException is the normal finish: it flushes
   * and closes the buffer, writes the description file and ends the engine.
   * NoRecordsFoundException ends the engine and reports NO_RECORD_FOUND_ERROR.
   */
  protected void generateResultFile() throws UResultFileException
  {
    try
    {
      dbBuffer = new UDbBuffer(recordModel, outputFile, blobFiles);
      dbBuffer.setNeedWaitFetch(false);
      try
      {
        Record record = null;

        while (true)
        {
          recordModel.fetch();
          record = recordModel.currentRecord;
          dbBuffer.addRecord(record);
        }
      }
      catch (NoRecordsFoundException e)
      {
        close();
        throw new UResultFileException(UResultFileException.NO_RECORD_FOUND_ERROR,
                                       e.getMessage());
      }
      catch (EndOfRecordsException e)
      {
        dbBuffer.finish();
        dbBuffer.refreshAllToFile();
        dbBuffer.close();
        generateDescriptionFile();
        close();
        return;
      }
    }
    catch (SQLException e)
    {
      // A DbBufSQLException comes from the buffer's file I/O, so it is reported as a write error;
      // any other SQLException came from fetching.
      if (e instanceof DbBufSQLException)
      {
        throw new UResultFileException(UResultFileException.
                                       WRITE_RESULT_FILE_ERROR,
                                       e.getMessage());
      }
      else
      {
        throw new UResultFileException(UResultFileException.FETCH_RESULT_ERROR,
                                       e.getMessage());
      }
    }
    catch (IOException e)
    {
      throw new UResultFileException(UResultFileException.WRITE_RESULT_FILE_ERROR,
                                     e.getMessage());
    }
  }

}
