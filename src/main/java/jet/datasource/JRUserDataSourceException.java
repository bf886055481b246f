package jet.datasource;

import java.sql.SQLException;

/**
 * Thrown by a user data source when it cannot give its result set or dataset.
 */
public class JRUserDataSourceException extends SQLException
{
	/**
	 * An SQLException, so any catch of SQLException takes it too.
	 */
	public JRUserDataSourceException()
	{
		super();
	}

	public JRUserDataSourceException(String msg)
	{
		super(msg);
	}
}
