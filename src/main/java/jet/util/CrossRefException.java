package jet.util;

/**
 * A checked exception, so callers must catch or declare it.
 */
public class CrossRefException extends Exception
{
	public CrossRefException()
	{
		super();
	}

	public CrossRefException(String msg)
	{
		super(msg);
	}
}
