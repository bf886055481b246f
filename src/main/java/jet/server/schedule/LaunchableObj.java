/*
 * Runs a wrapped TaskIntf and records how it went. run resets the status flags and stamps the
 * start time. When restore-from-file is on, it writes the task's properties to a backup file in
 * the active realm's schedule folder. It then notifies start listeners, runs the task's runnable
 * and always finishes in afterRun. afterRun closes the run once: it stamps the end time, clears
 * active, marks performed, notifies termination listeners and deletes the backup file. hasError
 * looks only at errorId, which is kept apart from the boolean flags.
 */
package jet.server.schedule;

import guitools.toolkit.JDebug;

import java.util.Properties;
import java.util.Vector;

import jet.JCliResource;
import jet.cs.CustomTaskIntf;
import jet.cs.TaskIntf;
import jet.server.log.ServiceLogger;

/**
 * This is a class that you can use to create Launchable tasks. It provides the
 * general launching behaviors, for example, a cancellation flag and a
 * termination notification. It wraps the task that shall be launched.
 */
public class LaunchableObj implements Launchable, TerminationListener
{
	/**
	 * Error codes held in errorId; hasError treats every value other than NO_ERROR as an error,
	 * including UNKNOWN_ERROR (-1).
	 */
	public static final int NO_ERROR = 0;
	public static final int RUNTIME_ERROR = 1;
	public static final int TIMEOUT_ERROR = 2;
	public static final int CANCEL_ERROR = 3;
	public static final int ACTIVED_ERROR = 4;
	public static final int DISABLED_ERROR = 5;
	public static final int UNKNOWN_ERROR = -1;
	private boolean performed = false;
	private boolean runtimeErrorHappened = false;
	private boolean timeIsOut = false;
	private boolean canceled = false;
	private boolean active = false;
	/**
	 * Makes afterRun close a run only once, although both run's finally block and beforeStopLaunch
	 * call it.
	 */
	private boolean closed = false;
	private String uid = null;
	private long submitTime = 0;
	private long startTime = 0;
	private long endTime = 0;
	private int errorId = NO_ERROR;
	private String message = "";
	private long timeoutValue = 0;
	private TaskIntf task = null;
	private Vector terminationListeners = new Vector();
	private Vector startListeners = new Vector();
	/**
	 * Stays 0 unless setLaunchType receives 1 or 8.
	 */
	private int launchType = 0;

	public void addTerminationListener(TerminationListener listener)
	{
		// contains compares with equals, so a listener equal to one already held is not added
		// twice.
		if (!this.terminationListeners.contains(listener))
		{
			this.terminationListeners.addElement(listener);
		}
	}

	public TaskIntf getTask()
	{
		return task;
	}

	public void setTimeIsOut()
	{
		this.timeIsOut = true;
	}

	public void setRuntimeErrorHappened()
	{
		this.runtimeErrorHappened = true;
	}

	public void setMessage(String msg)
	{
		// setMessage appends rather than replaces. For example, "a" then "b" gives "a\nb\n", and
		// null clears the text. run assigns message directly and discards what was appended.
		if (msg == null)
		{
			message = "";
		} else
		{
			String s0 = message;
			message = s0 + msg + "\n";
		}
	}

	public String getMessage()
	{
		return message;
	}

	public boolean isPerformed()
	{
		return this.performed;
	}

	public void terminated(Object target)
	{
		if (target == null || (!(target instanceof Launchable)))
			return;
	}

	public int getErrorId()
	{
		return this.errorId;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public void setStartTime(long time)
	{
		startTime = time;
	}

	public void removeTerminationListener(TerminationListener listener)
	{
		this.terminationListeners.removeElement(listener);
	}

	public boolean isChainPerformed()
	{
		return this.performed;
	}

	public void notifyStartedListeners()
	{
		fireStartedListeners(this);
	}

	private void fireStartedListeners(Object target)
	{
		StartListener listener = null;
		// Iterates from the last element down, so a listener that removes itself during its
		// callback shifts only entries already visited. Exceptions are not caught here, so a
		// failing start listener inside run ends up in run's catch as a runtime error.
		for (int i = startListeners.size() - 1; i >= 0; i--)
		{
			listener = (StartListener) startListeners.elementAt(i);
			listener.started(target);
		}
	}

	public void setActive()
	{
		active = true;
	}

	public void setCanceled()
	{
		this.canceled = true;
		// Also sets the error id, so hasError reports a cancellation.
		setError(CANCEL_ERROR);
	}

	public String getUid()
	{
		return this.uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public String toString()
	{
		return this.getClass().getName() + "@" + hashCode() + ":" + "UID=" + this.uid + ":" + "Task=" + this.task;
	}

	/**
	 * The constructor for the LaunchableObj 
	 *
	 * @param task the task to wrap
	 * @param timeoutValue the timeout value of the task
	 */
	public LaunchableObj(TaskIntf task, long timeoutValue)
	{
		this.task = task;
		this.timeoutValue = timeoutValue;
	}

	public void setPerformed()
	{
		performed = true;
	}

	public boolean hasError()
	{
		if (errorId == NO_ERROR)
		{
			return false;
		} else
		{
			return true;
		}
	}

	public void setInactive()
	{
		active = false;
	}

	public int getLaunchType()
	{
		return this.launchType;
	}

	public void removeStartListener(StartListener listener)
	{
		this.startListeners.removeElement(listener);
	}

	public void setLaunchType(int type)
	{
		// Any other value is stored as 0; for example, setLaunchType(3) leaves launchType at 0.
		if (type != 1 && type != 8)
		{
			this.launchType = 0;
		} else
		{
			this.launchType = type;
		}
	}

	/**
	 * The thread is ignored; closing the run here lets listeners learn of the end even when the
	 * thread is stopped.
	 */
	public void beforeStopLaunch(Thread thread)
	{
		afterRun();
	}

	protected void afterRun()
	{
		if (this.closed == false)
		{
			this.closed = true;
			setEndTime(System.currentTimeMillis());
			setInactive();
			setPerformed();
			notifyTerminationListeners();
		}
		//delete the file saved for running task
		if (jet.server.ServerEnv.isRestoreFromFile())
		{
			try
			{
				// Rebuilds the same path that run uses to write the backup, so task.hashCode()
				// must return the same value at save and at delete.
				String realmsPath = jet.server.ServerEnv.realmsPath;
				if (!realmsPath.endsWith(jet.cs.CSUtil.fileSep))
				{
					realmsPath += jet.cs.CSUtil.fileSep;
				}
				String dirPath = realmsPath + jet.server.ServerEnv.getActiveRealm() + jet.cs.CSUtil.fileSep + "schedule" + jet.cs.CSUtil.fileSep;
				String taskFile = dirPath + task.hashCode() + ".act";
				java.io.File ftask = new java.io.File(taskFile);
				// The boolean result of delete is not checked; only exceptions reach the debug
				// log.
				ftask.delete();
			}
			catch (Exception ex)
			{
				if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL))
					ServiceLogger.logDebug("DeleteTempTaskBackupFileFailed: " + ex.getMessage(), ServiceLogger.LEVEL_TRIVIAL);
			}
		}
	}

	public void setEndTime(long time)
	{
		endTime = time;
	}

	public long getSubmitTime()
	{
		return submitTime;
	}

	public void setSubmitTime(long time)
	{
		submitTime = time;
	}

	public void addStartListener(StartListener listener)
	{
		if (!this.startListeners.contains(listener))
		{
			this.startListeners.addElement(listener);
		}
	}

	public void notifyTerminationListeners()
	{
		fireTerminationListeners(this);
	}

	public long getTimeoutValue()
	{
		return timeoutValue;
	}

	public void run()
	{
		// Reopens the object so that afterRun closes this new run as well.
		closed = false;
		try
		{
			task.getId();

			setStartTime(System.currentTimeMillis());
			setActive();

			// Clears the flags left by a previous run. errorId is not reset, so an earlier error
			// code stays visible to hasError.
			timeIsOut = false;
			canceled = false;
			performed = false;
			runtimeErrorHappened = false;

			if (task == null)
			{
				message = JCliResource.getMessage("CS_ERR_50");
				runtimeErrorHappened = true;
			} else
			{
				//save the running task to the file
				if (jet.server.ServerEnv.isRestoreFromFile())
				{
					try
					{
						String realmsPath = jet.server.ServerEnv.realmsPath;
						if (!realmsPath.endsWith(jet.cs.CSUtil.fileSep))
						{
							realmsPath += jet.cs.CSUtil.fileSep;
						}
						String dirPath = realmsPath + jet.server.ServerEnv.getActiveRealm() + jet.cs.CSUtil.fileSep + "schedule" + jet.cs.CSUtil.fileSep;
						java.io.File fdir = new java.io.File(dirPath);
						if (!fdir.exists())
							fdir.mkdirs();
						String taskFile = dirPath + task.hashCode() + ".act";
						java.io.PrintWriter out = new java.io.PrintWriter(new java.io.BufferedWriter(new java.io.FileWriter(taskFile, false)));
						// The cast requires a CustomTaskIntf. Any other task throws
						// ClassCastException, which the inner catch logs at debug level, and the
						// run goes on without a backup.
						Properties props = new Properties();
						((CustomTaskIntf) task).toProperties(props);
						// The backup is one line holding the properties encoded by
						// makeNoHeadQuery; FileWriter with false replaces any earlier file.
						out.println(jet.cs.CSUtil.makeNoHeadQuery(props));
						out.close();
					}
					catch (Exception ex)
					{
						if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL))
							ServiceLogger.logDebug("WriteTempTaskBackupFileFailed: " + ex.getMessage(), ServiceLogger.LEVEL_TRIVIAL);
					}
				}

				notifyStartedListeners();
				task.getRunnableObj().run();
				// A cancel during the run returns without clearing runtimeErrorHappened, and the
				// finally block still calls afterRun.
				if (canceled)
					return;
				runtimeErrorHappened = false;
			}
		}
		catch (Throwable x)
		{
			// Any Throwable, including Errors, marks a runtime error and replaces the message with
			// the stack trace text.
			runtimeErrorHappened = true;
			setError(RUNTIME_ERROR);
			message = jet.server.schedule.SchdTools.getStackTraceString(x);
		}
		finally
		{
			afterRun();
		}
	}

	private void fireTerminationListeners(Object target)
	{
		TerminationListener listener = null;
		for (int i = terminationListeners.size() - 1; i >= 0; i--)
		{
			listener = (TerminationListener) terminationListeners.elementAt(i);
			// Each listener is guarded on its own, so one that throws does not stop the rest from
			// being notified.
			try
			{
				listener.terminated(target);
			}
			catch (Exception ex)
			{
				jet.server.log.ServiceLogger.logError(ex);
				JDebug.WARNING(ex);
			}
		}
	}

	public void setError(int errorId)
	{
		this.errorId = errorId;
	}

	public boolean isActive()
	{
		return active;
	}
}
