package jet.exception;

public class EndOfRecordsException extends Exception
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
