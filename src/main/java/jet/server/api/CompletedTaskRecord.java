/*
 * Serializable record of a finished task, keyed by its own completed-record ID apart from the task
 * ID, carrying completion time, submitter, results, outcome (success flag, error message, success
 * info) and the catalog, report and parameter files it used.
 */
package jet.server.api;

import java.io.Serializable;
import java.util.Date;

public interface CompletedTaskRecord extends PropertiesCreator, Serializable
{
	String getCompletedRecordID();

	int getLaunchType();

	String getTaskID();
	
	String getTaskClass();

	String getTaskName();

	Date getCompletedTime();
	
	String getSubmitter();
	
	String getResults();
	
	String getEngineStatus();
	
	boolean isSuccessful();

	
	String getErrorMessage();
	
	String getVersionID();
	
	TaskSuccessInfo getSuccessInfo();

	
	String getCatalogFile();

	String getParamFile();

	String getReportFile();
	
	
}
