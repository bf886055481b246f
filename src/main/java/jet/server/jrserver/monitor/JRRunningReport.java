/*
 * Holds the details of one running report task (launch type, task class, start and submit times,
 * user, catalog, report, parameter file, task ID, host name, port and publish type) plus an
 * elapsed run time that is set from outside. Values come in through the full constructor.
 * Afterwards only host, port and run time can change, and the host and port setters ignore null or
 * blank input. Two helpers turn the launch type and the task class into display text.
 */
package jet.server.jrserver.monitor;

import java.io.Serializable;

import jet.cs.util.APIUtil;

public class JRRunningReport implements jet.server.api.monitor.RunningReport , Serializable  {
	private int launchType = -1;
	private String taskClass = null;
	private java.util.Date startedTime = null;
	private java.util.Date submitedTime = null;
	private String userID = null;
	private String catalog = null;
	private String report = null;
	private String paramFile = null;
	private String taskID = null;
	private long inRunTime = 0;
	private String runName = "";
	private String runPort = "";
    private String publishType = null;
	 
    /**
     * A null or blank host leaves the earlier name, which defaults to "", unchanged.
     */
    public void setRunHost(String runHost){
    	if (runHost!=null&&runHost.trim().length()>0)
		runName = runHost;
    }
    
    public String getLaunchTypeToString()
    {
    	String type = null;
		// Zero and negative values are shown as the instant tag, including the -1 default left by
		// the no-argument constructor.
		if (launchType > 0)
		type = jet.cs.CSUtil.getLaunchTypeString(launchType);
		else
		type = jet.cs.CSUtil.TAG_INSTANT;
		return type;
    }
    
	  
	 public JRRunningReport()
	 {
		 
	 }

	public JRRunningReport(
		int launchType,
		String taskClass,
		java.util.Date startedTime,
		java.util.Date submitedTime,
		String userID,
		String catalog,
		String report,
		String paramFile,
		String taskID,
		String runName,
		String runPort,
		String publishType) 
	{
		this.launchType = launchType;
		this.taskClass = taskClass;
		this.startedTime = startedTime;
		this.submitedTime = submitedTime;
		this.userID = userID;
		this.catalog = catalog;
		this.report = report;
		this.paramFile = paramFile;
		this.taskID = taskID;
		this.runName = runName;
		this.runPort = runPort;
        this.publishType = publishType;
	}
	
	/**
	 * Leaves out the parameter file, host, port and submit time. The run time shown is whatever
	 * setTimeInRun last stored.
	 */
	public String toString() {
		StringBuffer str = new StringBuffer(super.toString());
		str.append("[startedTime=").append(startedTime);
		str.append(", taskID=").append(taskID);
		str.append(", taskType=").append(taskClass);
		str.append(", launchType=").append(launchType);
		str.append(", catalog=").append(catalog);
	    str.append(", report=").append(report);
	    str.append(", userID=").append(userID);
	    str.append(", inRunTime=").append(getWaitTimeInRun());
	    str.append(", publishType=").append(publishType);
	    str.append("]");
		return str.toString();
	}
	
	public String getTaskClassToString()
	{
		String name = null;
		// Returns null for a null or blank task class. A class whose display name is null or blank
		// reads as "run_view".
		if (taskClass != null && taskClass.trim().length() > 0){
			name = APIUtil.getDisplayNameOfTask(taskClass);
			if (name == null || name.trim().length() < 1)
				name = "run_view";
		}
		return name;
	}
	
	public java.util.Date getSubmitedTime()
	{
		return submitedTime;	
	}
	
	public int getLaunchType()
	{
		return launchType;
	}

	public String getRunName()
	{
		return runName;
	}
	
	public String getRunPort()
	{
		return runPort;
	}

	public void setRunPort(String runPort)
	{
		if (runPort!=null&&runPort.trim().length()>0)
		this.runPort = runPort;
	}
	
	public String getPublishType()
	{
	    return publishType;
	}
	
	public String getUserID() 
	{
		return userID;
	}
	
	public java.util.Date getStartedTime() 
	{
		return startedTime;
	}
	
	/**
	 * Nothing is computed here; this returns the value from setTimeInRun, which is 0 until that is
	 * called.
	 */
	public long getWaitTimeInRun() 
	{
		return inRunTime ;	
	}
	public String getCatalog() 
	{
		return catalog;	
	}
	
	public String getTaskID() 
	{
		return taskID;	
	}
	
	public void setTimeInRun(long time)
	{
		inRunTime = time;
	}
	public java.lang.String getTaskClass() 
	{
		return taskClass;	
	}
	
	public java.lang.String getReport() 
	{
		return report;	
	}
	
	public java.lang.String getParamFile() 
	{
		return paramFile;	
	}
	 
}
