/*
 * Holds a fixed snapshot of one running task. The constructors set every field once and nothing
 * afterwards changes them. The getters hand those values back, and toString renders them for
 * logging. The two constructors differ only in whether taskName is filled in.
 */
package jet.server.jrserver;

import java.util.Date;

import jet.server.api.ActiveTaskRecord;

public class JRActiveTaskRecord implements ActiveTaskRecord 
{
	private Date startedTime = null;
	private String engineStatus = null;
	private String submitter = null;
	private String taskID = null;
	private String taskName = null;
	private String taskClass = null;
	/**
	 * Both constructors overwrite this, so the -1 start value is never seen on a constructed
	 * record.
	 */
	private int launchType = -1;
	private String catalog = null;
	private String report = null;
	private String paramFile = null;
	private String publishType = null;
	
	public String getSubmitter() {
		return this.submitter;
	}

	
	public String getEngineStatus() {
		return this.engineStatus;
	}

	/**
	 * Output begins with Object.toString (class name and hash) and then lists the fields in
	 * brackets. The taskClass value is printed under the key "taskType", and taskName does not
	 * appear at all.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append("[");
		sb.append("startedTime=");
		sb.append(this.startedTime);
		sb.append(", ");
		sb.append("engineStatus=");
		sb.append(this.engineStatus);
		sb.append(", ");
		sb.append("submitter=");
		sb.append(this.submitter);
		sb.append(", ");
		sb.append("taskID=");
		sb.append(this.taskID);
		sb.append(", ");
		sb.append("taskType=");
		sb.append(this.taskClass);
		sb.append(", ");
		sb.append("launchType=");
		sb.append(this.launchType);
		sb.append(", ");
		sb.append("catalog=");
		sb.append(this.catalog);
		sb.append(", ");
		sb.append("report=");
		sb.append(this.report);
		sb.append(", ");
		sb.append("paramFile=");
		sb.append(this.paramFile);
		sb.append(", ");
		sb.append("publishType=");
		sb.append(this.publishType);
		sb.append("]");
		
		return sb.toString();
	}
	
	/**
	 * The taskType argument is stored in taskClass. taskName stays null, so getTaskName returns
	 * null for records built this way.
	 */
	public JRActiveTaskRecord(Date startedTime, String engineStatus, 
							  String submitter, String taskID, String taskType,
							  int launchType, String catalog, String report, 
							  String paramFile, String publishType)
	{
		this.startedTime = startedTime;
		this.engineStatus = engineStatus;
		this.submitter = submitter;
		this.taskID = taskID;
		this.taskClass = taskType;
		this.launchType = launchType;
		this.catalog = catalog;
		this.report = report;
		this.paramFile = paramFile;
		this.publishType = publishType;
	}

	/**
	 * The same assignments as the other constructor, plus taskName. It is the only way to give a
	 * record a non-null task name.
	 */
	public JRActiveTaskRecord(Date startedTime, String engineStatus, 
			  String submitter, String taskID, String taskClass,
			  int launchType, String catalog, String report, 
			  String paramFile, String publishType, String taskName)
	{
		this.startedTime = startedTime;
		this.engineStatus = engineStatus;
		this.submitter = submitter;
		this.taskID = taskID;
		this.taskClass = taskClass;
		this.launchType = launchType;
		this.catalog = catalog;
		this.report = report;
		this.paramFile = paramFile;
		this.publishType = publishType;
		this.taskName = taskName;
	}

	
	public int getLaunchType() {
		return this.launchType;
	}

	
	public Date getStartedTime() {
		return this.startedTime;
	}

	
	/**
	 * Null unless the eleven-argument constructor was used.
	 */
	public String getTaskName() {
		return this.taskName;
	}

	
	public String getPublishType() {
		return this.publishType;
	}

	
	public String getCatalog() {
		return this.catalog;
	}

	
	public String getTaskID() {
		return this.taskID;
	}

	
	public String getTaskClass() {
		return this.taskClass;
	}

	
	public String getReport() {
		return this.report;
	}

	
	public String getParamFile() {
		return this.paramFile;
	}

}
