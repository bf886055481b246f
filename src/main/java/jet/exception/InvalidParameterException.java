package jet.exception;

/**
 * Checked exception that carries only a message supplied by the caller.
 */
public class InvalidParameterException extends Exception
{
    public InvalidParameterException(String msg)
    {
        super(msg);
    }
}
