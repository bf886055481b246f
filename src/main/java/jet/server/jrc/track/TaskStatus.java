package jet.server.jrc.track;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jet.server.log.ServiceLogger;

/**
 * Counts tasks per state (waiting, queuing, running) and per type; a task is counted in one state
 * map at a time, and each counter should match the entries of that type in its map.
 */
public class TaskStatus implements TaskStatusMBean {

	private volatile int runningOnDemand = 0;

	private volatile int runningSchedule = 0;

	private volatile int waitingOnDemand = 0;

	private volatile int waitingSchedule = 0;

	private volatile int queuingOnDemand = 0;

	private volatile int queuingSchedule = 0;

	/**
	 * Static, so all instances share these maps while the counters stay per instance.
	 */
	private static Map runningTasks = Collections.synchronizedMap(new HashMap()); // k:
																					// seqID,
																					// v:
																					// taskType

	private static Map waitingTasks = Collections.synchronizedMap(new HashMap());

	private static Map queuingTasks = Collections.synchronizedMap(new HashMap());

	//~TaskStatusMBean implementation------------------------------------
	public int getWaitingScheduleReports() {
		return waitingSchedule;
	}

	public int getQueuingOnDemandReports() {
		return queuingOnDemand;
	}

	public int getRunningOnDemandReports() {
		return runningOnDemand;
	}

	public int getQueuingScheduleReports() {
		return queuingSchedule;
	}

	public int getRunningScheduleReports() {
		return runningSchedule;
	}

	public int getWaitingOnDemandReports() {
		return waitingOnDemand;
	}

	/**
	 * Empties the shared maps; the status of a server started again (Tracker.getInstance makes a
	 * new one) goes on with them.
	 */
	public void release() {
		runningTasks.clear();
		waitingTasks.clear();
		queuingTasks.clear();
	}

	// task type 1 is on-demand, 2 is scheduled
	synchronized void markRunning(String sequenceId) {
		if (waitingTasks.containsKey(sequenceId)) { //status changed: Waiting -> Running
			Object o = waitingTasks.get(sequenceId);
			// Types other than 1 or 2 still move between the maps but change no counter.
			int taskType = ((Integer) o).intValue();
			if (taskType == 1) {
				waitingOnDemand--;
				runningOnDemand++;
			} else if (taskType == 2) {
				waitingSchedule--;
				runningSchedule++;
			}
			waitingTasks.remove(sequenceId);
			runningTasks.put(sequenceId, o);
		} else if (queuingTasks.containsKey(sequenceId)) { //status changed: Queuing -> Running
			Object o = queuingTasks.get(sequenceId);
			int taskType = ((Integer) o).intValue();
			if (taskType == 1) {
				queuingOnDemand--;
				runningOnDemand++;
			} else if (taskType == 2) {
				queuingSchedule--;
				runningSchedule++;
			}
			queuingTasks.remove(sequenceId);
			runningTasks.put(sequenceId, o);
		}
	}

	synchronized void unmarkRunning(String sequenceId) {
		if (runningTasks.containsKey(sequenceId)) {
			Object o = runningTasks.get(sequenceId);
			int taskType = ((Integer) o).intValue();
			if (taskType == 1) {
				runningOnDemand--;
			} else if (taskType == 2) {
				runningSchedule--;
			}
			runningTasks.remove(sequenceId);
		}
	}

	public void addRunningTask(String sequenceId, String reportFileName,
			String runHost, String runPort, long taskID, int taskStatus) {
		// status 5: engine initialising
		if (taskStatus == 5)
			markRunning(sequenceId);
		StringBuffer buffer = new StringBuffer("RunningTask [");
		buffer.append("sequenceID=").append(sequenceId);
		if (taskStatus == 5)
			buffer
					.append("; threadName=").append(
							Thread.currentThread().getName()).append(
							"; runHost=").append(runHost).append(
							"; runPort=").append(runPort);
		buffer.append("; taskStatus=").append(
				taskStatus == 5 ? "INIT_ENGINE"
						: taskStatus == 6 ? "LOAD_REPORT"
								: taskStatus == 7 ? "EXPORTING"
										: taskStatus == 8 ? "EXIT_ENGINE"
												: "Running").append("]");
		ServiceLogger.logDump(buffer.toString());
	}

	public void addFinishedTask(String sequenceId, String reportFileName,
			String threadName, String host, long taskID, int runTimeReportPage,
			String rstFileName, String layoutTime, String exportTime) {
		unmarkRunning(sequenceId);
		ServiceLogger.logDump(new StringBuffer().append("CompletedTask [")
				.append("sequenceID=").append(sequenceId).append(
						"; reportPages=").append(runTimeReportPage).append(
						"; rstFileName=").append(rstFileName).append("]").toString());
	}

	synchronized void markWaiting(int taskType, String sequenceID) {
		if (taskType == 1)
			waitingOnDemand++;
		else if (taskType == 2)
			waitingSchedule++;
		// A repeated id replaces its map entry but still raises the counter again, so the counter
		// can exceed the map size.
		waitingTasks.put(sequenceID, new Integer(taskType));
	}

	public void addWaitingTask(String sequenceId, String processID,
			String reportName, int taskType, String threadName, long taskID,
			String reportFilePath, String status, int taskStatus) {
		// status 1: submitted, 2: not launched, 3: queued
		switch (taskStatus) {
		case 1:
		case 2:
			markWaiting(taskType, sequenceId);
			break;
		case 3:
			markQueuing(sequenceId);
			break;
		}
		StringBuffer buffer = new StringBuffer("WaitingTask [");
		buffer.append("sequenceID=").append(sequenceId);
		if (taskStatus == 1 || taskStatus == 2) {
			buffer
					.append("; taskID=").append(processID).append(
							"; reportName=").append(reportName).append(
							"; taskType=").append(
							taskType == 1 ? "OnDemand"
									: "Scheduled").append("; reportSource=")
					.append(reportFilePath);
		}
		buffer
				.append("; taskStatus=").append(
						taskStatus == 2 ? "UNLAUNCH"
						: taskStatus == 3 ? "TASK_QUEUE"
								: "SUBMIT").append("]");
		ServiceLogger.logDump(buffer.toString());
	}

	/**
	 * Removes the id from the first map that holds it and lowers that state's counter; an unknown
	 * id is ignored.
	 */
	synchronized void removeTask(String sequenceId) {
		if (runningTasks.containsKey(sequenceId)) {
			Object o = runningTasks.get(sequenceId);
			int taskType = ((Integer) o).intValue();
			if (taskType == 1)
				runningOnDemand--;
			else if (taskType == 2)
				runningSchedule--;
			runningTasks.remove(sequenceId);
		} else if (waitingTasks.containsKey(sequenceId)) {
			Object o = waitingTasks.get(sequenceId);
			int taskType = ((Integer) o).intValue();
			if (taskType == 1)
				waitingOnDemand--;
			else if (taskType == 2)
				waitingSchedule--;
			waitingTasks.remove(sequenceId);
		} else if (queuingTasks.containsKey(sequenceId)) {
			Object o = queuingTasks.get(sequenceId);
			int taskType = ((Integer) o).intValue();
			if (taskType == 1)
				queuingOnDemand--;
			else if (taskType == 2)
				queuingSchedule--;
			queuingTasks.remove(sequenceId);
		}
	}

	public void addFailedTask(String sequenceId, String processID,
			String failedInfo) {
		removeTask(sequenceId);
		// A stop message is removed from the counters but not logged as a failure.
		if ("The task has been stoped!".equals(failedInfo))
			return;
		ServiceLogger.logDump(new StringBuffer("FailedTask [").append(
				"sequenceID=").append(sequenceId).append("; failedInfo=")
				.append(failedInfo).append("]").toString());
	}

	/**
	 * Only an id in the waiting map is moved; otherwise nothing changes.
	 */
	synchronized void markQueuing(String sequenceId) {
		if (waitingTasks.containsKey(sequenceId)) { //status changed: Waiting -> Queuing
			Object o = waitingTasks.get(sequenceId);
			int taskType = ((Integer) o).intValue();
			if (taskType == 1) {
				waitingOnDemand--;
				queuingOnDemand++;
			} else if (taskType == 2) {
				waitingSchedule--;
				queuingSchedule++;
			}
			waitingTasks.remove(sequenceId);
			queuingTasks.put(sequenceId, o);
		}
	}

	public void testVolatile() {
	}

}
