/*
 * Wraps one stored row of a finished task as an array of DbValue columns. Each getter reads a
 * fixed index and, where needed, casts to the column's expected type: DbBit at 8, DbInteger at 13,
 * DbTimestamp at 6, DbBigInt at 15 and 16. The other columns are read through toString.
 * toProperties hands the whole array to CompletedRecord.
 */
package jet.server.jrserver;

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
import jet.server.db.CompletedRecord;
import jet.server.db.JRTaskSuccessInfo;

public class JRCompletedTaskRecord implements CompletedTaskRecord
{
	private DbValue[] recordValues = null;

	public String getParamFile() {
		return this.recordValues[4].toString();
	}
	
	public String getSubmitter()
	{
		return this.recordValues[7].toString();
	}
	
	public String getEngineStatus()
	{
		return this.recordValues[14].toString();
	}

	public String getCatalogFile()
	{
		return this.recordValues[2].toString();
	}

	public String getVersionID()
	{
		return this.recordValues[11].toString();
	}

	/**
	 * Throws ClassCastException if column 8 does not hold a DbBit.
	 */
	public boolean isSuccessful()
	{
		return ((DbBit)this.recordValues[8]).get();
	}

	/**
	 * Clones each column so that later changes to the caller's values do not reach this record. A
	 * null element throws NullPointerException here. An array shorter than 17 entries makes the
	 * getters for the higher indexes throw ArrayIndexOutOfBoundsException.
	 */
	public JRCompletedTaskRecord(final DbValue[] recordValues)
	{
		this.recordValues = new DbValue[recordValues.length];
		for (int i = 0; i < recordValues.length; i++)
		{
			this.recordValues[i] = (DbValue)recordValues[i].clone();
		}
	}

	/**
	 * Reads the long values in columns 15 and 16 as start and completion time, builds a
	 * TaskSuccInfo from them and wraps it in JRTaskSuccessInfo.
	 */
	public TaskSuccessInfo getSuccessInfo()
	{
		long startTimeVal = ((DbBigInt)recordValues[15]).get();
		long completedTimeVal = ((DbBigInt)recordValues[16]).get();
		TaskSuccInfo success = new TaskSuccInfo(startTimeVal, completedTimeVal);

		return new JRTaskSuccessInfo(success);
	}	

	
	public int getLaunchType() 
	{
		return ((DbInteger)recordValues[13]).intValue();
	}

	
	public String getResults() 
	{
		return this.recordValues[5].toString();
	}

	
	/**
	 * Returns the empty string for every record; no column is read for a task name.
	 */
	public String getTaskName() 
	{
		return "";
	}

	
	public Properties toProperties(Properties properties) 
	{
		return CompletedRecord.toProperties(this.recordValues, properties);
	}

	
	/**
	 * Converts the DbTimestamp in column 6 to a java.util.Date.
	 */
	public Date getCompletedTime() 
	{
		return ((DbTimestamp)this.recordValues[6]).toUtilDate();
	}

	
	public String getErrorMessage() 
	{
		return this.recordValues[9].toString();
	}

	
	public String getCompletedRecordID() 
	{
		return this.recordValues[12].toString();
	}

	
	public String getTaskID() 
	{
		return this.recordValues[1].toString();
	}

	
	public String getTaskClass() 
	{
		return this.recordValues[10].toString();
	}

	
	public String getReportFile() 
	{
		return this.recordValues[3].toString();
	}

}
