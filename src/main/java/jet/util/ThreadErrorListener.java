package jet.util;

/**
 * Told when a worker thread ends with an error.
 */
public interface ThreadErrorListener
{
	/**
	 * Given the thread that failed and the throwable that ended it.
	 */
	public void ThreadException(Thread thread, Throwable error);
}
