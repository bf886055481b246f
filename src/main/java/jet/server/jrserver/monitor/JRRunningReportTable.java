/*
 * Keeps running reports in one Vector, in the order they were registered, and answers lookups on
 * it by task ID, by user ID and by how long each has been running. registerRunningReport builds a
 * JRRunningReport and appends it, and removeRunningReportByTaskID drops it again. The over-time
 * threshold is shared state: the overload that takes a threshold stores it, so later calls without
 * one reuse that value.
 */
package jet.server.jrserver.monitor;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import jet.server.api.monitor.RunningReport;

public class JRRunningReportTable implements jet.server.api.monitor.RunningReportTable , Serializable {
	Vector currRecord = new Vector();
	long overTime = 0;
	
	public JRRunningReportTable()
	{
		
	}
	 public java.util.Vector getRunningReports()
	 {
		 // Returns null rather than an empty Vector when nothing is registered, and otherwise
		 // hands back the internal Vector itself.
		 if ( currRecord.size() == 0)
		 	return null;
		 else
		 	return currRecord;
	 }
	
	public java.util.Vector getRunningReportByUserID(String userID) 
	{
		Vector rptList = new Vector();
		RunningReport rptObj = null;
		
		Enumeration units =  currRecord.elements();
		while (units.hasMoreElements()) {
			rptObj = (RunningReport)units.nextElement();
			// An entry with a null user ID is skipped; the match ignores case.
			if (rptObj.getUserID() != null && rptObj.getUserID().equalsIgnoreCase(userID))
				rptList.addElement(rptObj);
		}
		return 	rptList;
	}
	
	public void registerRunningReport(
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
		// A null task ID registers nothing.
		if (taskID != null) {
			JRRunningReport rptUnit =
				new JRRunningReport(
					launchType,
					taskClass,
					startedTime,
					submitedTime,
					userID,
					catalog,
					report,
					paramFile,
					taskID,
					runName,
					runPort,
					publishType);
			// Inserting at index size() appends, which keeps registration order.
			currRecord.insertElementAt(rptUnit, currRecord.size());
		}
	}
	
	
	public void setOverTime(long overTime_)
	{
		overTime = overTime_;
	}
	//get  time ( the time unit is millisecond,more than the overTime is over time, else is not )
	public long getOverTime()
	{
		return overTime;
	}
	
	public  RunningReport getRunningReportByTaskID(String taskID) 
	{
		RunningReport rptObj = null;
		
		boolean isFind = false;
		Enumeration units =  currRecord.elements();
		while (units.hasMoreElements()) {
			rptObj = (RunningReport)units.nextElement();
			// The match ignores case, and the first matching entry in registration order is
			// returned.
			if (rptObj.getTaskID().equalsIgnoreCase(taskID)) {
				isFind = true;
				break;
			}
		}
		return isFind ? rptObj : null;
	}
	
	public  java.util.Vector getOverTimeRunningReports(long overTime)
	{
		setOverTime(overTime);
		
		return getOverTimeRunningReports();
	}
	
	/**
	 * Passing a threshold here also stores it as the shared over-time value through the
	 * single-argument overload.
	 */
	public java.util.Vector getOverTimeRunningReports(long overTime, String userID)
	{
		Vector nowRpt = new Vector();
		Vector currRpt = this.getOverTimeRunningReports(overTime);
		RunningReport rptObj = null;
		if (currRpt.size() > 0) {
			for (int i = 0; i < currRpt.size(); i++) {
				 rptObj = (RunningReport) currRpt.elementAt(i);
				 if (rptObj.getUserID() != null && rptObj.getUserID().equalsIgnoreCase(userID))
					nowRpt.addElement(rptObj);
			}
		}
		return nowRpt;
	}
	
	 public void removeRunningReportByTaskID(String taskID)
	 {
	 	RunningReport rptUnit = null; 
	 	rptUnit = getRunningReportByTaskID(taskID);
	 	// Only the first matching entry is removed, so a second report with the same task ID stays
	 	// in the table.
	 	if (rptUnit != null)
		currRecord.removeElement(rptUnit);
	 }

	 public java.util.Vector getOverTimeRunningReports()
	 {
		 Vector rptUnits = new Vector ();
		 RunningReport rptObj = null; 
		 long timeOfManu = 0;
		 
		 Enumeration units =  currRecord.elements();
		 while (units.hasMoreElements()) 
		 {
			rptObj = (RunningReport)units.nextElement();
			// Every entry is expected to have a start time. For example, a report started 5000 ms
			// ago with overTime 3000 gives 5000 >= 3000, so it is listed. An overTime of 0 or less
			// lists nothing.
			timeOfManu = System.currentTimeMillis() -  rptObj.getStartedTime().getTime();
			if ( timeOfManu >= overTime)
				if ( overTime > 0)
					rptUnits.addElement( rptObj );
		}

		return rptUnits;
	}
}
