/*
 * Keeps one finished-report table and one running-report table for each instance and returns them
 * through the getter methods. Before the finished table is returned,
 * removeFinishedReportIfOverFlow is called on it.
 */
package jet.server.schedule.jrtasks;

import java.util.Date;
import java.util.Vector;

import jet.server.api.monitor.FinishedReportTable;
import jet.server.api.monitor.RunningReportTable;
import jet.server.jrserver.monitor.JRFinishedReport;
import jet.server.jrserver.monitor.JRFinishedReportTable;
import jet.server.jrserver.monitor.JRRunningReport;
import jet.server.jrserver.monitor.JRRunningReportTable;
import jet.server.schedule.Launchable;

public class MonitorThread extends Thread 
{
	/**
	 * Both tables are created with the instance, and their getters return the same objects on
	 * every call.
	 */
	private JRFinishedReportTable finishedReportTable = new JRFinishedReportTable();
	private JRRunningReportTable runningReportTable = new JRRunningReportTable();
	
	public MonitorThread()
	{
		
	}
	
	public void addToFinishedReport(JRFinishedReport aRpt)
	{
		
	}
	
	public FinishedReportTable getFinishedReportTable()
	{
		// Trims overflow on each read, so callers get the table after any removal its overflow
		// rule makes.
		finishedReportTable.removeFinishedReportIfOverFlow();
		return finishedReportTable;
	}
	
	public void addToRunningReport(JRRunningReport aRpt)
	{
		
	}
	
	public RunningReportTable getRunningReportTable()
	{
		return runningReportTable;
	}

	public void destroy() 
	{	
		
	}

	public void notifyaddFinishedReport(String aRptName, 
															   String aRptLoc, 
															   int aStatus, 
															   String aUser,
															   String aServer,
															   String anOptions, 
															   String aFormat,
															   String aStartTime, 
															   String anEndTime,
															   Vector aParams,
															   Vector aPrintAttr,
															   int aCopies,
															   String aPrinter,
															   long millis, 
															   long anEndMillis, 
															   long aDuration,
															   long aRptSize,
															   String aDescription,
															   String aToPrinter,
															   String ifOpsThread )
	{
		
	}
	
	public void notifyAddRunningReport(int aRid,
				  									       String aReportId, 
				  									       Date aStartTime,
				  									       Date anEndTime,
				  									       String aUser,
				  									       String aServer,
			                                 String anOptions,
			                                 String aFormat,
			                                 String aParams,
			                                 String aToEmail,
			                                 String aToPrinter,
			                                 String ifOpsThread )
	{
		
	}
	
	public void notifyAddRunningReport(Launchable aReportLaunchable)
	{
		
	}

	public void notifyDelRunningReport(String aRid)
	{
		
	}
	
	public void notifyAddRunPort(String aRid, String aServer, String aPort)
	{
		
	}

	public void notifyAddQueueReport( String aQueueId, long aLocation )
	{
	}
	
	public void delRunningReportTo(String aRid)
	{
		
	}

	public void run() 
	{
		
	}
	
	
}
