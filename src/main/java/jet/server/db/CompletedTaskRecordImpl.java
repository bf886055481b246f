/*
 * Holds the details of one completed task and exposes them through getters; the full constructor
 * replaces null text with empty strings and a null completion time with the current time.
 * getSuccessInfo wraps the two format counters in a TaskSuccInfo. toProperties writes every field
 * except id into a Properties object under CSUtil tag keys, turning numbers, dates, flags and
 * launch types into text.
 */
package jet.server.db;

import java.io.Serializable;
import java.util.Date;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;
import jet.cs.TaskSuccInfo;
import jet.server.api.CompletedTaskRecord;
import jet.server.api.TaskSuccessInfo;

public class CompletedTaskRecordImpl
    implements CompletedTaskRecord, Serializable
{
    protected int id = 0;

    protected String taskID = "";

    protected String taskName = "";
    
    protected String catalogFile = "";

    protected String reportFile = "";

    protected String paramFile = "";

    protected String results = "";

    protected java.util.Date completedTime = new java.util.Date();

    protected String submitter = "";

    protected boolean successful = false;

    protected String errorMessage = "";

    protected String taskClass = "";

    /**
     * Stays -1 when the no-argument constructor is used, so getVersionID then returns "-1".
     */
    protected int versionID = -1;

    protected String completedRecordID = "";

    /**
     * Stays -1 unless the full constructor sets it; toProperties passes the raw value to
     * CSUtil.getLaunchTypeString.
     */
    protected int launchType=-1;

    protected String engineStatus = "";

    /**
     * Together with formatSuccessful, this count feeds TaskSuccInfo in getSuccessInfo and is
     * written as decimal text by toProperties.
     */
    protected long formatExists = 0;

    protected long formatSuccessful = 0;

    /**
    *	Get Parameter File
    *	@return Parameter File, never null
    */
    public String getParamFile()
    {
	// The literal text "null", in any case, is treated like a real null; for example "NULL" gives
	// "". The other getters return their field unchanged.
	if( paramFile==null || paramFile.equalsIgnoreCase("null") )
	    return "";
	else
	    return paramFile;
    }

    public String getSubmitter()
    {
	return this.submitter;
    }

    public String getEngineStatus()
    {
	return this.engineStatus;
    }

    public String getCatalogFile()
    {
	return this.catalogFile;
    }

    public String getVersionID()
    {
	return String.valueOf(this.versionID);
    }

    public boolean isSuccessful()
    {
	return successful;
    }

    /**
     * Leaves the field defaults in place: empty strings, the time of construction, false for
     * successful, and -1 for versionID and launchType.
     */
    public CompletedTaskRecordImpl()
    {
    }

    /** construct Record */
    public CompletedTaskRecordImpl( String taskID, String catalogFile,
	String reportFile, String paramFile, String results,
	java.util.Date completedTime, String submitter,
	boolean successful, String errorMessage, String taskClass,
	int versionID, String completedRecordID, int launchType,
	String engineStatus, long formatExists, long formatSuccessful, String taskName )
    {
	// Each null reference argument becomes "" so that getters and toProperties get text, and a
	// null completedTime becomes the time of construction. Primitive arguments are stored as
	// given.
	this.taskID = ( taskID != null ? taskID : "" );
	this.catalogFile = ( catalogFile != null ? catalogFile : "" );
	this.reportFile = ( reportFile != null ? reportFile : "" );
	this.paramFile = ( paramFile != null ? paramFile : "" );
	this.results = ( results != null ? results : "" );
	this.completedTime = ( completedTime != null ? completedTime : new
	    Date() );
	this.submitter = ( submitter != null ? submitter : "" );
	this.successful = successful;
	this.errorMessage = ( errorMessage != null ? errorMessage : "" );
	this.taskClass = ( taskClass != null ? taskClass : "" );
	this.versionID = versionID;
	this.completedRecordID = ( completedRecordID != null ?
	    completedRecordID: "" );
	this.launchType = launchType;
	this.engineStatus = ( engineStatus != null ?
	    engineStatus : "" );
	this.formatExists = formatExists;
	this.formatSuccessful = formatSuccessful;
	this.taskName = ( taskName != null ? taskName : "" );
    }

    /**
     * Creates a new TaskSuccInfo and JRTaskSuccessInfo on every call from the current counters.
     */
    public TaskSuccessInfo getSuccessInfo(){
        TaskSuccInfo succInfo = new TaskSuccInfo(formatExists, formatSuccessful);
        return new JRTaskSuccessInfo(succInfo);
    }

    
    /** returns the launch type */
    public int getLaunchType()
    {
	return launchType;
    }

    /** returns the results */
    public String getResults()
    {
	return results;
    }
    
	public String getTaskName(){
		return taskName;
	}
    /**
     * Converts a <code>CompletedTaskRecord</code> object to Properties
     * object using a given Properties as the delegation
     */
    public Properties toProperties(Properties delegation)
    {
	// Writes into the caller's Properties and returns that same object, so keys that already exist
	// are overwritten; a null argument gets a new, empty Properties.
	Properties props = delegation;
	if (props == null) props = new Properties();

	props.put(CSUtil.TAG_TASK_ID, taskID);
	
	props.put(CSUtil.TAG_TASK_NAME, taskName != null ? taskName : "");
	
	props.put(CSUtil.TAG_CATALOG, catalogFile != null ?
		catalogFile : "");

	props.put(CSUtil.TAG_REPORT, reportFile);
	props.put(CSUtil.TAG_PARAM_FILE, paramFile != null ? paramFile : "");
	props.put(CSUtil.TAG_RESULT, results);

	// Uses the shared CSUtil date formatter, so the text layout depends on that formatter.
	props.put(CSUtil.TAG_EXE_DATE,
	    CSUtil.commonDateFormator.format(completedTime));

  	props.put(CSUtil.TAG_UID, submitter);
	props.put(CSUtil.TAG_IS_SUCCESSFUL, String.valueOf(successful));
	props.put(CSUtil.TAG_ERROR, errorMessage);

	// If the display-name lookup throws any exception, the raw class name is stored under the same
	// key instead.
	try
	{
		//Getting the display name for task class
		props.put(CSUtil.TAG_TASK_CLASS, CustomTaskManager.getDisplayName(taskClass));
	}
	catch (Exception e)
	{
		props.put(CSUtil.TAG_TASK_CLASS, taskClass);
	}


	// Numeric fields are stored as decimal strings, for example versionID 3 becomes "3".
	props.put(CSUtil.TAG_VERSION_ID, String.valueOf(versionID));
	props.put(CSUtil.TAG_ID, completedRecordID);
	props.put(CSUtil.TAG_LAUNCH_TYPE,
	    CSUtil.getLaunchTypeString(launchType));
	props.put(CSUtil.TAG_ENG_MSG, engineStatus);

	props.put(CSUtil.TAG_FORMAT_EXISTS_COL, String.valueOf(formatExists));
	props.put(CSUtil.TAG_FORMAT_SUCCESSFUL_COL, String.valueOf(formatSuccessful));

	return props;
    }

    
    public Date getCompletedTime()
    {
	    return completedTime;
	}
    
    public String getErrorMessage()
    {
	    return errorMessage;
	}
    
    public String getCompletedRecordID()
    {
	    return completedRecordID;
	}
    
    public String getTaskID()
    {
	    return taskID;
	}
    
    public String getTaskClass()
    {
	    return taskClass;
	}
    
    public String getReportFile()
    {
	    return reportFile;
	}
    
}
