package jet.server.monitor.jrmon.task;

import java.io.Serializable;
import java.util.Date;
import java.util.StringTokenizer;

import jet.server.monitor.api.task.TaskInfo;

/**
 * description task information
 */
public class JRTaskInfo implements TaskInfo, Serializable, Cloneable{
	
	private static final long serialVersionUID = -3131623626156526947L;
	
	/**
	 * The on-demand task type.
	 */
	public static final int ON_DEMAND = 1;
	
	/**
	 * The schedule task type.
	 */
	public static final int SCHEDULED = 2;
	
	/**
	 * Indexed by taskType: ON_DEMAND (1) and SCHEDULED (2) pick a label, and 0 maps to the empty
	 * string for an unset type.
	 */
	public static final String[] Task_Type = {"", "On-Demand", "Schedule"};
	
	public static final int SUBMITED = 1;
	
	public static final int UNLAUNCH = 2;
	
	public static final int TASK_QUEUE = 3;
	
	public static final int RUNNING = 4;
	
	public static final int INIT_ENGINE = 5;
	
	public static final int LOAD_REPORT = 6;
	
	public static final int EXPORTING = 7;

	public static final int EXIT_ENGINE = 8;
	
	public static final int COMPLETED = 9;
	
	public static final int FAILED = 10;
	
	/**
	 * Indexed by taskStatus from SUBMITED (1) to FAILED (10), with 0 as the empty default; any
	 * other value makes getTaskStatus throw ArrayIndexOutOfBoundsException.
	 */
	public static final String[] Task_Status = {"", "Submited", "Unlaunch", "Task Queue", "Running", "Initing Engine", "Loading Report", "Exporting","Exiting Engine", "Completed", "Failed"};
	
	/**
	 * job id
	 */
	private String taskID = null;
	
	/**
	 * task submit time
	 */
	private long submitTime = -1;
	
	/**
	 * task start time
	 */
	private long startTime = -1;
	
	/**
	 * task finish time
	 */
	private long finishTime = -1;
	
	/**
	 * report name
	 */
	private String rptName = null;

	/**
	 * report pages
	 */
	private int rptPages = -1;

	/**
	 * report source file path plus report name
	 */
	private String rptSource = null;
	
	/**
	 * result file names seperated by comma
	 */
	private String rstFileName = null;
	
	/**
	 * on-demand task or scheduled task
	 */
	private int taskType = 0;

	/**
	 * task running status
	 */
	private int taskStatus = 0;

	/**
	 * the user name which submit this task
	 */
	private String userName = null;
	
	/**
	 * the server name which run this task
	 */
	private String serverName = null;
	
	/**
	 * the hostname which run this task
	 */
	private String runHost = null;
	
	/**
	 * the port which run this task
	 *
	 */
	private int runPort = - 1;
	
	/**
	 * failed reason
	 */
	private String reason = null;
	
	/**
	 * engine information
	 */
	private String engineInfo = null;
	
	/**
	 * failed to run report information
	 */
	private String failedInfo = null;
	
	/**
	 * failed to run report?
	 */
	private boolean isFailed = false;
	
	/**
	 * total pages
	 */
	private int totalPages = -1;
	
	public String getUserName(){
		return userName;
	}
	
	public long getSubmittedTime() {
		return this.submitTime;
	}
	
	public void setSubmittedTime(long submitTime){
		this.submitTime = submitTime;
	}
	
	public void setReportName(String rptName){
		this.rptName = rptName;
	}
	
	public String getReportSource(){
		return this.rptSource;
	}
	
	public void setReportSource(String rptSource){
		this.rptSource = rptSource;
	}
	
	public void setResultFileName(String rstFileName){
		this.rstFileName = rstFileName;
	}
	
	public String getReportName() {
		return this.rptName;
	}

	public void setUserName(String userName){
		this.userName = userName;
	}
	
	public String getRunServerName() {
		return this.serverName;
	}
	
	public void setRunServerName(String serverName){
		this.serverName = serverName;
	}
	
	public String getTaskType() {
		return Task_Type[taskType];
	}
	
	public void setTaskType(int taskType){
		this.taskType = taskType;
	}
	
	public boolean equals(Object obj){
		if(obj == null || !(obj instanceof TaskInfo))
			return false;
		TaskInfo taskInfo = (TaskInfo)obj;
		// The task type is compared by reference against the Task_Type entry, so it matches only
		// when the other object returns the same constant string. The final cast throws
		// ClassCastException for a TaskInfo that is not a JRTaskInfo, and hashCode is not
		// overridden to match.
		return (taskInfo.getTaskID() == this.taskID || taskInfo.getTaskID() != null && taskInfo.getTaskID().equals(this.taskID)) &&
			   (taskInfo.getReportName() == this.rptName || taskInfo.getReportName() != null && taskInfo.getReportName().equals(this.rptName)) &&
			   (taskInfo.getTaskType() == Task_Type[this.taskType]) &&
			   (taskInfo.getRunServerName() == this.serverName || taskInfo.getRunServerName() != null && taskInfo.getRunServerName().equals(this.serverName)) &&
			   (taskInfo.getRunHost() == this.runHost || taskInfo.getRunHost() != null && taskInfo.getRunHost().equals(this.runHost)) &&
			   (taskInfo.getRunPort() == this.runPort) &&
			   (taskInfo.getSubmittedTime() == this.submitTime) &&
			   (taskInfo.getStartedTime() == this.startTime) &&
			   (taskInfo.getFinishedTime() == this.finishTime) &&
			   (taskInfo.getReportPages() == this.rptPages) &&
			   (taskInfo.getReportSource() == this.rptSource || taskInfo.getReportSource() != null && taskInfo.getReportSource().equals(this.rptSource)) &&
			   (taskInfo.getResultFileName() == this.rstFileName || taskInfo.getResultFileName() != null && taskInfo.getResultFileName().equals(this.rstFileName)) &&
			   (taskInfo.getUserName() == this.userName || taskInfo.getUserName() != null && taskInfo.getUserName().equals(this.userName)) &&
			   (taskInfo.getReason() == this.reason || taskInfo.getReason() != null && taskInfo.getReason().equals(this.reason)) &&
			   (taskInfo.getFailedInfo() == this.failedInfo || taskInfo.getFailedInfo() != null && taskInfo.getFailedInfo().equals(this.failedInfo)) &&
			   (((JRTaskInfo)taskInfo).getTaskStatusIntValue() == this.taskStatus);
	}
	
	/**
	 * set all engine inforcements
	 * @param engineInfo
	 */
	public void setEngineInfo(String engineInfo){
		this.engineInfo = engineInfo;
	}
	
	public String getEngineInfo(){
		return this.engineInfo;
	}
	
	/**
	 * set the finished time
	 * @param time
	 */
	public void setFinishedTime(long time){
		this.finishTime = time;
	}
	
	public long getFinishedTime() {
		return this.finishTime;
	}
	
	public boolean isFailedToRun(){
		// A task counts as failed if it was flagged, or if either reason or failedInfo has text
		// after trimming whitespace.
		return isFailed | (reason != null && reason.trim().length() != 0) | (failedInfo != null && failedInfo.trim().length() != 0);
	}
	
	public Object clone(){
		// Goes through the copy constructor, so isFailed and a cached totalPages are not carried
		// over to the copy.
		return new JRTaskInfo(this);
	}
	
	/**
	 * task status
	 * @return
	 */
	public String getTaskStatus(){
		return Task_Status[taskStatus];
	}

	/**
	 * return the total pages to run, computed once and cached
	 * @return
	 */
	public int getTotalPages(){
		// A negative value means not yet computed. Once set, the result is cached and later
		// changes to pages or result names are not reflected.
		if(totalPages < 0){
			if(taskType != ON_DEMAND){ // one set of pages per result target
				// For scheduled tasks, rstFileName must be non-null or this throws. For example,
				// "a,b,c" with 5 report pages gives 3 targets and 15 total pages.
				StringTokenizer tok = new StringTokenizer(rstFileName, ",");
				// Starts the count at 1 when the trimmed name has a "[" beyond index 1. For
				// example, "x[a],y" with 5 pages gives 1 + 2 tokens = 3, so 15 pages.
				int i = rstFileName.trim().lastIndexOf("[") > 1 ? 1 : 0;
				while(tok.hasMoreTokens()){
					i++;
					tok.nextToken();
				}
				// A result name containing "File System" or "Versioning System" reduces the target
				// count by one for each.
				if(rstFileName.indexOf("File System") > -1){
					i--;
				}
				if(rstFileName.indexOf("Versioning System") > -1){
					i--;
				}
				// If rptPages is still -1, the total becomes negative, so it is recomputed on
				// every call.
				totalPages = rptPages * i;
			}else{
				totalPages = rptPages;
			}
		}
		return totalPages;
	}
	
	/**
	 * get the host which run the task
	 * @return
	 */
	public String getRunHost(){
		return this.runHost;
	}
	
	/**
	 * set run host
	 * @param host
	 */
	public void setRunHost(String host){
		this.runHost = host;
	}
	
	public int getTaskStatusIntValue(){
		return taskStatus;
	}
	
	/**
	 * return task information with details
	 * @return
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("Task Info ").append("[");
		sb.append("task ID:").append(taskID);
		sb.append(";").append("report name:").append(rptName);
		// Any type other than ON_DEMAND prints as Schedule, including an unset type of 0.
		sb.append(";").append("task type:").append(taskType == ON_DEMAND ? "On-Demand" : "Schedule");
		sb.append(";").append("server name:").append(serverName);
		sb.append(";").append("catalog:").append(rptSource);
		sb.append(";").append("user anme:").append(userName);
		sb.append(";").append("submit time:").append(new Date(this.submitTime));
		
		sb.append(";").append("task status:").append(getTaskStatus());
		
		// The start time, host and port are shown only after a start time has been set, since -1
		// means not started.
		if(startTime != -1){
			sb.append(";").append("start time:").append(new Date(this.startTime));
			sb.append(";").append("run host:").append(this.runHost);
			sb.append(";").append("run port:").append(this.runPort);
		}
		
		// The result details are shown only once a finish time has been set.
		if(finishTime != -1){
			sb.append(";").append("finish time:").append(new Date(this.finishTime));
			sb.append(";").append("result files:").append(rstFileName);
			sb.append(";").append("report pages:").append(rptPages);
			sb.append(";").append("reason:").append(reason);
		}
		
		if(isFailedToRun()){
			sb.append(";").append("failed info:").append(failedInfo);
		}
		
		sb.append("]");
		return sb.toString();
	}
	
	/**
	 * constructor
	 */
	public JRTaskInfo(){
		
	}
	
	/**
	 * constructor
	 * @param taskID
	 * @param rptName
	 * @param taskType
	 * @param runServer
	 * @param submitTime
	 * @param rptSource
	 * @param user
	 */
	public JRTaskInfo(String taskID, String rptName, int taskType, String runServer, long submitTime, String rptSource, String user){
		// The run host is unknown (null), and the run port and start time are -1 until the task is
		// launched.
		this(taskID, rptName, taskType, runServer, null, -1, submitTime, -1, rptSource, user);
	}
	
	/**
	 * constructor
	 * @param taskID
	 * @param rptName
	 * @param taskType
	 * @param runServer
	 * @param runHost
	 * @param runPort
	 * @param submitTime
	 * @param startTime
	 * @param rptSource
	 * @param user
	 */
	public JRTaskInfo(String taskID, String rptName, int taskType, String runServer, String runHost, int runPort, long submitTime, long startTime, String rptSource, String user){
		// The finish time and page count start at -1, and the result files, reason and engine info
		// start as null.
		this(taskID, rptName, taskType, runServer, runHost, runPort, submitTime, startTime, -1, -1, rptSource, null, user, null, null);
	}

	/**
	 * constructor
	 * @param taskID
	 * @param rptName
	 * @param taskType
	 * @param runServer
	 * @param runHost
	 * @param runPort
	 * @param submitTime
	 * @param startTime
	 * @param finishTime
	 * @param rptPages
	 * @param rptSource
	 * @param rstFileName
	 * @param user
	 * @param reason
	 * @param engineInfo
	 */
    public JRTaskInfo(String taskID, String rptName, int taskType, String runServer, String runHost, int runPort, long submitTime, long startTime, long finishTime, int rptPages, String rptSource, String rstFileName, String user, String reason, String engineInfo){
		this.taskID = taskID;
		this.rptName = rptName;
		this.taskType = taskType;
		this.serverName = runServer;
		this.runHost = runHost;
		this.runPort = runPort;
		this.submitTime = submitTime;
		this.startTime = startTime;
		this.finishTime = finishTime;
		this.rptPages = rptPages;
		this.rptSource = rptSource;
		this.rstFileName = rstFileName;
		this.userName = user;
		this.reason = reason;
		this.engineInfo = engineInfo;
	}
    
    /**
     * This is the only constructor that sets the status and failedInfo. The others leave the
     * status at 0, which shows as an empty status label.
     */
    public JRTaskInfo(String taskID, String rptName, int taskType, String runServer, String runHost, int runPort, long submitTime, long startTime, long finishTime, int rptPages, String rptSource, String rstFileName, String user, String reason, String engineInfo, int taskStatus, String failedInfo){
		this.taskID = taskID;
		this.rptName = rptName;
		this.taskType = taskType;
		this.serverName = runServer;
		this.runHost = runHost;
		this.runPort = runPort;
		this.submitTime = submitTime;
		this.startTime = startTime;
		this.finishTime = finishTime;
		this.rptPages = rptPages;
		this.rptSource = rptSource;
		this.rstFileName = rstFileName;
		this.userName = user;
		this.reason = reason;
		this.engineInfo = engineInfo;
		this.taskStatus = taskStatus;
		this.failedInfo = failedInfo;
	}
    
    /**
     * copy constructor
     * @param info
     */
    public JRTaskInfo(TaskInfo info){
    	// Any type label other than "On-Demand" becomes SCHEDULED. The casts throw
    	// ClassCastException when info is not a JRTaskInfo, and isFailed is not copied.
    	this(info.getTaskID(),
    		info.getReportName(),
    		info.getTaskType().equals(Task_Type[ON_DEMAND]) ? ON_DEMAND : SCHEDULED,
    		info.getRunServerName(),
    		info.getRunHost(),
    		info.getRunPort(),
    		info.getSubmittedTime(),
    		info.getStartedTime(),
    		info.getFinishedTime(),
    		info.getReportPages(),
    		info.getReportSource(),
    		info.getResultFileName(),
    		info.getUserName(),
    		info.getReason(),
    		((JRTaskInfo)info).getEngineInfo(),
    		((JRTaskInfo)info).getTaskStatusIntValue(),
    		info.getFailedInfo());
    }
    
	/**
	 * @return Returns the runPort.
	 */
	public int getRunPort() {
		return runPort;
	}

	/**
	 * @param runPort The runPort to set.
	 */
	public void setRunPort(int runPort) {
		this.runPort = runPort;
	}

	/**
	 * @return Returns the startTime.
	 */
	public long getStartedTime() {
		return startTime;
	}

	/**
	 * @return Returns the reason.
	 */
	public String getReason() {
		return reason;
	}

	/**
	 * @param startTime The startTime to set.
	 */
	public void setStartedTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * @param taskStatus The taskStatus to set.
	 */
	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}

	/**
	 * @param reason The reason to set.
	 */
	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * Marks the task as failed to run.
	 */
	public void setFailedToRun() {
		this.isFailed = true;
	}

	/**
	 * @return Returns the failedInfo.
	 */
	public String getFailedInfo() {
		return failedInfo;
	}

	/**
	 * @param failedInfo The failedInfo to set.
	 */
	public void setFailedInfo(String failedInfo) {
		this.failedInfo = failedInfo;
	}
	public int getReportPages() {
		return this.rptPages;
	}
	public String getTaskID() {
		return this.taskID;
	}
	/**
	 * @param taskID
	 */
	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}
	/**
	 * @param rptPages
	 */
	public void setReportPages(int rptPages) {
		this.rptPages = rptPages;		
	}
	
	public String getResultFileName() {
		return this.rstFileName;
	}
}
