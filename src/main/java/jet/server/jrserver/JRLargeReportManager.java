/*
 * Keeps an in-memory table of large-report records keyed by the result string given at
 * registration. registerLargeReport adds a record only if its key is new. notifyCompleted marks a
 * record done unless its ViewRptTask HTML pipeline is still producing output. removeLargeReport
 * drops a record, stopping its task and thread when forced. removeLargeReportIfTimeout purges
 * records by age, and getLargeReports filters by user and sorts through MiniSort, with this object
 * supplying the comparisons.
 */
package jet.server.jrserver;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.TaskIntf;
import jet.server.api.LargeReportManager;
import jet.server.api.LargeReportRecord;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.ViewRptTask;

import toolkit.db.DbTools;
import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;

public class JRLargeReportManager implements LargeReportManager, SortCompareInterface
{
	/**
	 * Compared against differences of System.currentTimeMillis, so it is read as milliseconds.
	 */
	long timeout = SchdTools.TIMEOUT;
	/**
	 * Maps the result string to its JRLargeReportRecord.
	 */
	Hashtable records = new Hashtable();
	
	public void removeLargeReportIfTimeout()
	{
		for (Enumeration enumer = this.records.keys(); enumer.hasMoreElements();)
		{
			String key = (String)enumer.nextElement();
			JRLargeReportRecord record = (JRLargeReportRecord)this.records.get( key );
			
			// Skips a key that no longer maps to a record when it is looked up.
			if ( record == null )
				continue;
			
			// Age is measured from the start time, not the completion time, so finished and
			// still-running records are both dropped once old enough. Running tasks are not
			// stopped here. With a 600000 timeout, a record started 700000 ms ago is removed.
			if (System.currentTimeMillis() - record.getStartedTime() > this.timeout)
			{
				this.records.remove( key );
			}
		}
	}

	public LargeReportRecord getLargeReportRecord(String reportID)
	{
		JRLargeReportRecord record = null;
		if ( reportID != null )
			record = (JRLargeReportRecord)this.records.get(reportID);
		
		return record;
	}

	/**
	 * An unfinished record whose task is a ViewRptTask with an HTML pipeline still running is kept
	 * unless forceStop is set. In every other case the entry is removed.
	 */
	public void removeLargeReport(String reportID, boolean forceStop)
	{
		JRLargeReportRecord record = (JRLargeReportRecord)this.records.get(reportID);
		
		if (record != null)
		{
			if (! record.isCompleted())
			{
				// do not stop htmlPipeLine task which is still running, otherwise, temp files will
				// be deleted
				boolean stop = false;
				// stop set to true here means the record must be kept, not that the task is
				// halted.
				if (!forceStop)
				{
					TaskIntf task = record.getTask();
					if (task != null && task instanceof ViewRptTask)
					{
						ViewRptTask rptTask = (ViewRptTask)task;
						if (rptTask.isHtmlPipeLine() && !rptTask.isPipeLineFinished())
						{
							stop = true;
						}
					}
				}
				if(forceStop)
				{
					try {
						// Any exception from stopping the task or the thread is swallowed, so
						// removal still happens.
						record.getTask().stopExec();
						if (record.getRptThread().isAlive())
						{
							record.getRptThread().stop();
						}
					} catch (Exception ex) {
						//// ignore exception.
					}
				}
				
				if( stop){
					return;////have not finished, can't stop this report.
				}
			}

			if (reportID != null)
				this.records.remove(reportID);
			return;
		}

		if (reportID != null)
			this.records.remove(reportID);
	}

	/**
	 * Returns null both for an unknown reportID and for an unfinished HTML pipeline. In the second
	 * case the record is left unmarked.
	 */
	public LargeReportRecord notifyCompleted(String reportID)
	{
		JRLargeReportRecord record = (JRLargeReportRecord)getLargeReportRecord(reportID);
		if (record != null)
		{
			//check html pipeline task
			TaskIntf task = record.getTask();
			if (task != null && task instanceof ViewRptTask)
			{
				ViewRptTask rptTask = (ViewRptTask)task;
				if (rptTask.isHtmlPipeLine() && !rptTask.isPipeLineFinished())
				{
					return null;
				}
			}
			record.notifyCompleted();	
		}
		return record;
	}

	/**
	 * Returns false for every pair of keys.
	 */
	public boolean isLessOrEqual(Object key1, Object key2)
	{
		// since this is a descending order
		return false;
	}

	/**
	 * Compares the upper-cased text of catalog + report name + start time and returns true when
	 * key1's text sorts before key2's. The start time is compared as decimal text, so "...9" ranks
	 * above "...10". A null key gives false.
	 */
	public boolean isExchangeSortOrder(Object key1, Object key2)
	{
		if (key1 != null && key2 != null)
		{
			String value1 = new StringBuffer().append(((JRLargeReportRecord)key1).getCatalog()).append(((JRLargeReportRecord)key1).getReportName()).append(((JRLargeReportRecord)key1).getStartedTime()).toString().toUpperCase();
			String value2 = new StringBuffer().append(((JRLargeReportRecord)key2).getCatalog()).append(((JRLargeReportRecord)key2).getReportName()).append(((JRLargeReportRecord)key2).getStartedTime()).toString().toUpperCase();

			if (value1.compareTo(value2) < 0)
				return true;
		}
		return false;
	}

	public String getErrorMessage(String reportID)
	{
		JRLargeReportRecord record = (JRLargeReportRecord)this.records.get(reportID);
		if (record != null)
			return record.getErrorMessage();
		return null;
	}

	/**
	 * Also marks the record completed, through the record's setter.
	 */
	public void setErrorMessage(String reportID, String errorMessage)
	{
		JRLargeReportRecord record = (JRLargeReportRecord)this.records.get(reportID);
		if (record != null)
			record.setErrorMessage(errorMessage);
	}

	/**
	 * Records are collected in Hashtable order, keeping those whose userID matches by
	 * DbTools.isStringSameNull, and are then sorted with this class's comparison methods.
	 */
	public Vector getLargeReports(String userID)
	{
		Vector vector = new Vector();
		for (Enumeration enumer = this.records.elements(); enumer.hasMoreElements();)
		{
			JRLargeReportRecord record = (JRLargeReportRecord)enumer.nextElement();
			if (record != null && DbTools.isStringSameNull(userID, record.getUserID()))
				vector.addElement(record);
		}

		// sort
		MiniSort.sort(vector, this);

		return vector;
	}

	public void setTimeout(long timeout)
	{
		this.timeout = timeout;
	}

	/**
	 * Returns false for every pair of keys.
	 */
	public boolean isLargerOrEqual(Object key1, Object key2)
	{
		// since this is a descending order
		return false;
	}

	public void registerLargeReport(String userID, String catalog,
									String reportFile, String result,
									Properties parameters, String query, Thread rptThread, TaskIntf task)
	{
		// The result string serves as the key. A null result registers nothing, and a second
		// registration under an existing key keeps the first record and ignores the new thread and
		// task.
		String uID = result;	
		if ( uID != null ) 
		{
			JRLargeReportRecord record = (JRLargeReportRecord)this.records.get(uID);
			if (record == null)
			{
				record = new JRLargeReportRecord(userID, catalog, reportFile, result, parameters, query, rptThread, task);
				this.records.put(uID, record);
			}
		}
	}
}
