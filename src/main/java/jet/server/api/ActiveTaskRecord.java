/*
 * Read-only, serializable view of a running task: its launch type, IDs, catalog and report,
 * publish type, start time, submitter, engine status and parameter file.
 */
package jet.server.api;

import java.io.Serializable;
import java.util.Date;

/**
 * Represents an active(Running) task
 *
 */
public interface ActiveTaskRecord extends Serializable
{	
	int getLaunchType();

	String getTaskID();
	
	String getTaskClass();

	String getTaskName();
	
	String getCatalog();
	
	String getReport();
	
	String getPublishType();
	
	Date getStartedTime();
	
	String getSubmitter();
	
	String getEngineStatus();
	
	String getParamFile();
	
}
