package jet.server.schedule;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetSet;
import jet.controls.JetString;

/**
 * Persisted form of a launchable: its task id, owner, time zone, timeout and enabled flag. The
 * launchable that follows it in a chain is kept as its child. Saving a launchable also hands the
 * properties of its task to the vector that the schedule index is written from.
 */
public abstract class JetLch extends JetSet
{
	/**
	 * Each field registers itself with this set under its name, which is the key it is saved and
	 * loaded by.
	 */
	protected JetString taskId = new JetString(this, "taskId");
	protected JetString uid = new JetString(this, "uid");
	protected JetString timezone = new JetString(this, "timezone");
	protected JetNumber timeout = new JetNumber(this, "timeout");
	protected JetBoolean isEnabled = new JetBoolean(this, "isEnabled");

	public JetLch()
	{
	}

	/**
	 * Takes the fields of the launchable, adds the properties of its task to schProps and builds
	 * the persisted form of the launchable that follows it.
	 */
	public JetLch(TimeLaunchableObj tlObj, Vector schProps)
	{
		// The time zone is not copied here, so it stays as it was until init or a subclass sets
		// it.
		this.taskId.set(tlObj.getTaskId());
		this.uid.set(tlObj.getUid());
		this.timeout.set(tlObj.getTimeoutValue());
		this.isEnabled.set(tlObj.isEnabled());
		Properties task = tlObj.getTask();
		// contains compares Properties by content, so two tasks with equal properties are written
		// to the index only once.
		if (schProps != null && task != null && !schProps.contains(task))
			schProps.addElement(task);
		// This recurses down the chain. Each following launchable adds its own task and nests its
		// persisted form as the child of the one before.
		TimeLaunchableObj next = tlObj.getNext();
		if (next != null)
		{
			JetLch nextLch = next.createJetLaunchable(schProps);
			if (nextLch != null)
				add(nextLch);
		}
	}

	public String getTaskId()
	{
		return this.taskId.get();
	}

	public String getUid()
	{
		return this.uid.get();
	}

	public String getTimeZone()
	{
		return this.timezone.get();
	}

	public long getTimeoutValue()
	{
		return this.timeout.longValue();
	}

	/**
	 * The launchable that follows this one, made from the task table, or null when there is none.
	 */
	protected TimeLaunchableObj createNextLaunchableObj(Hashtable tasks)
	{
		// Only the first JetLch child is followed, so a saved chain is read back as a single line
		// of successors.
		Vector children = getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
		{
			Object child = children.elementAt(i);
			if (child instanceof JetLch)
				return ((JetLch) child).createLaunchableObj(tasks);
		}
		return null;
	}

	/**
	 * The launchable of this entry, with the task taken from the table by task id; null when the
	 * table has no such task.
	 */
	public abstract TimeLaunchableObj createLaunchableObj(Hashtable tasks);

	/**
	 * Fills the fields from a line of the schedule file.
	 */
	public abstract void init(Hashtable ht) throws Exception;

	/**
	 * Writes the fields into the table, for a line of the schedule file.
	 */
	public abstract Hashtable toHashtable(Hashtable result);
}
