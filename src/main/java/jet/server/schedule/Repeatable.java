package jet.server.schedule;

import java.util.Properties;
import java.util.Vector;
import jet.cs.Schedulable;

/**
 * A timed task that is launched again and again.
 */
public interface Repeatable extends TimeLaunchable {
	/**
	 * Several methods below repeat TimeLaunchable signatures and add no new contract.
	 */
	void setSuccessful(boolean successful);

	boolean isSuccessful();

	String toString();

	Schedulable getSchedule();

	int getLaunchType();

	Properties toProperties(Properties result);

	long getExeTime();

	long getLastExeTime();

	void setLastExeTime(long time);

	JetLch createJetLaunchable(Vector schProps);

	String getTimeZone();

	boolean isExeTimeExpired();

	boolean isLaunchEvenIfExpired();

	void updateExeTime();
}
