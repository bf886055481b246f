/*
 * Records one finished report run: who ran it and from which host, which catalog and report, its
 * parameters, result files, page count, failure reason, timings, and the host and port that ran
 * it. The full constructor sets every field the getters expose. The no-argument one leaves
 * defaults: launchType -1, totalPageNumber -1, an empty parameter string and zero times.
 * JRFinishedReportTable creates these, and JRCurrentMonitorStatistics reads their times, page
 * count and reason.
 */
package jet.server.jrserver.monitor;

import java.io.Serializable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.server.api.monitor.FinishedReport;

/**
 * 已经完成的报表
 */
public class JRFinishedReport implements FinishedReport, Serializable {
	private String taskID = null;

	private String taskClass = null;

	private int launchType = -1;

	private String userID = null;

	private String remoteHost = null;

	private String catalog = null;

	private String report = null;

	private String paramFile = null;

	private String paramValuesString = "";

	private String whereCause = null;

	private Vector inputDirAndName = null;

	private int pageNumbers = 0;

	private Vector resultFile = null;

	private Vector reportParams = null;

	/**
	 * Stays -1 unless set, and the statistics add only positive page counts.
	 */
	private int totalPageNumber = -1;

	/**
	 * JRCurrentMonitorStatistics treats a null or blank reason as a successful run.
	 */
	private String reason = null;

	private long submitTime = 0;

	/**
	 * 在运行处运行时间
	 */
	private long startRunTime = 0;

	/**
	 * 报表结束时间
	 */
	private long endTime = 0;

	/**
	 * 等待进程的执行时间
	 */
	private long waitTime = 0;

	/**
	 * 报表的运行机器名
	 */
	private String runName = null;

	/**
	 * 报表运行机器的端口号
	 */
	private String runPort = null;

	/**
	 * 报表正常运行或出错发布类型
	 */
	private String publishType = null;

	public String getParamFile() {
		return this.paramFile;
	}

	public Vector getInputDirAndName() {
		return this.inputDirAndName;
	}

	public String getLaunchTypeToString() {
		String type = null;
		// A launch type of 0 or below, including the -1 default, is shown as CSUtil.TAG_INSTANT.
		// Positive values go through CSUtil.getLaunchTypeString.
		if (launchType > 0)
			type = CSUtil.getLaunchTypeString(launchType);
		else
			type = CSUtil.TAG_INSTANT;

		return type;
	}

	public JRFinishedReport() {
	}

	/**
	 * 构造发布报表
	 */
	public JRFinishedReport(String taskID, String taskClass, int launchType,
			String userID, String remoteHost, String catalog, String report,
			String paramFile, String paramValuesString,
			Vector inputDirAndName, Vector resultFile, int totalPageNumber,
			String reason, long submitTime, long startRunTime, long endTime,
			long waitTime, String runName, String runPort, String publishType) {
		super();
		this.taskID = taskID;
		this.taskClass = taskClass;
		this.launchType = launchType;
		this.userID = userID;
		this.remoteHost = remoteHost;
		this.catalog = catalog;
		this.report = report;
		this.paramFile = paramFile;
		this.paramValuesString = paramValuesString;
		// The Vectors are stored by reference, so later changes by the caller show through
		// getInputDirAndName and getResultFile.
		this.inputDirAndName = inputDirAndName;
		this.resultFile = resultFile;
		this.totalPageNumber = totalPageNumber;
		this.reason = reason;
		this.submitTime = submitTime;
		this.startRunTime = startRunTime;
		this.endTime = endTime;
		this.waitTime = waitTime;
		this.runName = runName;
		this.runPort = runPort;
		this.publishType = publishType;

	}

	public String toString() {
		// Includes most fields but leaves out runName and runPort.
		return super.toString()
				+ "[;taskID =" + taskID + ";taskClass =" + taskClass
				+ ";launchType =" + launchType + ";userID =" + userID
				+ ";remoteHost =" + remoteHost + ";catalog =" + catalog
				+ ";report =" + report + ";paramFile =" + paramFile
				+ ";paramValuesString =" + paramValuesString
				+ ";inputDirAndName =" + inputDirAndName + ";resultFile ="
				+ resultFile + ";totalPageNumber =" + totalPageNumber
				+ ";reason =" + reason + ";submitTime =" + submitTime
				+ ";startRunTime =" + startRunTime + ";endTime =" + endTime
				+ ";waitTime =" + waitTime + ";publishType = " + publishType
				+ "]";
	}

	public String getTaskClassToString() {
		String taskClassToString = null;
		// A null or blank task class gives null. A task class with no display name from APIUtil
		// falls back to the fixed text "run_view".
		if (taskClass == null || taskClass.trim().length() <= 0)
			return null;
		else {
			taskClassToString = APIUtil.getDisplayNameOfTask(taskClass);
			if (taskClassToString == null
					|| taskClassToString.trim().length() < 1)
				taskClassToString = "run_view";
		}
		return taskClassToString;
	}

	public String getParamValuesString() {
		return paramValuesString;
	}

	public int getLaunchType() {
		return launchType;
	}

	public long getStartRunTime() {
		return startRunTime;
	}

	public String getRunName() {
		return runName;
	}

	public String getRunPort() {
		return runPort;
	}

	public String getUserID() {
		return userID;
	}

	public String getRemoteHost() {
		return remoteHost;
	}

	public String getReason() {
		return reason;
	}

	public long getSubmitTime() {
		return submitTime;
	}

	public long getEndTime() {
		return endTime;
	}

	/**
	 * 获得等待执行的时间
	 */
	public long getWaitTimeInRun() {
		// The statistics subtract startRunTime from this value for each report when they total the
		// waiting time in RUN.
		return waitTime;
	}

	public String getPublishType() {
		return publishType;
	}

	public int getTotalPageNumber() {
		return totalPageNumber;
	}

	public String getCatalog() {
		return this.catalog;
	}

	public String getTaskID() {
		return taskID;
	}

	public String getTaskClass() {
		return taskClass;
	}

	public Vector getResultFile() {
		return this.resultFile;
	}

	public String getReport() {
		return this.report;
	}
}
