package jet.datasource;

import java.sql.ResultSet;

import jet.server.api.SecurityContext;

/**
 * A user data source that takes the security context of the running user into account, so its
 * result set can hold only what that user may see.
 */
public interface JRSecurityUserDataSource extends JRUserDataSource
{
	/**
	 * Failures come as JRUserDataSourceException, which is an SQLException.
	 */
	public ResultSet getResultSet(SecurityContext context, String strName) throws JRUserDataSourceException;
}
