package jet.datasource;

import java.sql.ResultSet;

/**
 * Gets a ResultSet by name and releases it through a call that takes no argument.
 */
public interface JRUserDataSource
{
	public void releaseResultSet() throws JRUserDataSourceException;
	public ResultSet getResultSet(String strName)throws JRUserDataSourceException;
}
