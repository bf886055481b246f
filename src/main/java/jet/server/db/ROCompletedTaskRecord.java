/*
 * A read-only view of one completed-task row kept as a DbValue array, where each getter reads a
 * fixed position. Position 1 is the task id, 2 catalog, 3 report, 4 parameter file, 5 results, 6
 * completion time, 7 submitter, 8 success flag, 9 error message, 10 task class, 11 version id, 12
 * record id, 13 launch type, 14 engine status, and 15 and 16 feed the success info.
 */
package jet.server.db;

import java.util.Date;
import java.util.Properties;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbInteger;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.cs.TaskSuccInfo;
import jet.server.api.CompletedTaskRecord;
import jet.server.api.TaskSuccessInfo;

public class ROCompletedTaskRecord implements CompletedTaskRecord{
	private DbValue[] values = null;

	public String getParamFile() {
        return values[4].toString();
	}

	public String getSubmitter() {
        return values[7].toString();
	}

	public String getEngineStatus() {
		return values[14].toString();
	}

	public String getCatalogFile() {
        return values[2].toString();
	}

	public String getVersionID() {
		 return values[11].toString();
	}

	public boolean isSuccessful() {
		// Casts through Object to DbBit; a different type at position 8 throws ClassCastException.
		return ((DbBit)(Object)values[8]).get();
	}
	
	public ROCompletedTaskRecord(DbValue vs[]){
		values = vs;
	}
	
	public TaskSuccessInfo getSuccessInfo(){
        // The two longs at positions 15 and 16 become TaskSuccInfo's two constructor arguments,
        // and a new wrapper is built on every call.
        long supportedTask = ((DbBigInt)(Object)values[15]).get();
        long successfulTask = ((DbBigInt)(Object)values[16]).get();
		TaskSuccInfo tb = new TaskSuccInfo(supportedTask, successfulTask);
		return new JRTaskSuccessInfo(tb);
	}

	public int getLaunchType() {
		return ((DbInteger)(Object)values[13]).intValue();
	}

	public String getResults() {
		return values[5].toString();
	}

	public String getTaskName() {
		// Always empty; no position is read for a task name.
		return "";
	}

	public Properties toProperties(Properties p) {
		// The whole array is passed to CompletedRecord, which defines the property layout.
		return CompletedRecord.toProperties(values,p);
	}

	public Date getCompletedTime() {
		return ((DbTimestamp)values[6]).toUtilDate(); 
	}

	public String getErrorMessage() {
		return values[9].toString();
	}

	public String getCompletedRecordID() {
		 return values[12].toString();
	}

	public String getTaskID() {
		return values[1].toString();
	}

	public String getTaskClass() {
		return values[10].toString();
	}

	public String getReportFile() {
		 return values[3].toString();
	}

}
