/*
 * Monitor for report tasks that lists them as raw Vectors by state (waiting, running, finished or
 * failed), either for one user or for all users, and looks up or stops a single TaskInfo.
 */
package jet.server.monitor.api.task;

import java.util.Vector;

import jet.server.monitor.api.Monitor;

public interface TaskMonitor extends Monitor {

	public Vector getAllFailedTasks();

	public TaskInfo getTask(String taskID);

	public void stopTask(TaskInfo task);

	public Vector getRunningTasksByUser(String currentUser);

	public Vector getFinishedTasksByUser(String currentUser);

	public Vector getFinishedTasksByUser(String currentUser, int maxNum);

	public Vector getAllRunningTasks();

	public Vector getAllFinishedTasks();

	public Vector getAllFinishedTasks(int maxNum);

	public Vector getWaitingTasksByUser(String currentUser);

	public Vector getAllWaitingTasks();

	public Vector getFailedTasksByUser(String currentUser);

}
