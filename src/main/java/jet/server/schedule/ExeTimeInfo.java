package jet.server.schedule;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Holds the execution time as a calendar, plus a timeout value and whether to launch even after
 * the time has passed.
 */
public class ExeTimeInfo
{
	GregorianCalendar calendar;
	private long timeout;
	private boolean launchEvenIfExpired;

	public ExeTimeInfo()
	{
		calendar = null;
		timeout = 0L;
		launchEvenIfExpired = false;
	}

	/**
	 * The first argument is epoch milliseconds. A null or blank zone falls back to the default
	 * zone.
	 */
	public ExeTimeInfo(long l, String s, long l1, boolean flag)
	{
		calendar = null;
		timeout = 0L;
		launchEvenIfExpired = false;
		GregorianCalendar gregoriancalendar = null;
		if (s != null && s.trim().length() != 0)
			gregoriancalendar = new GregorianCalendar(TimeZone.getTimeZone(s));
		else
			gregoriancalendar = new GregorianCalendar();
		gregoriancalendar.setTime(new Date(l));
		init(gregoriancalendar, l1, flag);
	}

	public ExeTimeInfo(GregorianCalendar gregoriancalendar, long l, boolean flag)
	{
		calendar = null;
		timeout = 0L;
		launchEvenIfExpired = false;
		init(gregoriancalendar, l, flag);
	}

	/**
	 * Throws NullPointerException if the calendar was never set, as with the no-argument
	 * constructor.
	 */
	public long getExeTime()
	{
		return calendar.getTime().getTime();
	}

	public void init(GregorianCalendar gregoriancalendar, long l, boolean flag)
	{
		calendar = gregoriancalendar;
		timeout = l;
		launchEvenIfExpired = flag;
	}

	public long getTimeoutValue()
	{
		return timeout;
	}

	public GregorianCalendar getGC()
	{
		return calendar;
	}

	public boolean isLaunchEvenIfExpired()
	{
		return launchEvenIfExpired;
	}
}
