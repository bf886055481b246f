/*
 * A TimeLaunchableObj driven by a Schedulable. Its execution time starts at the schedule's next
 * time and moves to the following one whenever the stored time has passed. Each timer wake-up
 * launches it at once, records the last execution time, advances the time and registers with the
 * timer again while it is still among the scheduler's repeatables. When the schedule yields no
 * next time, the object removes itself from the scheduler.
 */
package jet.server.schedule;

import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.Schedulable;

public class RepeatLaunchableObj extends TimeLaunchableObj implements Repeatable
{
	private long lastExeTime = 0;
	private boolean successful = true;
	private jet.cs.Schedulable schedule = null;

	public void setSuccessful(boolean successful)
	{
		this.successful = successful;
	}

	public boolean isSuccessful()
	{
		return this.successful;
	}

	public String toString()
	{
		return super.toString() + ":" + "schedule" + "=\"" + this.schedule + "\"";
	}

	public RepeatLaunchableObj(Properties task, jet.cs.Schedulable schedule)
	{
		// The schedule must be non-null with a next time. The timeout is 0 and
		// launch-even-if-expired is false.
		super(task, new ExeTimeInfo(schedule.getNextTime().getTime(), schedule.getTimeZone(), 0, false));
		this.schedule = schedule;
		// Stored at construction, when lastExeTime is still 0 because field initializers run
		// before this body.
		this.htTask.put(CSUtil.TAG_SCHD_PROPS, toProperties(null)); //store the schedule information
	}

	public void wakeUp(long dt)
	{
		// Without a scheduler nothing runs and nothing is rescheduled.
		if (this.scheduler == null)
			return;
		try
		{
			scheduler.instantLaunch(this);
		}
		finally
		{
			// In finally, so the last time is recorded and the time advanced even when the launch
			// throws.
			this.lastExeTime = System.currentTimeMillis();
			if (this.scheduler != null)
			{
				this.updateExeTime();
				// Re-registers only for a future time and only while the scheduler still lists
				// this object, so a removed object stops repeating.
				if ((!this.isExeTimeExpired()) && scheduler.getRepeatables().contains(this))
					Scheduler.timer.addCallee(this);
			}
		}
	}

	public long getWakenTime()
	{
		return getExeTime();
	}

	public Schedulable getSchedule()
	{
		return this.schedule;
	}

	public int getLaunchType()
	{
		return 8;
	}

	public Properties toProperties(Properties result)
	{
		if (result == null)
		{
			result = new Properties();
		}

		result.put(CSUtil.TAG_LAUNCH_TYPE, String.valueOf(8));
		result.put(CSUtil.TAG_LAST_EXE_TIME, String.valueOf(getLastExeTime()));
		result.put(CSUtil.TAG_IS_SUCCESSFUL, String.valueOf(this.successful));
		result.put(CSUtil.TAG_IS_ENABLED, String.valueOf(this.isEnabled));

		if (schedule != null)
		{
			result = schedule.toProperties(result);
		}
		return result;
	}

	public long getExeTime()
	{
		// Advances a passed time first, so callers see the next occurrence rather than one already
		// gone.
		updateExeTime();
		return super.getExeTime();
	}

	public long getLastExeTime()
	{
		return this.lastExeTime;
	}

	public void setLastExeTime(long time)
	{
		this.lastExeTime = time;
	}

	public JetLch createJetLaunchable(Vector schProps)
	{
		return new JetReptLch(this, schProps);
	}

	public String getTimeZone()
	{
		if (this.schedule == null)
			return jet.cs.CSUtil.getDefaultTimeZone();

		return this.schedule.getTimeZone();
	}

	public boolean isExeTimeExpired()
	{
		// A time equal to the current millisecond also counts as expired.
		if (super.getExeTime() <= System.currentTimeMillis())
		{
			return true;
		}
		return false;
	}

	public boolean isLaunchEvenIfExpired()
	{
		// Always false, so a missed occurrence is skipped rather than launched late.
		return false;
	}

	public void updateExeTime()
	{
		if (isExeTimeExpired())
		{
			Date nextTime = schedule.getNextTime();

			if (nextTime != null)
			{
				// Example: the stored time is 10:00, it is now 10:05 and the schedule's next time
				// is 11:00, so the stored time becomes 11:00.
				setExeTime(nextTime.getTime());
			} else
			{
				// No next time means the schedule is finished, and the object leaves the
				// scheduler.
				scheduler.removeLaunchableObj(this);
			}
		}
	}
}
