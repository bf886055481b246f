package jet.server.schedule;

/**
 * The exception for running report.
 */
public class RunRptException extends Exception
{
	/**
	 * Carries only a message; no cause is chained.
	 */
	public RunRptException(String message)
	{
		super(message);
	}

}
