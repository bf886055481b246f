package jet.exception;

/**
 * Unchecked, so methods may throw it without declaring it.
 */
public class UnsupportedFunctionException extends RuntimeException
{
	public UnsupportedFunctionException()
	{
		super();
	}

	public UnsupportedFunctionException(String msg)
	{
		super(msg);
	}
}
