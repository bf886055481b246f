package jet.connect;

import java.sql.SQLException;

/**
 * Marks a failure reading or writing a record buffer (its page file), as against an error from
 * the database itself.
 */
public class DbBufSQLException extends SQLException
{
	/**
	 * Only the message is set; the SQL state stays null and the vendor code 0.
	 */
	public DbBufSQLException(String msg)
	{
		super(msg);
	}
}
