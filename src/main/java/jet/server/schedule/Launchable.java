/*
 * Contract for a task the scheduler runs on a thread. Besides run, it exposes status flags set
 * from outside (timeout, runtime error, cancel, performed, active), an error id and message, an
 * end time and termination listeners to notify on finish. beforeStopLaunch receives the thread
 * being stopped.
 */
package jet.server.schedule;

public interface Launchable extends Runnable
{
	public void addTerminationListener(
		jet.server.schedule.TerminationListener listener);

	public void setTimeIsOut();

	public void setRuntimeErrorHappened();

	public void setCanceled();

	public void setPerformed();

	public boolean hasError();

	public void setInactive();

	public void beforeStopLaunch(Thread t);

	public void setMessage(String s);

	public void setEndTime(long t);

	public boolean isPerformed();

	public int getErrorId();

	public void removeTerminationListener(
		jet.server.schedule.TerminationListener listener);

	public void notifyTerminationListeners();

	public long getTimeoutValue();

	public void setError(int errorId);

	public void setActive();

	public boolean isActive();
}
