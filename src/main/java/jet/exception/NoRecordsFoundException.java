package jet.exception;

public class NoRecordsFoundException extends Exception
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
