package jet.universe;

/**
 * Thrown when a catalog resource that reports refer to cannot be read, changed or renamed in
 * those reports. The cause, when there is one, is kept.
 */
public class RefResourceException extends Exception
{
	/**
	 * For a failure that has no underlying exception to keep.
	 */
	public RefResourceException(String message)
	{
		super(message);
	}

	public RefResourceException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
