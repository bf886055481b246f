/*
 * Holds one planned run: the execution time as a calendar, a timeout value and whether to launch
 * even if that time has passed.
 */
package jet.server.schedule;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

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
	 * Builds the calendar in the named time zone, or in the default zone when the id is null or
	 * blank, and sets it to exeTime in epoch milliseconds.
	 */
	public ExeTimeInfo(long exeTime, String zoneId, long timeoutValue, boolean launchIfExpired)
	{
		calendar = null;
		timeout = 0L;
		launchEvenIfExpired = false;
		GregorianCalendar gregoriancalendar = null;
		if (zoneId != null && zoneId.trim().length() != 0)
			gregoriancalendar = new GregorianCalendar(TimeZone.getTimeZone(zoneId));
		else
			gregoriancalendar = new GregorianCalendar();
		gregoriancalendar.setTime(new Date(exeTime));
		init(gregoriancalendar, timeoutValue, launchIfExpired);
	}

	public ExeTimeInfo(GregorianCalendar gregoriancalendar, long timeoutValue, boolean launchIfExpired)
	{
		calendar = null;
		timeout = 0L;
		launchEvenIfExpired = false;
		init(gregoriancalendar, timeoutValue, launchIfExpired);
	}

	public long getExeTime()
	{
		return calendar.getTime().getTime();
	}

	/**
	 * Keeps the given calendar object itself, so changes to it, or to the one getGC returns, move
	 * the execution time. The no-argument constructor leaves it null until init is called.
	 */
	public void init(GregorianCalendar gregoriancalendar, long timeoutValue, boolean launchIfExpired)
	{
		calendar = gregoriancalendar;
		timeout = timeoutValue;
		launchEvenIfExpired = launchIfExpired;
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
