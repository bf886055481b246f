package jet.server.schedule;

import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.Vector;

/**
 * A task that is launched at a time.
 */
public interface TimeLaunchable extends timer.Wakeable {
	void setScheduler(Scheduler scheduler);

	Scheduler getScheduler();

	Properties getTask();

	String getUid();

	void setUid(String uid);

	boolean isEnabled();

	String toString();

	int getLaunchType();

	/**
	 * setNext and getNext chain launchables. JetLch persists the chain by saving each next
	 * launchable as a child of the one before it.
	 */
	void setNext(TimeLaunchableObj next);

	TimeLaunchableObj getNext();

	long getExeTime();

	String getTaskName();

	void setMessage(String message);

	String getMessage();

	Properties toProperties(Properties htRtnProperties);

	JetLch createJetLaunchable(Vector scheduledTasks);

	String getTaskId();

	long getTimeoutValue();

	boolean isExeTimeExpired();

	boolean isLaunchEvenIfExpired();

	String getTimeZone();

	GregorianCalendar getGC();

	void setEnabled(boolean isEnabled);
}
