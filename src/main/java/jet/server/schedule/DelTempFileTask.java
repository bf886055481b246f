/*
 * Internal task that, when run, has SchdTools delete files with the given name prefix; it never
 * reports an error and stopExec does nothing.
 */
package jet.server.schedule;

public class DelTempFileTask extends InternalTask
{

	private String filePrefix;

	public void stopExec()
	{
	}

	public DelTempFileTask(String prefix)
	{
		filePrefix = null;
		filePrefix = prefix;
	}

	public boolean hasError()
	{
		return false;
	}

	protected void finalize()
			throws Throwable
	{
		super.finalize();
	}

	public String getErrorMsg()
	{
		return null;
	}

	public void run()
	{
		SchdTools.deleteFilesByPrefix(filePrefix);
	}
}
