package jet.datasource;

import java.sql.SQLException;

/**
 * Thrown by a user data source's result set (JRResultSet) when a value cannot be read.
 */
public class JRResultSetException extends SQLException
{
	/**
	 * An SQLException, so any catch of SQLException takes it too.
	 */
	public JRResultSetException()
	{
		super();
	}

	public JRResultSetException(String msg)
	{
		super(msg);
	}
}
