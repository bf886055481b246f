package jet.udo;

/**
 * Thrown when a user defined object cannot be used.
 */
public class UnsupportedUDOException extends Exception
{
	public UnsupportedUDOException()
	{
		super();
	}

	/**
	 * msg says why the object cannot be used.
	 */
	public UnsupportedUDOException(String msg)
	{
		super(msg);
	}
}
