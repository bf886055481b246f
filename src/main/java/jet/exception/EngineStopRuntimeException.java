package jet.exception;

/**
 * Unchecked exception, with or without a message, so callers need not declare it.
 */
public class EngineStopRuntimeException extends RuntimeException
{
    public EngineStopRuntimeException()
    {
        super();
    }

    public EngineStopRuntimeException(String msg)
    {
        super(msg);
    }
}
