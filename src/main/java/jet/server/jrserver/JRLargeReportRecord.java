/*
 * Tracks one large-report run. The inputs are given at construction and the start time is taken
 * when the object is created. completedTime stays -1 until notifyCompleted or setErrorMessage
 * stamps the current time. task and rptThread are transient, so serialization leaves them out.
 */
package jet.server.jrserver;

import java.util.Properties;

import jet.cs.TaskIntf;
import jet.server.api.LargeReportRecord;

public class JRLargeReportRecord implements LargeReportRecord
{
	long startedTime = System.currentTimeMillis();
	String userID = null;
	String result = null;
	String reportName = null;
	String catalog = null;
	Properties parameters = null;
	String query = null;
	/**
	 * -1 means still running; isCompleted and getTimeElapse both test for it.
	 */
	long completedTime = -1L;
	String errorMessage = null;

	private transient TaskIntf task = null;
	private transient Thread rptThread = null;
		
	public TaskIntf getTask()
	{
		return task;
	}
	/**
	 * Colon-separated fields; errorMessage is not included.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append("[");
		sb.append(this.userID);
		sb.append(":");
		sb.append(this.catalog);
		sb.append(":");
		sb.append(this.reportName);
		sb.append(":");
		sb.append(this.result);
		sb.append(":");
		sb.append(this.parameters);
		sb.append(":");
		sb.append(this.query);
		sb.append(":");
		sb.append(this.startedTime);
		sb.append(":");
		sb.append(this.completedTime);
		sb.append("]");

		return sb.toString();
	}
	
	public JRLargeReportRecord(String userID, String catalog, String reportName,
							   String result, Properties parameters, String query, Thread rptThread, TaskIntf task)
	{
		this.userID = userID;
		this.catalog = catalog;
		this.reportName = reportName;
		this.result = result;
		this.parameters = parameters;
		this.query = query;
		this.task = task;
		this.rptThread = rptThread;
	}
		
	public String getQuery()
	{
		return this.query;
	}

	public Thread getRptThread()
	{
		return this.rptThread;
	}
	
	public String getUserID()
	{
		return this.userID;
	}
	
	public long getStartedTime()
	{
		return this.startedTime;
	}

	/**
	 * Started at 1000 and completed at 4000 gives 3000. While still running, the current time
	 * replaces completedTime.
	 */
	public long getTimeElapse()
	{
		long completedTime = this.completedTime;
		if (completedTime == -1)
			completedTime = System.currentTimeMillis();
		return (completedTime - this.startedTime);
	}

	public boolean isCompleted()
	{
		if (this.completedTime == -1)
			return false;
		return true;
	}

	/**
	 * A later call overwrites the earlier completion time.
	 */
	public void notifyCompleted()
	{
		this.completedTime = System.currentTimeMillis();
	}

	public String getResult()
	{
		return this.result;
	}

	public long getCompletedTime()
	{
		return this.completedTime;
	}

	public String getErrorMessage()
	{
		return this.errorMessage;
	}

	/**
	 * Recording an error also completes the record, so isCompleted is true for failed runs too.
	 */
	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
		notifyCompleted(); /// complete it.
	}

	public String getCatalog()
	{
		return this.catalog;
	}

	public Properties getParameters()
	{
		return this.parameters;
	}

	public String getReportName()
	{
		return this.reportName;
	}
	
}
