/*
 * Keeps finished reports in memory in arrival order and trims them by count and age.
 * registerFinishedReport builds a JRFinishedReport, appends it and then calls
 * removeFinishedReportIfOverFlow. That method first drops the oldest entries beyond the count
 * limit, then any whose end time is older than the keep time. Both the setters and every
 * registration write the two limit fields.
 */
package jet.server.jrserver.monitor;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.monitor.FinishedReportTable;

/**
 * 已完成报表列表
 */
public class JRFinishedReportTable implements FinishedReportTable, Serializable {
	/**
	 * 当前已保存的已完成报表列表
	 */
	Vector htCurrent = new Vector();

	/**
	 * 最大保存报表的数目
	 */
	int MaxReportNumber = 0;

	/**
	 * 发布报表在内存中的最大的保存时间：单位：毫秒
	 */
	long MaxReportTime = 0;

	public void setMaxKeepTime(long keepTimeMS) {
		MaxReportTime = keepTimeMS;
	}

	public Vector getFinishedReports() {
		// Returns a new Vector of the same report objects with nulls left out, so changes to the
		// returned list do not touch htCurrent.
		Vector ve = new Vector();
		for (Enumeration em = htCurrent.elements(); em.hasMoreElements();) {
			JRFinishedReport fr = (JRFinishedReport) em.nextElement();
			if (fr != null)
				ve.addElement(fr);
		}
		return ve;
	}

	/**
	 * 输入发布报表的信息，产生发布报表
	 */
	public void registerFinishedReport(String taskID, String taskClass,
			int launchType, String userID, String remoteHost, String catalog,
			String report, String paramType, String paramValuesString,
			Vector inputDirAndName, Vector resultFile, int totalPageNumber,
			String reason, long submitTime, long startRunTime, long endTime,
			long waitTime, String runName, String runPort, String publishType) {

		// 从服务器配置读取保存上限
		MaxReportTime = (long) ServerEnv.getMonitorMaxMinuteSaveReport() * 60
				* 1000;

		// Each registration reloads both limits from ServerEnv, so values given to setMaxKeepTime
		// or setMaxSaveNumber hold only until the next report arrives. Example: 30 minutes becomes
		// 1800000 ms.
		MaxReportNumber = ServerEnv.getMonitorNumberSaveReport();

		// 构成发布报表并加入到已发布列表
		if (taskID != null) {
			JRFinishedReport fr = new JRFinishedReport(taskID, taskClass,
					launchType, userID, remoteHost, catalog, report, paramType,
					paramValuesString, inputDirAndName, resultFile,
					totalPageNumber, reason, submitTime, startRunTime, endTime,
					waitTime, runName, runPort, publishType);

			// Appending at the end keeps index 0 as the earliest registered entry, which the count
			// trim relies on. A null taskID adds nothing, but the trim below still runs.
			htCurrent.insertElementAt(fr, htCurrent.size());
		}

		// 是否需要移除已发布列表中的报表
		removeFinishedReportIfOverFlow();

	}

	/**
	 * 判断内存中所保存的已发布的报表是否已经达到了最大值，如果是，则移走一些旧的报表
	 */
	public void removeFinishedReportIfOverFlow() {
		// 移走保存在内存中的旧的已发布报表
		while (htCurrent.size() > MaxReportNumber) {
			// Example: with a limit of 100 and 102 entries, the two at the front are removed. A
			// limit of 0 or below empties the list.
			htCurrent.removeElementAt(0);
		}

		// 移走已放置时间过长的已发布报表
		for (int i = htCurrent.size() - 1; i >= 0; i--) {
			// The loop runs from the end so that removing index i does not shift entries not yet
			// checked. Age is measured from the report's end time, not its arrival, so an end time
			// of 0 counts as very old.
			JRFinishedReport fr = (JRFinishedReport) htCurrent.elementAt(i);
			if (System.currentTimeMillis() - fr.getEndTime() > MaxReportTime) {
				htCurrent.removeElementAt(i);
			}
		}

	}

	public void setMaxSaveNumber(int MaxReportNumber) {
		this.MaxReportNumber = MaxReportNumber;
	}

	public int getMaxSaveNumber() {
		return MaxReportNumber;
	}

	public Vector getFinishedReportsByUserID(String userID) {
		Vector ve = new Vector();
		for (Enumeration em = htCurrent.elements(); em.hasMoreElements();) {
			JRFinishedReport fr = (JRFinishedReport) em.nextElement();
			// A report with a null user ID is skipped here.
			if (fr != null && fr.getUserID() != null && fr.getUserID().equalsIgnoreCase(userID))
				ve.addElement(fr);
		}
		return ve;
	}

	public long getMaxKeepTime() {
		return MaxReportTime;
	}

}
