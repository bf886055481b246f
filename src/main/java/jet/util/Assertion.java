package jet.util;

import jet.log.JRLogger;

/**
 * Thrown when an internal consistency check fails. WARNING reports a failed check that the
 * program can go on from.
 */
public class Assertion extends RuntimeException
{
	/**
	 * One logger shared by every caller of WARNING.
	 */
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(Assertion.class.getName());

	public Assertion()
	{
		super();
	}

	public Assertion(String msg)
	{
		super(msg);
	}

	/**
	 * Only logs and never throws; when warnings are disabled nothing happens.
	 */
	public static void WARNING(String msg)
	{
		if (logger.isWarnEnabled())
			logger.warn(msg);
	}
}
