/*
 * Derives throughput and timing figures from a list of finished reports. computeValue walks the
 * list once and keeps only reports whose submit and end times fall inside the configured window.
 * It stores counts and time sums in fields, and the getters work from those fields, so they
 * reflect the list as it stood at the last computeValue call. Both list constructors run
 * computeValue at once, while the no-argument one leaves an empty list and zero figures. The begin
 * and end setters replace the earliest-submit and latest-end times afterwards, which changes the
 * per-minute rates and displayed times.
 */
package jet.server.jrserver.monitor;

import java.io.Serializable;
import java.util.Vector;

import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.server.api.monitor.CurrentMonitorStatistics;

public class JRCurrentMonitorStatistics implements CurrentMonitorStatistics, Serializable {

	/**
	 * 当前的所有对象
	 */
	private Vector allSta = new Vector();

	/**
	 * 统计参数：提交的开始时间条件
	 */
	private long setSubmitTime = 0;

	/**
	 * 统计参数：提交的结束时间条件
	 */
	private long setEndTime = 0;

	/**
	 * 所有报表任务提交的最小时间
	 */
	private long leastSubmitTime = 0;

	/**
	 * 所有报表任务的最大结束时间
	 */
	private long maxEndTime = 0;
	/**
	 * 所有报表任务提交的时间总和
	 */
	private long allSubmitTime = 0;
	/**
	 * 所有报表任务结束的时间总和
	 */
	private long allEndTime = 0;
	/**
	 * 所有报表在RUN中开始运行的时间总和
	 */
	private long allStartRunTime = 0;

	/**
	 * 所有成功运行的任务个数
	 */
	private long succeeNum = 0;

	/**
	 * 当前监控指定时间间隔内所有任务报表生成的页数
	 */
	private long allPageNumber = 0;

	/**
	 * 任务运行的两次之间的等待的的总时间
	 */
	private long waitTime = 0;

	/**
	 * The number of reports inside the time window, counted by computeValue.
	 */
	private int includedNum = 0;

	public int getAmountOfReportsEveryMinute() {
		int everyMinute = 0;
		if (maxEndTime - leastSubmitTime > 0) {
			// Counts included reports per minute over the span from earliest submit to latest end.
			// Example: 3 reports over a 120000 ms span give 3*60000/120000 = 1. A zero or negative
			// span gives 0 instead of dividing.
			everyMinute = (int) ((includedNum * 1000 * 60) / (maxEndTime - leastSubmitTime));
		}

		return everyMinute;
	}

	public int getAmountOfReportPagesEveryMinute() {
		int everyMinute = 0;
		if (maxEndTime - leastSubmitTime > 0) {
			// Uses the same span, applied to summed page counts. Example: 50 pages over 300000 ms
			// give 50*60000/300000 = 10.
			everyMinute = (int) (allPageNumber * 60 * 1000 / (maxEndTime - leastSubmitTime));
		}

		return everyMinute;
	}

	/**
	 * 获得平均一个任务报表花费的时间
	 */
	public int getAverageNeedTimeEveryReport() {
		// Takes the mean of end minus submit over included reports, as the difference of the two
		// sums. Example: ends 5000 and 9000 with submits 1000 and 3000 give (14000-4000)/2 = 5000
		// ms.
		int avrTimeToReport = 0;
		if (includedNum > 0)
			avrTimeToReport = (int) ((allEndTime - allSubmitTime) / includedNum);

		return avrTimeToReport;
	}

	/**
	 * Both bounds zero means no filter. Otherwise a report counts only if it was submitted at or
	 * after setSubmitTime and ended at or before setEndTime. A single zero bound still applies
	 * literally, so setEndTime 0 with a non-zero setSubmitTime admits only reports whose end time
	 * is 0 or less.
	 */
	private boolean isIncluded(long startTime, long endTime) {
		return (setSubmitTime <= startTime && setEndTime >= endTime)
				|| (setSubmitTime == 0 && setEndTime == 0);
	}

	public JRCurrentMonitorStatistics() {
	}

	/**
	 * 如果条件都为0，则获得所有数据的统计结果
	 * 
	 * @param allSta
	 *            所有的已完成报表列表
	 * @param setSubmitTime
	 *            提交的开始时间条件
	 * @param setEndTime
	 *            提交的结束时间条件
	 */
	public JRCurrentMonitorStatistics(Vector allSta, long setSubmitTime,
			long setEndTime) {
		this.allSta = allSta;
		this.setSubmitTime = setSubmitTime;
		this.setEndTime = setEndTime;
		computeValue();
	}

	public void setEndTimeToStatistics(long endTime) {
		// Non-positive values are ignored, and the next computeValue call overwrites whatever was
		// set here.
		if (endTime > 0)
			this.maxEndTime = endTime;
	}

	public long getEndTimeToStatistics() {
		return this.maxEndTime;
	}

	public String displayEndTime() {
		DbDateTime date = new DbDate();
		date.set(this.maxEndTime);
		return date.toUtilDate().toString();
	}

	/**
	 * 直接用所有数据来进行统计
	 */
	public JRCurrentMonitorStatistics(Vector allSta) {
		this.allSta = allSta;
		this.setSubmitTime = 0;
		this.setEndTime = 0;
		computeValue();
	}

	/**
	 * 获得成功运行的任务个数
	 */
	public long getAmountOfSucceedReports() {
		return succeeNum;
	}

	/**
	 * 获得报表任务的总数
	 */
	public long getAmountOfReports() {
		// Counts the whole list, including reports the time window excluded, unlike the averages
		// that divide by includedNum.
		return allSta.size();
	}

	/**
	 * 获得在RUN中平均等待的时间
	 */
	public long getAverageWaitTimeInRun() {
		long time = 0;
		// Divides the waitTime sum built in computeValue, where each included report adds its wait
		// time minus its start-run time.
		if (includedNum > 0)
			time = waitTime / includedNum;
		return time;
	}

	public void setBeginTimeToStatistics(long beginTime) {
		if (beginTime > 0)
			this.leastSubmitTime = beginTime;
	}

	public long getBeginTimeToStatistics() {
		return leastSubmitTime;
	}

	public String displayBeginTime() {
		DbDateTime date = new DbDate();
		date.set(this.leastSubmitTime);
		return date.toUtilDate().toString();
	}

	/**
	 * 获得平均在提交队列中等待的任务个数
	 */
	public int getAverageWaitTimeToRun() {
		int avrTimeToRun = 0;
		// Gives included reports per second of summed submit-to-start-run time. Example: 4 reports
		// with 2000 ms total give 4*1000/2000 = 2. Integer division drops fractions, and a zero or
		// negative total gives 0.
		if (allStartRunTime - allSubmitTime > 0) {
			avrTimeToRun = (int) ((includedNum * 1000) / (allStartRunTime - allSubmitTime));
		}

		return avrTimeToRun;
	}

	/**
	 * Accumulates into locals and copies them into the fields only at the end, so a
	 * non-JRFinishedReport element throws ClassCastException before any field changes except
	 * waitTime, which is reset and summed in place.
	 */
	public void computeValue() {
		long leastSubmitTime = 0, temp = 0;
		long maxEndTime = 0;
		long allStartRunTime = 0, allSubmitTime = 0, allEndTime = 0, succeeNum = 0, allPage = 0;
		int page = 0, included = 0;

		waitTime = 0;
		for (int i = 0; i < allSta.size(); ++i) {
			JRFinishedReport publishedReport = (JRFinishedReport) allSta.elementAt(i);
			long startTime = publishedReport.getSubmitTime();
			long endTime = publishedReport.getEndTime();

			if (isIncluded(startTime, endTime)) {
				++included;
				allSubmitTime += startTime;
				allEndTime += endTime;
				// Tracks the smallest positive submit time, with temp == 0 meaning no candidate
				// yet. A report submitted at 0 still adds to the sums and count but never becomes
				// the earliest.
				if (startTime > 0 && (startTime < temp || temp == 0)) {
					temp = startTime;
				}
				if (endTime > 0 && endTime > maxEndTime) {
					maxEndTime = endTime;
				}

				page = publishedReport.getTotalPageNumber();
				// Only positive page counts are added, so the -1 default of an unset report
				// contributes nothing.
				if (page > 0)
					allPage += (long) page;

				allStartRunTime += publishedReport.getStartRunTime();
				// A null, empty or blank reason counts as a success.
				if (publishedReport.getReason() == null
						|| publishedReport.getReason().trim().length() == 0)
					++succeeNum;

				waitTime = waitTime + publishedReport.getWaitTimeInRun()
						- publishedReport.getStartRunTime();
			}
		}

		// An empty or fully excluded list leaves every figure at zero, which the getters turn into
		// 0 results instead of dividing.
		this.leastSubmitTime = temp;
		this.maxEndTime = maxEndTime;
		this.allSubmitTime = allSubmitTime;
		this.allEndTime = allEndTime;
		this.allStartRunTime = allStartRunTime;
		this.allSubmitTime = allSubmitTime;
		this.succeeNum = succeeNum;
		this.allPageNumber = allPage;
		this.includedNum = included;
	}

	/**
	 * 获得每个任务平均在RUN中运行的时间
	 */
	public int getAverageRunTimeEveryReport() {

		int avrTimeToRun = 0;
		// Takes the mean of end minus start-run. Example: ends 8000 and 6000 with start-runs 5000
		// and 3000 give (14000-8000)/2 = 3000 ms.
		if (includedNum > 0)
			avrTimeToRun = (int) ((allEndTime - allStartRunTime) / includedNum);

		return avrTimeToRun;
	}

}
