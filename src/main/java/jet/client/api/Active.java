/*
 * Holds a snapshot of one running task. The constructor reads each value from an attribute
 * Hashtable keyed by CSUtil tags and stores them all at once through set. The getters then return
 * those strings unchanged, and toString lists them after Object's default text. There are no
 * setters, so the values stay as built.
 */
package jet.client.api;

import java.util.Hashtable;

import jet.cs.CSUtil;

public class Active
{
	/**
	 * Keeps the table passed to the constructor, including null; the getters read only the copied
	 * fields.
	 */
	private Hashtable attributes = null;
	
	public String getSubmitter()
	{
		return submitter;
	}

	public String getEngineStatus()
	{
		return engineStatus;
	}

	/**
	 * Assigns all ten fields in one place, and only the constructor calls it.
	 */
	private void set(String startedTime,
			   String engineStatus,
			   String submitter,
			   String taskID,
			   String taskName,
			   String taskType,
			   String launchType,
			   String catalog,
			   String report,
			   String paramFile)
	{
		this.startedTime = startedTime;
		this.engineStatus = engineStatus;
		this.submitter = submitter;
		this.taskID = taskID;
		this.taskName = taskName;
		this.taskType = taskType;
		this.launchType = launchType;
		this.catalog = catalog;
		this.report = report;
		this.paramFile = paramFile;
	}

    /**
     * Lists the fields inside brackets after the class name and hash; paramFile is not included.
     */
    public String toString()
	{
   		StringBuffer sb = new StringBuffer(super.toString());
   		sb.append("[startedTime=").append(startedTime);
   		sb.append(", engineStatus=").append(engineStatus);
   		sb.append(", submitter=").append(submitter);
   		sb.append(", taskID=").append(taskID);
  		sb.append(", task name =").append(taskName);
  		sb.append(", taskType=").append(taskType);
  		sb.append(", launchType=").append(launchType);
  		sb.append(", catalog=").append(catalog);
  		sb.append(", report=").append(report);
   		sb.append("]");
   		return sb.toString();
	}

	/**
	 * With a null table every field stays null. Missing keys also give null fields, and each value
	 * present must be a String, or the casts throw ClassCastException.
	 */
	public Active(Hashtable attrs)
	{
		attributes = attrs;
		
		if (attrs != null)
			set((String)attrs.get(CSUtil.TAG_EXE_DATE),		//String startedTime,
				(String)attrs.get(CSUtil.TAG_ENG_MSG),		//String engineStatus,
				(String)attrs.get(CSUtil.TAG_UID),			//String submitter, 
 				(String)attrs.get(CSUtil.TAG_TASK_ID),		//String taskID,
				(String)attrs.get(CSUtil.TAG_TASK_NAME),	//String taskName,
				(String)attrs.get(CSUtil.TAG_TASK_CLASS),	//String taskType,
				(String)attrs.get(CSUtil.TAG_LAUNCH_TYPE),	//String launchType,
				(String)attrs.get(CSUtil.TAG_CATALOG),		//String catalog,
				(String)attrs.get(CSUtil.TAG_REPORT),		//String report,
				(String)attrs.get(CSUtil.TAG_PARAM_FILE));	//String paramFile
	}

	public String getLaunchType()
	{
		return launchType;
	}

	/**
	 * Every field starts as null and is written only through set.
	 */
	private String startedTime = null;
	private String engineStatus = null;
	private String submitter = null;
	private String taskID = null;
	private String taskName = null;
	private String taskType = null;
	private String launchType = null;
	private String catalog = null;
	private String report = null;
	private String paramFile = null;
	private String prefix = new String("$ ");


	public String getStartedTime()
	{
		return startedTime;
	}

	public String getTaskName()
	{
		return taskName;
	}

	public String getTaskType()
	{
		return taskType;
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
