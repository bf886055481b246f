/*
 * Holds a repeating launch schedule as named Jet controls and converts it between three forms. The
 * constructor reads a RepeatLaunchableObj and its Schedule's Properties; init reads a flat
 * Hashtable of strings; toHashtable writes that same table. createLaunchableObj turns the controls
 * back into a RepeatLaunchableObj by passing toHashtable's output to Schedule.setSchedule. All
 * three readers and writers walk the same branches in the same order. daysId picks the day fields,
 * isHourly or isMinutely picks the repeat fields, and isAfter and isBefore gate the start and
 * cease dates, so a key appears in the table only when its governing flag selects it.
 */
package jet.server.schedule;

import guitools.toolkit.JDebug;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.cs.CSUtil;
import jet.cs.Schedule;

/**
 * Each field is a control registered on this object under its own name, and the schedule keys in
 * CSUtil map one to one onto these controls.
 */
public class JetReptLch extends JetTimeLch
{
	/**
	 * Epoch-style long kept in a number control; getLastExeTime reads it back with longValue, and
	 * init parses it with parseLong rather than parseInt.
	 */
	protected JetNumber lastExeTime = new JetNumber(this, "lastExeTime");
	protected JetBoolean isSuccessful = new JetBoolean(this, "isSuccessful");
	/**
	 * Selects the day branch: 0 daily, 1 weekly, 2 monthly. Any other value matches no case, so no
	 * day, week or month fields are read or written.
	 */
	protected JetNumber daysId = new JetNumber(this, "daysId");

	/**
	 * Daily branch only: when true, no day interval is stored; when false, day holds the interval
	 * read from SCH_DAY.
	 */
	protected JetBoolean isWeekday = new JetBoolean(this, "isWeekday");
	protected JetNumber day = new JetNumber(this, "day");
	/**
	 * Weekly uses week and the weekdays string, which is copied verbatim. Monthly reuses week
	 * together with weekday when isDay is false.
	 */
	protected JetNumber week = new JetNumber(this, "week");
	protected JetString weekdays = new JetString(this, "weekdays");

	/**
	 * Monthly branch only: true stores a day of the month in day; false stores week plus weekday
	 * instead. month is stored in either case.
	 */
	protected JetBoolean isDay = new JetBoolean(this, "isDay");
	protected JetNumber month = new JetNumber(this, "month");
	protected JetNumber weekday = new JetNumber(this, "weekday");

	/**
	 * isHourly is checked first; isMinutely is read and written only when isHourly is false, so
	 * the two never both come from the table.
	 */
	protected JetBoolean isHourly = new JetBoolean(this, "isHourly");
	protected JetBoolean isBetween = new JetBoolean(this, "isBetween");
	protected JetNumber hours = new JetNumber(this, "hours");
	/**
	 * hour, min and isPM mean the start of the window when repeating between times, and the single
	 * run time when neither repeat flag is set.
	 */
	protected JetNumber hour = new JetNumber(this, "hour");
	protected JetNumber min = new JetNumber(this, "min");
	protected JetBoolean isPM = new JetBoolean(this, "isPM");
	/**
	 * End of the between window; used only when isBetween is true and a repeat flag is set.
	 */
	protected JetNumber hour2 = new JetNumber(this, "hour2");
	protected JetNumber min2 = new JetNumber(this, "min2");
	protected JetBoolean isPM2 = new JetBoolean(this, "isPM2");
	/**
	 * Minute past the hour for the hourly repeat, paired with hours as the interval.
	 */
	protected JetNumber atMin = new JetNumber(this, "atMin");

	protected JetBoolean isMinutely = new JetBoolean(this, "isMinutely");
	protected JetNumber minutes = new JetNumber(this, "minutes");

	/**
	 * When isAfter is false, the after fields are neither read nor written, and keep whatever they
	 * held.
	 */
	protected JetBoolean isAfter = new JetBoolean(this, "isAfter");
	protected JetNumber afterYear = new JetNumber(this, "afterYear");
	protected JetNumber afterMonth = new JetNumber(this, "afterMonth");
	protected JetNumber afterDay = new JetNumber(this, "afterDay");
	protected JetNumber afterHour = new JetNumber(this, "afterHour");
	protected JetNumber afterMinute = new JetNumber(this, "afterMinute");

	/**
	 * When isBefore is false, the cease fields are neither read nor written, and keep whatever
	 * they held.
	 */
	protected JetBoolean isBefore = new JetBoolean(this, "isBefore");
	protected JetNumber ceaseYear = new JetNumber(this, "ceaseYear");
	protected JetNumber ceaseMonth = new JetNumber(this, "ceaseMonth");
	protected JetNumber ceaseDay = new JetNumber(this, "ceaseDay");
	protected JetNumber ceaseHour = new JetNumber(this, "ceaseHour");
	protected JetNumber ceaseMinute = new JetNumber(this, "ceaseMinute");

	/**
	 * Leaves every control at its initial state; init(Hashtable) is the method here that fills
	 * such an instance from a table.
	 */
	public JetReptLch()
	{
	}

	/**
	 * Constructor.
	 * 
	 * @param launchableObj
	 *            A launchableObj to be converted.
	 * @param tasks
	 *            A vector of Properties of tasks.
	 */
	public JetReptLch(RepeatLaunchableObj launchableObj, Vector tasks)
	{
		// The superclass takes the fields common to timed launches from the same object and task
		// list before the repeat-specific fields are added.
		super(launchableObj, tasks);

		lastExeTime.set(launchableObj.getLastExeTime());
		// Properties is a Hashtable, so the lookups below use the same CSUtil keys that init
		// reads, with each value cast to String.
		Hashtable schTable = launchableObj.getSchedule().toProperties(new Properties());
		this.isSuccessful.set(String.valueOf(launchableObj.isSuccessful()));

		// Any exception, such as a ClassCastException from a non-String value, is only logged. The
		// object then keeps the fields set before the failure.
		try
		{
			String tag = (String) schTable.get(CSUtil.SCH_DAYS_ID);
			// The second argument to parseInt is the fallback used for this key, here 0, which is
			// the daily branch.
			this.daysId.set(CSUtil.parseInt(tag, 0));
			// 0: daily, 1: weekly, 2: monthly
			switch (daysId.get())
			{
				case 0:
					tag = (String) schTable.get(CSUtil.SCH_IS_WEEKDAY);
					this.isWeekday.set(CSUtil.getBoolean(tag));
					if (!isWeekday.get())
					{
						tag = (String) schTable.get(CSUtil.SCH_DAY);
						this.day.set(CSUtil.parseInt(tag, 1));
					}
					break;
				case 1:
					tag = (String) schTable.get(CSUtil.SCH_WEEK);
					this.week.set(CSUtil.parseInt(tag, 1));
	
					tag = (String) schTable.get(CSUtil.SCH_WEEKDAYS);
					this.weekdays.set(tag);
	
					break;
				case 2:
					tag = (String) schTable.get(CSUtil.SCH_IS_DAY);
					this.isDay.set(CSUtil.getBoolean(tag));
					if (isDay.get())
					{
						tag = (String) schTable.get(CSUtil.SCH_DAY);
						this.day.set(CSUtil.parseInt(tag, 1));
					}
					else
					{
						tag = (String) schTable.get(CSUtil.SCH_WEEK);
						this.week.set(CSUtil.parseInt(tag, 1));
						tag = (String) schTable.get(CSUtil.SCH_WEEKDAY);
						// Monthly by weekday falls back to week 1 and weekday 2 when parseInt uses
						// its fallbacks.
						this.weekday.set(CSUtil.parseInt(tag, 2));
					}
					tag = (String) schTable.get(CSUtil.SCH_MONTH);
					this.month.set(CSUtil.parseInt(tag, 1));
					break;
			}

			tag = (String) schTable.get(CSUtil.SCH_IS_HOURLY);
			this.isHourly.set(CSUtil.getBoolean(tag));
			if (isHourly.get())
			{
				tag = (String) schTable.get(CSUtil.SCH_HOURS);
				this.hours.set(CSUtil.parseInt(tag, 1));
				tag = (String) schTable.get(CSUtil.SCH_AT_MIN);
				this.atMin.set(CSUtil.parseInt(tag, 0));
			}
			else
			{
				tag = (String) schTable.get(CSUtil.SCH_IS_MINUTELY);
				isMinutely.set(CSUtil.getBoolean(tag));
				if (isMinutely.get())
				{
					tag = (String) schTable.get(CSUtil.SCH_MINUTES);
					// Minutely interval falls back to 5.
					this.minutes.set(CSUtil.parseInt(tag, 5));
				}
			}

			// The between window only makes sense for a repeat. The fallback window is 9:00 to
			// 5:00, each with its own PM flag, while a single run time falls back to hour 12,
			// minute 0.
			if (isHourly.get() || isMinutely.get())
			{
				tag = (String) schTable.get(CSUtil.SCH_IS_BETWEEN);
				this.isBetween.set(CSUtil.getBoolean(tag));
				if (isBetween.get())
				{
					tag = (String) schTable.get(CSUtil.SCH_HOUR);
					this.hour.set(CSUtil.parseInt(tag, 9));
					tag = (String) schTable.get(CSUtil.SCH_MIN);
					this.min.set(CSUtil.parseInt(tag, 0));
					tag = (String) schTable.get(CSUtil.SCH_IS_PM);
					this.isPM.set(CSUtil.getBoolean(tag));
					tag = (String) schTable.get(CSUtil.SCH_HOUR2);
					this.hour2.set(CSUtil.parseInt(tag, 5));
					tag = (String) schTable.get(CSUtil.SCH_MIN2);
					this.min2.set(CSUtil.parseInt(tag, 0));
					tag = (String) schTable.get(CSUtil.SCH_IS_PM2);
					this.isPM2.set(CSUtil.getBoolean(tag));
				}
			}
			else
			{
				tag = (String) schTable.get(CSUtil.SCH_HOUR);
				this.hour.set(CSUtil.parseInt(tag, 12));
				tag = (String) schTable.get(CSUtil.SCH_MIN);
				this.min.set(CSUtil.parseInt(tag, 0));
				tag = (String) schTable.get(CSUtil.SCH_IS_PM);
				this.isPM.set(CSUtil.getBoolean(tag));
			}

			tag = (String) schTable.get(CSUtil.SCH_IS_AFTER);
			isAfter.set(CSUtil.getBoolean(tag));
			if (isAfter.get())
			{
				tag = (String) schTable.get(CSUtil.TAG_EXE_YEAR);
				this.afterYear.set(CSUtil.parseInt(tag, 0));
				tag = (String) schTable.get(CSUtil.TAG_EXE_MONTH);
				this.afterMonth.set(CSUtil.parseInt(tag, 0));
				tag = (String) schTable.get(CSUtil.TAG_EXE_DAY);
				this.afterDay.set(CSUtil.parseInt(tag, 0));
				tag = (String) schTable.get(CSUtil.TAG_EXE_HOUR);
				this.afterHour.set(CSUtil.parseInt(tag, 0));
				tag = (String) schTable.get(CSUtil.TAG_EXE_MIN);
				this.afterMinute.set(CSUtil.parseInt(tag, 0));
			}

			tag = (String) schTable.get(CSUtil.SCH_IS_BEFORE);
			isBefore.set(CSUtil.getBoolean(tag));
			if (isBefore.get())
			{
				tag = (String) schTable.get(CSUtil.TAG_CEASE_YEAR);
				this.ceaseYear.set(CSUtil.parseInt(tag, 0));
				tag = (String) schTable.get(CSUtil.TAG_CEASE_MONTH);
				this.ceaseMonth.set(CSUtil.parseInt(tag, 0));
				tag = (String) schTable.get(CSUtil.TAG_CEASE_DAY);
				this.ceaseDay.set(CSUtil.parseInt(tag, 0));
				tag = (String) schTable.get(CSUtil.TAG_CEASE_HOUR);
				this.ceaseHour.set(CSUtil.parseInt(tag, 0));
				tag = (String) schTable.get(CSUtil.TAG_CEASE_MIN);
				this.ceaseMinute.set(CSUtil.parseInt(tag, 0));
			}
		}
		catch (Exception ex)
		{
			// Construction does not fail here; a caller gets an object that may be only partly
			// filled.
			JDebug.INFO("!!!setSchedule Exception=" + ex.toString());
		}
	}

	/**
	 * Creates a RepeatLaunchableObj from data in JetReptLch.
	 */
	public TimeLaunchableObj createLaunchableObj(Hashtable tasks)
	{
		// Returns null in three cases: tasks is null, no task matches getTaskId(), or setSchedule
		// returns non-null.
		RepeatLaunchableObj launchableObj = null;
		if (tasks != null)
		{
			Properties task = (Properties) tasks.get(getTaskId());
			if (task == null) { return null; }
			JDebug.INFO("createLaunchableObj: id=" + getTaskId()
					+ " task=" + task
					+ " timezone=" + getTimeZone()
					+ " jetTimezone=" + this.timezone.get());

			Schedule schedule = new Schedule();
			Hashtable table = null;
			// Serializing through toHashtable gives Schedule the same key layout that init parses,
			// so one format serves both directions.
			table = this.toHashtable(new Hashtable());

			// Only a null result from setSchedule leads to building the launchable object; any
			// other result leaves launchableObj null.
			if (schedule.setSchedule(table) == null)
			{
				launchableObj = new RepeatLaunchableObj(task, schedule);
				launchableObj.setUid(getUid());
				launchableObj.setLastExeTime(getLastExeTime());
				// The next launchable object is built from the same tasks table and chained onto
				// this one.
				launchableObj.setNext(createNextLaunchableObj(tasks));
				launchableObj.setSuccessful(this.isSuccessful.get());
				launchableObj.setEnabled(isEnabled.get());
			}
		}
		return launchableObj;
	}

	public long getLastExeTime()
	{
		return lastExeTime.longValue();
	}

	/**
	 * Unlike the constructor, failures propagate: the catch rethrows the same exception, so a bad
	 * table aborts init after the superclass fields are already set.
	 */
	public void init(Hashtable table) throws Exception
	{
		try
		{
			super.init(table);
			// toString() is called on the raw value, so a missing TAG_LAST_EXE_TIME key throws
			// NullPointerException out of init.
			String tag = table.get(CSUtil.TAG_LAST_EXE_TIME).toString();
			lastExeTime.set(CSUtil.parseLong(tag));
			tag = (String) table.get(CSUtil.SCH_DAYS_ID);
			this.daysId.set(CSUtil.parseInt(tag, 0));
			tag = (String) table.get(CSUtil.TAG_IS_SUCCESSFUL);
			this.isSuccessful.set(CSUtil.getBoolean(tag));
			tag = (String) table.get(CSUtil.TAG_IS_ENABLED);
			// isEnabled is read back here because toHashtable writes it alongside the repeat
			// fields.
			this.isEnabled.set(CSUtil.getBoolean(tag));
			// Daily/Weekly/Monthly launches:
			switch (daysId.get())
			{
				case 0:
					tag = (String) table.get(CSUtil.SCH_IS_WEEKDAY);
					this.isWeekday.set(CSUtil.getBoolean(tag));
					if (!isWeekday.get())
					{
						tag = (String) table.get(CSUtil.SCH_DAY);
						this.day.set(CSUtil.parseInt(tag, 1));
					}
					break;
				case 1:
					tag = (String) table.get(CSUtil.SCH_WEEK);
					this.week.set(CSUtil.parseInt(tag, 1));
					tag = (String) table.get(CSUtil.SCH_WEEKDAYS);
					this.weekdays.set(tag);
					break;
				case 2:
					tag = (String) table.get(CSUtil.SCH_IS_DAY);
					this.isDay.set(CSUtil.getBoolean(tag));
					if (isDay.get())
					{
						tag = (String) table.get(CSUtil.SCH_DAY);
						this.day.set(CSUtil.parseInt(tag, 1));
					}
					else
					{
						tag = (String) table.get(CSUtil.SCH_WEEK);
						this.week.set(CSUtil.parseInt(tag, 1));
						tag = (String) table.get(CSUtil.SCH_WEEKDAY);
						this.weekday.set(CSUtil.parseInt(tag, 2));
					}
					tag = (String) table.get(CSUtil.SCH_MONTH);
					this.month.set(CSUtil.parseInt(tag, 1));
					break;
			}
			// Repeat minute/hours:
			tag = (String) table.get(CSUtil.SCH_IS_HOURLY);
			// When hourly, the minutely key is skipped even if present in the table.
			isHourly.set(CSUtil.getBoolean(tag));
			if (isHourly.get())
			{
				tag = (String) table.get(CSUtil.SCH_HOURS);
				this.hours.set(CSUtil.parseInt(tag, 1));
				tag = (String) table.get(CSUtil.SCH_AT_MIN);
				this.atMin.set(CSUtil.parseInt(tag, 0));
			}
			else
			{
				tag = (String) table.get(CSUtil.SCH_IS_MINUTELY);
				isMinutely.set(CSUtil.getBoolean(tag));
				if (isMinutely.get())
				{
					tag = (String) table.get(CSUtil.SCH_MINUTES);
					this.minutes.set(CSUtil.parseInt(tag, 5));
				}
			}

			if (isHourly.get() || isMinutely.get())
			{
				tag = (String) table.get(CSUtil.SCH_IS_BETWEEN);
				this.isBetween.set(CSUtil.getBoolean(tag));
				if (isBetween.get())
				{
					tag = (String) table.get(CSUtil.SCH_HOUR);
					this.hour.set(CSUtil.parseInt(tag, 9));
					tag = (String) table.get(CSUtil.SCH_MIN);
					this.min.set(CSUtil.parseInt(tag, 0));
					tag = (String) table.get(CSUtil.SCH_IS_PM);
					this.isPM.set(CSUtil.getBoolean(tag));
					tag = (String) table.get(CSUtil.SCH_HOUR2);
					this.hour2.set(CSUtil.parseInt(tag, 5));
					tag = (String) table.get(CSUtil.SCH_MIN2);
					this.min2.set(CSUtil.parseInt(tag, 0));
					tag = (String) table.get(CSUtil.SCH_IS_PM2);
					this.isPM2.set(CSUtil.getBoolean(tag));
				}
			}
			else
			{
				tag = (String) table.get(CSUtil.SCH_HOUR);
				this.hour.set(CSUtil.parseInt(tag, 12));
				tag = (String) table.get(CSUtil.SCH_MIN);
				this.min.set(CSUtil.parseInt(tag, 0));
				tag = (String) table.get(CSUtil.SCH_IS_PM);
				this.isPM.set(CSUtil.getBoolean(tag));
			}

			// After date/time:
			tag = (String) table.get(CSUtil.SCH_IS_AFTER);
			this.isAfter.set(CSUtil.getBoolean(tag));
			// The after date is five separate integer fields, each with fallback 0, rather than
			// one timestamp.
			if (isAfter.get())
			{
				tag = (String) table.get(CSUtil.TAG_EXE_YEAR);
				this.afterYear.set(CSUtil.parseInt(tag, 0));
				tag = (String) table.get(CSUtil.TAG_EXE_MONTH);
				this.afterMonth.set(CSUtil.parseInt(tag, 0));
				tag = (String) table.get(CSUtil.TAG_EXE_DAY);
				this.afterDay.set(CSUtil.parseInt(tag, 0));
				tag = (String) table.get(CSUtil.TAG_EXE_HOUR);
				this.afterHour.set(CSUtil.parseInt(tag, 0));
				tag = (String) table.get(CSUtil.TAG_EXE_MIN);
				this.afterMinute.set(CSUtil.parseInt(tag, 0));
			}
			// Before date/time:
			tag = (String) table.get(CSUtil.SCH_IS_BEFORE);
			this.isBefore.set(CSUtil.getBoolean(tag));
			if (isBefore.get())
			{
				tag = (String) table.get(CSUtil.TAG_CEASE_YEAR);
				this.ceaseYear.set(CSUtil.parseInt(tag, 0));
				tag = (String) table.get(CSUtil.TAG_CEASE_MONTH);
				this.ceaseMonth.set(CSUtil.parseInt(tag, 0));
				tag = (String) table.get(CSUtil.TAG_CEASE_DAY);
				this.ceaseDay.set(CSUtil.parseInt(tag, 0));
				tag = (String) table.get(CSUtil.TAG_CEASE_HOUR);
				this.ceaseHour.set(CSUtil.parseInt(tag, 0));
				tag = (String) table.get(CSUtil.TAG_CEASE_MIN);
				this.ceaseMinute.set(CSUtil.parseInt(tag, 0));
			}
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}

	/**
	 * Starts from the superclass table, or a new one if that is null, then adds only the keys the
	 * current flags select. Example: daysId 2, isDay false, week 2, weekday 3, isHourly false,
	 * isMinutely true, minutes 15, isBetween true gives SCH_IS_DAY "false", SCH_WEEK "2",
	 * SCH_WEEKDAY "3", SCH_MONTH, SCH_IS_HOURLY "false", SCH_IS_MINUTELY "true", SCH_MINUTES "15",
	 * SCH_IS_BETWEEN "true", and the six window keys.
	 */
	public Hashtable toHashtable(Hashtable table)
	{
		Hashtable newTable = super.toHashtable(table);
		if (newTable == null)
		{
			newTable = new Hashtable();
		}

		// Every value is stored as its String form, matching the String casts in init.
		String tag = String.valueOf(daysId.get());
		newTable.put(CSUtil.SCH_DAYS_ID, tag);
		tag = String.valueOf(getLastExeTime());
		newTable.put(CSUtil.TAG_LAST_EXE_TIME, tag);
		tag = String.valueOf(isSuccessful.get());
		newTable.put(CSUtil.TAG_IS_SUCCESSFUL, tag);
		tag = String.valueOf(isEnabled.get());
		newTable.put(CSUtil.TAG_IS_ENABLED, tag);

		// Daily/Weekly/Monthly:
		switch (daysId.get())
		{
			case 0:
				tag = String.valueOf(isWeekday.get());
				newTable.put(CSUtil.SCH_IS_WEEKDAY, tag);
				if (!isWeekday.get())
				{
					tag = String.valueOf(day.get());
					newTable.put(CSUtil.SCH_DAY, tag);
				}
				break;
			case 1:
				tag = String.valueOf(week.get());
				newTable.put(CSUtil.SCH_WEEK, tag);
				// Stored without conversion. Hashtable.put throws NullPointerException on a null
				// value, so weekdays must hold a string in the weekly branch.
				tag = weekdays.get();
				newTable.put(CSUtil.SCH_WEEKDAYS, tag);
				break;
			case 2:
				tag = String.valueOf(this.isDay.get());
				newTable.put(CSUtil.SCH_IS_DAY, tag);
				if (isDay.get())
				{
					tag = String.valueOf(this.day.get());
					newTable.put(CSUtil.SCH_DAY, tag);
				}
				else
				{
					tag = String.valueOf(week.get());
					newTable.put(CSUtil.SCH_WEEK, tag);
					tag = String.valueOf(weekday.get());
					newTable.put(CSUtil.SCH_WEEKDAY, tag);
				}
				tag = String.valueOf(month.get());
				newTable.put(CSUtil.SCH_MONTH, tag);
				break;
		}

		// Repeat hours/minutes:
		tag = String.valueOf(isHourly.get());
		newTable.put(CSUtil.SCH_IS_HOURLY, tag);
		if (isHourly.get())
		{
			tag = String.valueOf(hours.get());
			newTable.put(CSUtil.SCH_HOURS, tag);
			tag = String.valueOf(atMin.get());
			newTable.put(CSUtil.SCH_AT_MIN, tag);
		}
		else
		{
			tag = String.valueOf(isMinutely.get());
			newTable.put(CSUtil.SCH_IS_MINUTELY, tag);
			if (isMinutely.get())
			{
				tag = String.valueOf(minutes.get());
				newTable.put(CSUtil.SCH_MINUTES, tag);
			}
		}

		// One time or between hours/minutes:
		if (isHourly.get() || isMinutely.get())
		{
			tag = String.valueOf(isBetween.get());
			newTable.put(CSUtil.SCH_IS_BETWEEN, tag);
			if (isBetween.get())
			{
				tag = String.valueOf(hour.get());
				newTable.put(CSUtil.SCH_HOUR, tag);
				tag = String.valueOf(min.get());
				newTable.put(CSUtil.SCH_MIN, tag);
				tag = String.valueOf(isPM.get());
				newTable.put(CSUtil.SCH_IS_PM, tag);
				tag = String.valueOf(hour2.get());
				newTable.put(CSUtil.SCH_HOUR2, tag);
				tag = String.valueOf(min2.get());
				newTable.put(CSUtil.SCH_MIN2, tag);
				tag = String.valueOf(isPM2.get());
				newTable.put(CSUtil.SCH_IS_PM2, tag);
			}
		}
		else
		{
			tag = String.valueOf(hour.get());
			newTable.put(CSUtil.SCH_HOUR, tag);
			tag = String.valueOf(min.get());
			newTable.put(CSUtil.SCH_MIN, tag);
			tag = String.valueOf(isPM.get());
			newTable.put(CSUtil.SCH_IS_PM, tag);
		}

		// Execution from Date/Time:
		tag = String.valueOf(isAfter.get());
		newTable.put(CSUtil.SCH_IS_AFTER, tag);
		if (isAfter.get())
		{
			tag = String.valueOf(afterYear.get());
			newTable.put(CSUtil.TAG_EXE_YEAR, tag);
			tag = String.valueOf(afterMonth.get());
			newTable.put(CSUtil.TAG_EXE_MONTH, tag);
			tag = String.valueOf(afterDay.get());
			newTable.put(CSUtil.TAG_EXE_DAY, tag);
			tag = String.valueOf(afterHour.get());
			newTable.put(CSUtil.TAG_EXE_HOUR, tag);
			tag = String.valueOf(afterMinute.get());
			newTable.put(CSUtil.TAG_EXE_MIN, tag);
		}

		// Execution to Date/Time:
		tag = String.valueOf(isBefore.get());
		newTable.put(CSUtil.SCH_IS_BEFORE, tag);
		if (isBefore.get())
		{
			tag = String.valueOf(ceaseYear.get());
			newTable.put(CSUtil.TAG_CEASE_YEAR, tag);
			tag = String.valueOf(ceaseMonth.get());
			newTable.put(CSUtil.TAG_CEASE_MONTH, tag);
			tag = String.valueOf(ceaseDay.get());
			newTable.put(CSUtil.TAG_CEASE_DAY, tag);
			tag = String.valueOf(ceaseHour.get());
			newTable.put(CSUtil.TAG_CEASE_HOUR, tag);
			tag = String.valueOf(ceaseMinute.get());
			newTable.put(CSUtil.TAG_CEASE_MIN, tag);
		}

		String timezone = this.getTimeZone();
		// Skipping a null zone is required because Hashtable rejects null values; a missing
		// TAG_TIMEZONE key is the result.
		if (timezone != null)
		{
			newTable.put(CSUtil.TAG_TIMEZONE, timezone);
		}
		return newTable;
	}
}
