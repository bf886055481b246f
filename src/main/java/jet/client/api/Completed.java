/*
 * Holds a snapshot of one finished task, built from an attribute Hashtable keyed by CSUtil tags.
 * The constructor casts each value to String and passes them to set, along with two longs parsed
 * by CSUtil.parseLong. getSuccessInfo wraps those two longs in a TaskSuccInfo and then a
 * TaskSuccessInfo. The getters return the stored values unchanged, and toString lists most of
 * them. Nothing changes after construction.
 */
package jet.client.api;

import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.cs.TaskSuccInfo;

/**
 * Represents the information about completed reports 
 */
public class Completed
{
	/**
	 * Package-visible; it is set only when the constructor gets a non-null table, otherwise it
	 * stays null.
	 */
	Hashtable attributes = null;
	
	public String getSubmitter()
	{
		return submitter;
	}

	public String getEngineStatus()
	{
		return engineStatus;
	}

	/**
	 * The parameter order has to match the argument order in the constructor one for one. The
	 * strings are positional, so swapping two of them silently stores values under the wrong
	 * fields.
	 */
	private void set(String completedID,
					   String completedTime,
					   String isSuccessful,
					   String engineStatus,
					   String errorMessage,
					   String submitter,
					   String taskID,
					   String taskName,
					   String taskType,
					   String launchType,
					   String catalog,
					   String report,
					   String paramFile,
					   String paramValues,
					   String results,
					   long task_class,
					   long task_id)
	{
		this.completedID = completedID;
		this.completedTime = completedTime;
		this.isSuccessful = isSuccessful;
		this.engineStatus = engineStatus;
		this.errorMessage = errorMessage;
		this.submitter = submitter;
		this.taskID = taskID;
		this.taskName = taskName;
		this.taskType = taskType;
		this.launchType = launchType;
		this.catalog = catalog;
		this.report = report;
		this.paramFile = paramFile;
		this.results = results;
		// The two longs come from the TAG_FORMAT_EXISTS_COL and TAG_FORMAT_SUCCESSFUL_COL entries,
		// and they stay 0 when the table is null.
		successTaskClass  = task_class;
		successTaskId  = task_id;
		this.paramValues = paramValues;
	}

	/**
	 * Leaves out paramValues and the two long values; everything else appears in field order
	 * inside brackets.
	 */
	public String toString()
	{
   		StringBuffer sb = new StringBuffer(super.toString());
   		sb.append("[completedID=").append(completedID);
   		sb.append(", completedTime=").append(completedTime);
   		sb.append(", isSuccessful=").append(isSuccessful);
   		sb.append(", engineStatus=").append(engineStatus);
   		sb.append(", errorMessage=").append(errorMessage);
   		sb.append(", submitter=").append(submitter);
   		sb.append(", taskID=").append(taskID);
  		sb.append(", task name =").append(taskName);
  		sb.append(", taskType=").append(taskType);
  		sb.append(", launchType=").append(launchType);
  		sb.append(", catalog=").append(catalog);
  		sb.append(", report=").append(report);
   		sb.append(", paramFile=").append(paramFile);
   		sb.append(", results=").append(results);
   		sb.append("]");
   		return sb.toString();
	}

	public Completed(Hashtable attrs)
	{
		// A null table leaves every string null and both longs 0. Otherwise each entry must be a
		// String or absent, or the casts throw ClassCastException.
		if (attrs != null)
		{
			attributes = attrs;
			set((String)attrs.get(CSUtil.TAG_ID),					//String completedID,
				(String)attrs.get(CSUtil.TAG_EXE_DATE),		//String completedTime,
				(String)attrs.get(CSUtil.TAG_IS_SUCCESSFUL),	//String isSuccessful,
				(String)attrs.get(CSUtil.TAG_ENG_MSG),			//String engineStatus,
				(String)attrs.get(CSUtil.TAG_ERROR),			//String errorMessage,
				(String)attrs.get(CSUtil.TAG_UID),				//String submitter, 
				(String)attrs.get(CSUtil.TAG_TASK_ID),			//String taskID,
				(String)attrs.get(CSUtil.TAG_TASK_NAME),		//String taskName,
				(String)attrs.get(CSUtil.TAG_TASK_CLASS),		//String taskType,
				(String)attrs.get(CSUtil.TAG_LAUNCH_TYPE),		//String launchType,
				(String)attrs.get(CSUtil.TAG_CATALOG),			//String catalog,
				(String)attrs.get(CSUtil.TAG_REPORT),			//String report,
				(String)attrs.get(CSUtil.TAG_PARAM_FILE),		//String paramFile
				(String)attrs.get(CSUtil.TAG_PARAM_VALUES),		//String paramValues
				(String)attrs.get(CSUtil.TAG_RESULT),			//String results
				CSUtil.parseLong(((String)attrs.get(CSUtil.TAG_FORMAT_EXISTS_COL))),	//long task_class
				CSUtil.parseLong(((String)attrs.get(CSUtil.TAG_FORMAT_SUCCESSFUL_COL))));	//long task_id
		}
	}
	
	/**
	 * Builds new wrapper objects on every call from the two stored longs; no instance is cached.
	 */
	public TaskSuccessInfo getSuccessInfo()
	{
		return new TaskSuccessInfo(new TaskSuccInfo(successTaskClass, successTaskId));
	}

	public String getLaunchType()
	{
		return launchType;
	}

	public String getResults()
	{
		return results;
	}

	public String getTaskName()
	{
		return taskName;
	}

	public String getTaskType()
	{
		return taskType;
	}

	/**
	 * Returns the raw string from the table; it is not parsed into a boolean here.
	 */
	public String getIsSuccessful()
	{
		return isSuccessful;
	}

	public String getParamValues()
	{
		return paramValues;
	}

	/**
	 * Every field is written only through set, so all of them keep their initial values when the
	 * table is null.
	 */
	private String completedID = null;
	private String completedTime = null;
	private String isSuccessful = null;
	private String engineStatus = null;
	private String errorMessage = null;
	private String submitter = null;
	private String taskID = null;
	private String taskName = null;
	private String taskType = null;
	private String launchType = null;
	private String catalog = null;
	private String report = null;
	private String paramFile = null;
	private String results = null;
	private long successTaskClass;
	private long successTaskId;
	private String paramValues = null;


	public String getCompletedID()
	{
		return completedID;
	}

	public String getCompletedTime()
	{
		return completedTime;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public String getCatalog()
	{
		return catalog;
	}

	public String getTaskID()
	{
		return taskID;
	}

	public String getReport()
	{
		return report;
	}

	public String getParamFile()
	{
		return paramFile;
	}
}
