package jet.exception;

/**
 * An SQLException, so any catch of SQLException takes it too.
 */
public class NoRecordsFoundException extends java.sql.SQLException
{
	public NoRecordsFoundException()
	{
		super();
	}

	public NoRecordsFoundException(String msg)
	{
		super(msg);
	}
}
