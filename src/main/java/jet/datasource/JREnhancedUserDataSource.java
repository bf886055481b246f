/*
 * Extends the basic user data source with parameter discovery, a result-set fetch that takes extra
 * arguments, and dialogs that take a parent Frame to create or edit a data source definition
 * returned as EnhancedDataSourceInfo.
 */
package jet.datasource;

import java.awt.Frame;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

import toolkit.db.EnhancedDataSourceInfo;

public interface JREnhancedUserDataSource extends JRUserDataSource {
	Vector getParameterNames(String s)
	    throws JRUserDataSourceException;

	EnhancedDataSourceInfo editUserDataSource(Frame frame, JRUDSHostVariableContainer judshostvariablecontainer,
			JRUDSNameChecker judsnamechecker, EnhancedDataSourceInfo enhanceddatasourceinfo, PODataSourceListener podatasourcelistener);

	/**
	 * Three-argument form alongside the inherited one-argument getResultSet; it adds a Hashtable
	 * and a boolean flag.
	 */
	ResultSet getResultSet(String s, Hashtable hashtable, boolean b)
	    throws JRUserDataSourceException;

	EnhancedDataSourceInfo newUserDataSource(Frame frame, JRUDSHostVariableContainer judshostvariablecontainer,
			JRUDSNameChecker judsnamechecker, PODataSourceListener podatasourcelistener);
}
