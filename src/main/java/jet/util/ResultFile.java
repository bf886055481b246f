/*
 * Runs a universe query and writes its rows to a result file plus side files, adding each file it
 * creates to the caller's resultFiles vector. generateQueryResultFile sets the order of steps:
 * create and start the engine with bound parameters, take its ResultSet, build the column model,
 * open the blob files, then stream records into a CQRDbBuffer and write the description file. Each
 * step leaves state in the fields for the next one, so the protected steps rely on running in that
 * order.
 */
package jet.util;

import java.io.File;
import java.io.RandomAccessFile;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.Record;
import jet.exception.EndOfRecordsException;
import jet.exception.InvalidParameterException;
import jet.exception.NoRecordsFoundException;
import jet.formula.ParamDesc;
import jet.universe.DataCollection;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.engine.UQueryEngine;

public class ResultFile
{
	/**
	 * Joined to the result path and the column index, e.g. path "out" and column 3 give
	 * "out.col3".
	 */
	public static final String BLOB_FILE_EXTENSION = ".col";
	public static final String DESCRIPTION_FILE_EXTENSION = ".desc";
	
	JetUUniverse universe = null;
	JetUQueriable query = null;
	File file = null;
	UQueryEngine engine = null;
	ResultSet resultSet = null;
	DbColDesc[] colDescs = null;
	CQRRecordModel recordModel = null;
	/**
	 * One open RAFile per long column, keyed by its column descriptor and handed to CQRDbBuffer.
	 */
	Hashtable blobFiles = new Hashtable();
	CQRDbBuffer dbBuffer;
	DataCollection dataCollection;

	public ResultFile(JetUUniverse universe, JetUQueriable query, File file)
	{
		this.universe = universe;
		this.query = query;
		this.file = file;
	}

	/**
	 * Needs engine and resultSet to be set already. Back indexes are read from slot 1 to the
	 * combined field count and hold 1-based list positions or -1. index3 maps each slot to its
	 * compact column, or -1, and leaves slot 0 unused. Example: index {_,2,-1,1} and index2
	 * {_,-1,1,-1} give the columns fields[1], fields2[0], fields[0] and index3 {_,0,1,2}.
	 */
	protected void createRecordModel() throws Exception
	{
		Vector fields = engine.getDbFlds();
		// With no database fields, recordModel and colDescs stay null, and the later steps then
		// write nothing.
		if(fields == null) return;
		
		int[] index = engine.getDbFldsBackIndex();
		Vector fields2 = null;
		int[] index2 = null;
		if(engine.haveLocalWhere())
		{
			fields2 = engine.getDbFldsInLocalWhere();
			index2 = engine.getDbFldsInLocalWhereBackIndex();
		}
		
		int dbFldsCount = fields.size();
		if(engine.haveLocalWhere()) dbFldsCount += fields2.size();
		
		Vector fields3 = new Vector(dbFldsCount+1);
		int[] index3 = new int[dbFldsCount+1];
		int k = 0;
		for(int i=1; i<=dbFldsCount; i++)
		{
			//field in select or local dynamic where condition
			if(index[i] != -1)
			{
				fields3.addElement(fields.elementAt(index[i]-1));
				index3[i] = k++;
			}
			//field only in local static where.
			else if(fields2 != null && index2 != null && index2[i] != -1)
			{
				fields3.addElement(fields2.elementAt(index2[i]-1));
				index3[i] = k++;
			}
			else//field is left blank.
			{
				index3[i] = -1;
			}
		}
		
		colDescs = new DbColDesc[fields3.size()];
		for(int i=0; i<colDescs.length; i++)
		{
			String colName = (String)fields3.elementAt(i);
			// Each column's SQL type is looked up in the universe by database, query and column
			// name.
			colDescs[i] = new DbColDesc(universe.getSQLType(
										query.getDatabase().getResourceName(), 
										query.getResourceName(), colName));
			colDescs[i].setColName(colName);
		}
		recordModel = new CQRRecordModel(colDescs);
		recordModel.setResultSet(resultSet); 
		recordModel.setColumnMap(index3);
	}
	
	/**
	 * Only LONGVARCHAR and LONGVARBINARY columns get a side file, named after the column's
	 * position in colDescs.
	 */
	protected void createBlobFiles(Vector resultFiles) throws Exception
	{
		if(colDescs == null) return;
		for(int i=0; i<colDescs.length; i++)
		{
			if(colDescs[i].getSqlType() == Types.LONGVARCHAR
				|| colDescs[i].getSqlType() == Types.LONGVARBINARY)
			{
				String path = file.getPath();
				String filename = path + BLOB_FILE_EXTENSION + i;
				File f = new File(filename);
				RAFile raFile = new RAFile(f, "rw");
				blobFiles.put(colDescs[i], raFile);
				resultFiles.add(f);
			}
		}
	}
	
	protected void getResultSet() throws Exception
	{
		resultSet = engine.getResultSet();
	}
	
	protected boolean createQueryEngine() throws Exception
	{
		Vector members = query.getFields();
		int size = members.size();
		Vector fieldNames = new Vector(size);
		for(int i=0; i<size; i++)
			fieldNames.addElement(((JetUResourceEntity)members.elementAt(i)).getResourceName());
		engine = UQueryEngine.createEngine(universe, 
							 query.getDatabase().getResourceName(), 
							 query.getResourceName(), 
							 fieldNames, null, null, false);
		engine.initialize();
		//Parametes
		Hashtable params = engine.getParamsBuff();
		// Parameter values are filled into the engine's buffer after initialize and before
		// initParameters, and start comes last.
		bindParameters(params);
		engine.initParameters();
		engine.start();
		return true;
	}
	/**
	 * Fills only parameters whose getBeColumn() is 4, using one lazily created DataCollection.
	 * result[0] holds the values, and result[1], when present, the shown labels; otherwise the
	 * values are shown. The first value becomes the default only when the list is non-empty.
	 */
	void bindParameters(Hashtable params) throws SQLException
			, ClassNotFoundException
			, InvalidParameterException
	{
		Enumeration e = params.elements();
		while(e.hasMoreElements())
		{
			ParamDesc pd = (ParamDesc)e.nextElement();
			if(pd.getBeColumn() == 4)
			{
				if(dataCollection == null)
					dataCollection = new DataCollection();
				Vector[] result = dataCollection.getResultSet(universe,
									query.getDatabase().getResourceName(), 
									pd.getColumn(), pd.getColumns(), pd.isDistinct(), 
									pd.getFormat());
				pd.setValues(result[0], Locale.getDefault());
				if(result.length>1)
					pd.setShowValues(result[1]);
				else
					pd.setShowValues(result[0]);
				if(!result[0].isEmpty())
					pd.setDefaultIndex(0);
			}
		}
	}
	/**
	 * Does nothing if no engine was created; otherwise ends it.
	 */
	public void close() throws SQLException
	{
		if(engine != null)
			engine.end();
	}

	public boolean generateQueryResultFile(Vector resultFiles) throws Exception
	{
		boolean ready = createQueryEngine();
		if(!ready) return ready;
		getResultSet();
		createRecordModel();
		createBlobFiles(resultFiles);
		generateResultFile(resultFiles);
		return true;
	}
	
	/**
	 * writes the record count and column descriptions to the description file.
	 */
	protected void generateDescriptionFile(Vector resultFiles) throws Exception
	{
		// The count is taken from the finished buffer, so this must run after finish and
		// refreshAllToFile.
		int records = dbBuffer.countRecords();
		recordModel.setRecordCount(records);
		//generate the desc file
		File f = new File(file.getPath() + DESCRIPTION_FILE_EXTENSION);
		RandomAccessFile raFile = new RAFile(f, "rw");
		recordModel.write(raFile);
		raFile.close();
		resultFiles.add(f);
	}

	/**
	 * The loop ends only when fetch throws NoRecordsFoundException or EndOfRecordsException. Both
	 * paths run the same wrap-up: finish and flush the buffer, write the description file, then
	 * end the engine.
	 */
	protected void generateResultFile(Vector resultFiles) throws Exception
	{
		if(recordModel == null) return;
		dbBuffer = new CQRDbBuffer(recordModel, file, blobFiles);
		dbBuffer.setNeedWaitFetch(false);
		try
		{
			while(true)
			{
				recordModel.fetch();
				Record record = recordModel.currentRecord;
				dbBuffer.addRecord(record);
			}
		}
		catch(NoRecordsFoundException e)
		{

			dbBuffer.finish();
			dbBuffer.refreshAllToFile();
			dbBuffer.close();
			generateDescriptionFile(resultFiles);
			close();
		}
		catch(EndOfRecordsException ex)
		{
			dbBuffer.finish();
			dbBuffer.refreshAllToFile();
			dbBuffer.close();
			generateDescriptionFile(resultFiles);
			close();
		}
	}
}
