/*
 * Read-only view of one report task: the report and user, the host, server and port that ran it,
 * its status, type, timestamps, page count, ID and failure details.
 */
package jet.server.monitor.api.task;

public interface TaskInfo {

	public String getReportName();

	public String getResultFileName();

	public String getUserName();

	public String getReportSource();

	public String getRunHost();

	public String getRunServerName();

	public int getRunPort();

	public String getTaskStatus();

	public long getStartedTime();

	public String getTaskType();

	public String getReason();

	public String getFailedInfo();

	public long getFinishedTime();

	public int getReportPages();

	public String getTaskID();

	public boolean isFailedToRun();

	public long getSubmittedTime();
}
