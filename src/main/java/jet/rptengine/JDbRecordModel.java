/*
 * Database record model that ties its rows to a query engine and decides how that engine is
 * released. close only closes the result set when closeConnection is false and the engine is not a
 * UUDSEngine; otherwise it ends the engine. fetch calls close on any SQLException before
 * rethrowing it. clone rebuilds the model with all column descriptors except the first, and in
 * parallel mode deep-clones the child models.
 */
package jet.rptengine;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;
import jet.datasource.JRHierarchicalDataset;
import jet.universe.engine.UQueryEngine;
import jet.universe.engine.UUDSEngine;

class JDbRecordModel extends DbRecordModel
{
	UQueryEngine queryEngine;
	/**
	 * True by default from both constructors; set it false to keep the engine open after close.
	 */
	boolean closeConnection;

	public void close()
		throws SQLException
	{
		if(queryEngine != null)
			if(!closeConnection && !(queryEngine instanceof UUDSEngine))
				queryEngine.closeResultSet();
			else
				queryEngine.end();
	}

	public void setHDS(JRHierarchicalDataset jrhierarchicaldataset, UQueryEngine uqueryengine)
		throws SQLException
	{
		super.setHDS(jrhierarchicaldataset);
		queryEngine = uqueryengine;
	}

	public JDbRecordModel(DbColDesc adbcoldesc[], Groupable groupable)
	{
		super(adbcoldesc, groupable);
		closeConnection = true;
	}

	public JDbRecordModel(DbColDesc adbcoldesc[], Hashtable hashtable)
	{
		super(adbcoldesc, hashtable);
		closeConnection = true;
	}

	public void setCloseConnection(boolean flag)
	{
		closeConnection = flag;
	}

	public void setResultSet(ResultSet resultset, UQueryEngine uqueryengine)
		throws SQLException
	{
		super.setResultSet(resultset);
		queryEngine = uqueryengine;
	}

	public void fetch()
		throws SQLException
	{
		try
		{
			super.fetch();
		}
		catch(SQLException sqlexception)
		{
			// Releases the engine so that a failed fetch does not leave it open.
			close();
			throw sqlexception;
		}
	}

	public Object clone()
	{
		// Every descriptor except colDescs[0] is passed on; with a single descriptor the array is
		// empty and the copy is skipped.
		DbColDesc adbcoldesc[] = new DbColDesc[colDescs.length - 1];
		if(adbcoldesc.length != 0)
			System.arraycopy(colDescs, 1, adbcoldesc, 0, adbcoldesc.length);
		JDbRecordModel jdbrecordmodel;
		if(bParallel)
		{
			jdbrecordmodel = new JDbRecordModel(adbcoldesc, groupables);
			jdbrecordmodel.bParallel = bParallel;
			jdbrecordmodel.groupables = groupables;
			jdbrecordmodel.children = new Hashtable();
			// Each child model is cloned under the same key, so the copy does not share children
			// with this model.
			for(Enumeration enumeration = children.keys(); enumeration.hasMoreElements();)
			{
				String s = (String)enumeration.nextElement();
				jdbrecordmodel.children.put(s, (DbRecordModel)((DbRecordModel)children.get(s)).clone());
			}

		} else
		{
			jdbrecordmodel = new JDbRecordModel(adbcoldesc, groupable);
		}
		jdbrecordmodel.closeConnection = closeConnection;
		return jdbrecordmodel;
	}
}
