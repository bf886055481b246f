/*
 * Internal schedulable task that, on each run, has SchdTools delete expired files with the given
 * prefix, and asks to run again SchdTools.TIMEOUT milliseconds after the current time. It never
 * reports an error, stopExec does nothing, and toProperties ignores its argument and returns an
 * empty Properties.
 */
package jet.server.schedule;

import java.util.Date;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.Schedulable;

public class DelExpiredTempFilesTask extends InternalTask
	implements Schedulable
{

	private String timeZone;
	private String filePrefix;

	public void stopExec()
	{
	}

	public DelExpiredTempFilesTask(String prefix)
	{
		timeZone = CSUtil.getDefaultTimeZone();
		filePrefix = null;
		filePrefix = prefix;
	}

	public boolean hasError()
	{
		return false;
	}

	public Properties toProperties(Properties properties)
	{
		return new Properties();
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

	public String getTimeZone()
	{
		return timeZone;
	}

	public void run()
	{
		SchdTools.deleteExpiredFiles(filePrefix);
	}

	public Date getNextTime()
	{
		return new Date(System.currentTimeMillis() + SchdTools.TIMEOUT);		
	}
}
