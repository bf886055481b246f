/*
 * Wraps another throwable, and printStackTrace shows that throwable's trace instead of its own.
 */
package jet.exception;

public class EngingPreinitException extends Exception
{

    Throwable cause;
    public void printStackTrace()
    {
        cause.printStackTrace();
    }
    public EngingPreinitException(Throwable t)
    {

        // An OutOfMemoryError uses toString, which keeps its class name in the message.
        super( (t instanceof OutOfMemoryError)?t.toString():t.getMessage());
        cause = t;

    }
    public Throwable getException()
    {
        return cause;
    }

}
