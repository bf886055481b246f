/*
 * JMX view of report tasks grouped by state (waiting, running, failed or finished), listed either
 * across all users or for one user ID, plus stopping a task by its ID.
 */
package jet.server.monitor.api.jmx.mbeans;

import jet.server.monitor.api.task.TaskInfo;

/**
 * The interface defines get task runtime mbean API functions.
 */

public interface TaskRuntimeMBean {
	public TaskInfo[] getAllWaitingTaskInfos();
	public TaskInfo[] getAllRunningTaskInfos();
	public TaskInfo[] getAllFailedTaskInfos();
	public TaskInfo[] getAllFinishedTaskInfos();
	public TaskInfo[] getWaitingTaskInfosByUser(String userID);
	public TaskInfo[] getRunningTaskInfosByUser(String userID);
	public TaskInfo[] getFailedTaskInfosByUser(String userID);
	public TaskInfo[] getFinishedTaskInfosByUser(String userID);
	public void stopTask(String taskID);
}
