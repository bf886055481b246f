package jet.exception;

/**
 * An SQLException, so any catch of SQLException takes it too.
 */
public class EndOfRecordsException extends java.sql.SQLException
{
	public EndOfRecordsException()
	{
		super();
	}

	public EndOfRecordsException(String msg)
	{
		super(msg);
	}
}
