package dalvania;

/**
 * Thrown when a dialog resource cannot be read.
 */
public class GUIError extends RuntimeException
{
	/**
	 * Unchecked, so code that reads a dialog stream need not declare it.
	 */
	public GUIError()
	{
		super();
	}

	public GUIError(String msg)
	{
		super(msg);
	}
}
