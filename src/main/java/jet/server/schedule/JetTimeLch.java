/*
 * Persistent form of a time-triggered launch. It keeps the execution time, time zone, timeout,
 * enabled flag and launch-even-if-expired flag as Jet controls, so they are saved with the
 * schedule tree. An instance is built from a live TimeLaunchableObj or filled from a hashtable by
 * init, and toHashtable writes the same keys back as strings. createLaunchableObj turns the stored
 * fields back into a TimeLaunchableObj, using the task properties found under this entry's task
 * id.
 */
package jet.server.schedule;

import guitools.toolkit.JDebug;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.cs.CSUtil;

public class JetTimeLch extends JetLch
{
	protected JetNumber exeTime = new JetNumber(this, "exeTime");
	/**
	 * Stored under the control name "isLEIE".
	 */
	protected JetBoolean isLaunchEvenIfExpired = new JetBoolean(this, "isLEIE");

	public JetTimeLch()
	{
	}

	public JetTimeLch(TimeLaunchableObj tlObj, Vector schProps)
	{
		super(tlObj, schProps);
		this.exeTime.set(tlObj.getExeTime());

		// Stores the zone ID of the object's calendar rather than an offset, so ExeTimeInfo can
		// later receive it by name.
		this.timezone.set(tlObj.getGC().getTimeZone().getID());
		this.isLaunchEvenIfExpired.set(tlObj.isLaunchEvenIfExpired());
	}

	public TimeLaunchableObj createLaunchableObj(Hashtable tasks)
	{
		TimeLaunchableObj timeLaunchableObj = null;
		if (tasks != null)
		{
			// tasks maps task ids to Properties; an unknown id leaves the result null.
			Properties properties = (Properties) tasks.get(this.getTaskId());
			JDebug.INFO("createLaunchableObj: id=" + this.getTaskId() + " task=" + properties);
			if (properties != null)
			{
				timeLaunchableObj = new TimeLaunchableObj(properties,
						new ExeTimeInfo(this.getExeTime(), this.getTimeZone(), this.getTimeoutValue(), this.isLaunchEvenIfExpired.get()));
				timeLaunchableObj.setUid(this.getUid());
				// Links the object that createNextLaunchableObj builds from the same task table as
				// this object's next.
				timeLaunchableObj.setNext(this.createNextLaunchableObj(tasks));
				timeLaunchableObj.setEnabled(this.isEnabled.get());
			}
		}
		// Null when tasks is null or holds no entry for this task id.
		return timeLaunchableObj;
	}

	public long getExeTime()
	{
		return this.exeTime.longValue();
	}

	/**
	 * Initializes the JetTimeLch object from a Hashtable.
	 *
	 * @param ht the hash table contains the TimeLaunchableObj schema
	 * @throws Exception if the initialization fails
	 */
	public void init(Hashtable ht) throws Exception
	{
		this.taskId.set((String) ht.get(CSUtil.TAG_TASK_ID));
		this.uid.set((String) ht.get(CSUtil.TAG_UID));
		Object et = ht.get(CSUtil.TAG_EXE_TIME);
		// A missing execution time falls back to "0", so the entry then carries epoch zero.
		this.exeTime.set(CSUtil.parseLong(et != null ? et.toString() : "0"));
		this.timezone.set((String) ht.get(CSUtil.TAG_TIMEZONE));
		// Unlike the execution time, the timeout has no fallback, so the table must contain this
		// key.
		this.timeout.set(CSUtil.parseLong(ht.get(CSUtil.SCH_TIME_OUT).toString()));
		// False is passed as the second argument to getBoolean for launch-even-if-expired, and
		// true for enabled on the next line.
		this.isLaunchEvenIfExpired.set(CSUtil.getBoolean((String) ht.get(CSUtil.SCH_IS_LAUNCH_EVEN_EXPIRED), false));
		this.isEnabled.set(CSUtil.getBoolean((String) ht.get(CSUtil.TAG_IS_ENABLED), true));
	}

	/**
	 * Returns a hashtable that contains the schema information of this launchable.
	 *
	 * @param result an initial hashtable to be filled with schema information
	 * @return the hashtable that contains the schema information of a TimeLaunchableObj
	 */
	public Hashtable toHashtable(Hashtable result)
	{
		if (result == null)
			result = new Hashtable();

		// Records the writing class so a reader of the table can tell which launchable type
		// produced it.
		result.put(CSUtil.TAG_TASK_CLASS, this.getClass().getName());

		result.put(CSUtil.TAG_TASK_ID, String.valueOf(getTaskId()));
		// The uid is left out when null, since Hashtable rejects null values.
		if (getUid() != null)
			result.put(CSUtil.TAG_UID, getUid());
		result.put(CSUtil.TAG_EXE_TIME, String.valueOf(getExeTime()));
		result.put(CSUtil.TAG_TIMEZONE, getTimeZone());
		result.put(CSUtil.SCH_TIME_OUT, String.valueOf(getTimeoutValue()));
		result.put(CSUtil.SCH_IS_LAUNCH_EVEN_EXPIRED, String.valueOf(this.isLaunchEvenIfExpired.get()));
		result.put(CSUtil.TAG_IS_ENABLED, String.valueOf(this.isEnabled.get()));
		return result;
	}
}
