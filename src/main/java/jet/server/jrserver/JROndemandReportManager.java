/*
 * Bridges a report server to a remote on-demand manager and keeps a local table of large-report
 * records. On-demand operations are forwarded over RMI. A connection failure is logged and passed
 * to ServerEnv.dealAdminServerCrash, while any other RemoteException is only logged; methods that
 * return a result then return null. Large reports live in the largeReports Hashtable keyed by
 * report ID: registerLargeReport adds them, notifyCompleted and removeLargeReport first check
 * whether a ViewRptTask HTML pipeline is still running, removeLargeReportIfTimeout expires old
 * ones, and getLargeReports lists one user's records sorted by this class's own comparison method.
 */
package jet.server.jrserver;

import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.TaskIntf;
import jet.server.ServerEnv;
import jet.server.api.LargeReportManager;
import jet.server.api.LargeReportRecord;
import jet.server.api.OndemandReportManager;
import jet.server.api.OndemandReportRecord;
import jet.server.intf.jrs.RemoteOndemandManager;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.JRTask;
import jet.server.schedule.jrtasks.ViewRptTask;

import toolkit.db.DbTools;
import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;

public class JROndemandReportManager
    implements OndemandReportManager, LargeReportManager, SortCompareInterface
{
    private RemoteOndemandManager remoteManager = null;
    /**
     * Chooses which registerOndemandReport overload is called on the remote manager; when false,
     * this manager's own userID and catalogVersionNumber are sent along with the request.
     */
    private boolean timeout = false;
    private String userID = null;
    private int catalogVersionNumber;
    /**
     * Age limit for large-report records in milliseconds, measured from each record's started
     * time; starts at SchdTools.TIMEOUT and can be replaced through setTimeout.
     */
    long timeoutMillis = SchdTools.TIMEOUT;
    /**
     * Maps a large-report ID to its JRLargeReportRecord; only registerLargeReport adds entries,
     * and Hashtable rejects null keys and values.
     */
    Hashtable largeReports = new Hashtable();

    public Vector getOndemandReports(String userID)
    {
        try
        {
            return remoteManager.getOndemandReports(userID);
        }
        catch (ConnectException ex)
        {
            // Reaching here means the remote call never got through, so besides logging, the
            // admin-server crash handling runs before null is returned.
            ServiceLogger.logError( ex);
            ServerEnv.dealAdminServerCrash();
        }
        catch (ConnectIOException ex)
        {
        	ServiceLogger.logError( ex);
            ServerEnv.dealAdminServerCrash();
        }
        catch (RemoteException ex)
        {
        	// ConnectException and ConnectIOException are subclasses of RemoteException, so they
        	// must be caught above this clause; any other remote failure is only logged and the
        	// caller still gets null.
        	ServiceLogger.logError( ex);
        }
        return null;
    }

    /**
     * Drops every record whose age exceeds timeoutMillis, whether or not it has completed. The
     * test is strict: with timeoutMillis 60000, a record started 60000 ms ago stays and one
     * started 60001 ms ago is removed. Removing entries while walking the keys works because a
     * Hashtable key Enumeration does not throw on concurrent modification.
     */
    public void removeLargeReportIfTimeout()
    {
        Enumeration keys = largeReports.keys();
        while (keys.hasMoreElements())
        {
            String key = (String) keys.nextElement();
            JRLargeReportRecord record = (JRLargeReportRecord) largeReports.get(key);
            if ( (record != null) && (System.currentTimeMillis() - record.getStartedTime() > timeoutMillis))
            {
                largeReports.remove(key);
            }
        }

    }

    /**
     * Forwards completion of an on-demand run to the remote manager and returns the record it
     * sends back, or null after a remote failure, handled as in getOndemandReports.
     */
    public OndemandReportRecord notifyOndemandCompleted(String ondemandID)
    {
        try
        {
            return remoteManager.notifyCompleted(ondemandID);
        }
        catch (ConnectException ex)
        {
        	ServiceLogger.logError( ex);
            ServerEnv.dealAdminServerCrash();
        }
        catch (ConnectIOException ex)
        {
        	ServiceLogger.logError( ex);
            ServerEnv.dealAdminServerCrash();
        }
        catch (RemoteException ex)
        {
        	ServiceLogger.logError( ex);
        }
        return null;
    }

    /**
     * The remoteManager is used by every on-demand call. timeout decides which register overload
     * is used, and userID and catalogVersionNumber are sent only when timeout is false.
     */
    public JROndemandReportManager(RemoteOndemandManager remoteManager,
                                   boolean timeout, String userID,
                                   int catalogVersionNumber)
    {
        this.remoteManager = remoteManager;
        this.timeout = timeout;
        this.userID = userID;
        this.catalogVersionNumber = catalogVersionNumber;
    }

    public String registerOndemandReport(String ondemandID, String userID,
                                         String catalog,
                                         int catalogVersionNumber,
                                         String reportName,
                                         int reportVersionNumber,
                                         Properties parameters, String query,
                                         boolean tempResult,
                                         String resultName, String resultPath)
    {
        try
        {

            // Both branches pass the same request; the second also sends this manager's userID and
            // its catalogVersionNumber converted to a string.
            if (timeout)
            {
                return remoteManager.registerOndemandReport(ondemandID, userID,
                    catalog, catalogVersionNumber,
                    reportName, reportVersionNumber, parameters, query,
                    tempResult, resultName, resultPath);
            }
            else
            {
                return remoteManager.registerOndemandReport(ondemandID, userID,
                    catalog, catalogVersionNumber,
                    reportName, reportVersionNumber, parameters, query,
                    tempResult, resultName, resultPath,
                    this.userID, String.valueOf(this.catalogVersionNumber));
            }
        }
        catch (ConnectException ex)
        {
            ServiceLogger.logError( ex);
            ServerEnv.dealAdminServerCrash();
        }
        catch (ConnectIOException ex)
        {
            ServiceLogger.logError( ex);
            ServerEnv.dealAdminServerCrash();
        }
        catch (RemoteException ex)
        {
            ServiceLogger.logError( ex);
        }

        return null;

    }

    public LargeReportRecord getLargeReportRecord(String reportID)
    {
        JRLargeReportRecord record = null;
        // The null check is needed because Hashtable.get throws on a null key; a null ID simply
        // yields null.
        if (reportID != null)
            record = (JRLargeReportRecord) largeReports.get(reportID);
        return record;
    }

    /**
     * Removes a large-report record after deciding what to do with its work. A missing or
     * completed record skips all checks. With forceStop, the task is told to stop and its thread
     * is stopped if still alive, any exception is ignored, and the record is then removed. Without
     * forceStop, the record is kept only for a ViewRptTask on an HTML pipeline that has a task
     * listener and has not finished; every other case removes it.
     */
    public void removeLargeReport(String reportID, boolean forceStop)
    {
        JRLargeReportRecord record = (JRLargeReportRecord) largeReports.get(
            reportID);
        if (record == null || record.isCompleted())
            ;
        else
        if (forceStop) //stop task
        {
            try
            {
                record.getTask().stopExec();
                if (record.getRptThread().isAlive())
                record.getRptThread().stop();
            }
            catch (Exception ex)
            {
            }
        }
        else
        {
            TaskIntf task = record.getTask();
            if (task != null && task instanceof ViewRptTask)
            {
                ViewRptTask task1 = (ViewRptTask) task;
                if (!task1.isHtmlPipeLine())
                {

                }
                else if (((JRTask) task1).getTaskListener() != null &&
                         !task1.isPipeLineFinished())
                {
                    // a listener is still consuming the HTML pipeline, keep the record
                    return;
                }
            }
        }
        // Reached for completed records, for forced stops and for tasks not holding the pipeline
        // open; a null record means nothing is stored under reportID.
        if (record != null)
            largeReports.remove(reportID);
        return;
    }

    /**
     * Fetches the on-demand record from the remote manager; it returns null after any remote
     * failure.
     */
    public OndemandReportRecord getOndemandReportRecord(String ondemandID)
    {
        try
        {
            return remoteManager.getOndemandReportRecord(ondemandID);
        }
        catch (ConnectException ex)
        {
        	ServiceLogger.logError( ex);
            ServerEnv.dealAdminServerCrash();
        }
        catch (ConnectIOException ex)
        {
        	ServiceLogger.logError( ex);
            ServerEnv.dealAdminServerCrash();
        }
        catch (RemoteException ex)
        {
        	ServiceLogger.logError( ex);
        }
        return null;
    }

    /**
     * The remote call returns nothing, so a failure is only visible through the log and the crash
     * handling.
     */
    public void setOndemandErrorMessage(String ondemandID, String message)
    {
        try
        {
            remoteManager.setErrorMessage(ondemandID, message);
        }
        catch (ConnectException ex)
        {
        	ServiceLogger.logError( ex);
            ServerEnv.dealAdminServerCrash();
        }
        catch (ConnectIOException ex)
        {
        	ServiceLogger.logError( ex);
            ServerEnv.dealAdminServerCrash();
        }
        catch (RemoteException ex)
        {
        	ServiceLogger.logError( ex);
        }
    }

    /**
     * Marks a large report completed and returns its record. It returns null without marking when
     * no record exists, or when the record's ViewRptTask runs an HTML pipeline that has not
     * finished. A null task, a task of another type and a non-pipeline view task complete at once.
     * A null result therefore means either an unknown ID or a pipeline still running, and
     * getLargeReportRecord tells the two apart.
     */
    public LargeReportRecord notifyCompleted(String reportID)
    {
        JRLargeReportRecord record = (JRLargeReportRecord) getLargeReportRecord(
            reportID);
        if (record == null) return null;
        TaskIntf task = record.getTask();
        if (task == null || !(task instanceof ViewRptTask))
        {
            record.notifyCompleted();
            return record;
        }
        ViewRptTask task1 = (ViewRptTask) task;
        if (!task1.isHtmlPipeLine())
        {
            record.notifyCompleted();
            return record;
        }
        if (task1.isPipeLineFinished())
        {
            record.notifyCompleted();
            return record;
        }
        else
            return null;
    }

    public boolean isLessOrEqual(Object larger1, Object larger2)
    {
        return false;
    }

    public void removeOndemandReport(String ondemandID, boolean removeResult)
    {
        try
        {
            // removeResult is passed through to the remote manager unchanged.
            remoteManager.removeOndemandReport(ondemandID, removeResult);
        }
        catch (ConnectException ex)
        {
        	ServiceLogger.logError( ex);
            ServerEnv.dealAdminServerCrash();
        }
        catch (ConnectIOException ex)
        {
        	ServiceLogger.logError( ex);
            ServerEnv.dealAdminServerCrash();
        }
        catch (RemoteException ex)
        {
        	ServiceLogger.logError( ex);
        }
    }

    /**
     * Removes each listed ID with the single-argument remote call. A RemoteException for one ID is
     * logged and the loop moves on to the next ID, and unlike the other remote calls, no crash
     * handling is run.
     */
    public void removeDeletedOndemandReport(Vector deletedOndemandIDs)
    {
        for (int i = 0; i < deletedOndemandIDs.size(); i++)
        {
            String ondemandID = (String) deletedOndemandIDs.get(i);
            try
            {
                remoteManager.removeOndemandReport(ondemandID);
            }
            catch (RemoteException ex1)
            {
            	ServiceLogger.logError( ex1);
            }
        }
        return;
    }

    /**
     * Comparison that MiniSort uses in getLargeReports. Each record's key is its catalog, report
     * name and started time joined as text and upper-cased. It returns true only when the first
     * key is strictly smaller, and false when either argument is null or the keys are equal.
     * Example: catalog "Sales", report "Q1", started 500 gives "SALESQ1500". Because times compare
     * as text, a time of 900 sorts after 1000.
     */
    public boolean isExchangeSortOrder(Object larger1, Object larger2)
    {
        if (! (larger1 == null || larger2 == null) && ( ( (JRLargeReportRecord)
            larger1).getCatalog() + ( (JRLargeReportRecord) larger1).getReportName() +
                                                        ( (JRLargeReportRecord)
            larger1).getStartedTime()).toUpperCase().compareTo( ( ( (
            JRLargeReportRecord) larger2).getCatalog() +
            ( (JRLargeReportRecord) larger2).getReportName() +
            ( (JRLargeReportRecord) larger2).getStartedTime()).
            toUpperCase()) < 0)
            return true;
        return false;
    }

    public String getErrorMessage(String reportID)
    {
        JRLargeReportRecord record = (JRLargeReportRecord) largeReports.get(
            reportID);
        if (record != null)
            return record.getErrorMessage();
        return null;
    }

    /**
     * An unknown ID is ignored, and no record is created for it.
     */
    public void setErrorMessage(String reportID, String msg)
    {
        JRLargeReportRecord record = (JRLargeReportRecord) largeReports.get(
            reportID);
        if (record != null)
            record.setErrorMessage(msg);
        return;
    }

    /**
     * Collects the records whose user ID matches according to DbTools.isStringSameNull, then
     * orders the new Vector through MiniSort, with this object supplying the comparison; an empty
     * table yields an empty Vector rather than null.
     */
    public Vector getLargeReports(String userID)
    {
        Vector reports = new Vector();
        Enumeration e = largeReports.elements();
        while (e.hasMoreElements())
        {
            JRLargeReportRecord record = (JRLargeReportRecord) e.nextElement();
            if (record != null)
            {
                if (DbTools.isStringSameNull(userID, record.getUserID()))
                    reports.addElement(record);
            }
        }
        MiniSort.sort(reports, this);

        return reports;

    }

    /**
     * Takes effect on the next removeLargeReportIfTimeout call, and it applies to records already
     * stored as well.
     */
    public void setTimeout(long timeoutMillis)
    {
        this.timeoutMillis = timeoutMillis;
    }

    public boolean isLargerOrEqual(Object larger1, Object larger2)
    {
        return false;
    }

    /**
     * Stores a new record under largeReportID. A null ID is ignored, and an ID already present
     * keeps its first record, so a later thread and task for the same ID are not recorded.
     */
    public void registerLargeReport(String catalog, String report,
                                    String userID,
                                    String largeReportID,
                                    Properties parameters,
                                    String query, Thread rptThread,
                                    TaskIntf task)
    {
        if (largeReportID == null) return;
        String reportID = largeReportID;
        if ( (JRLargeReportRecord) largeReports.get(reportID) == null)
        {
            JRLargeReportRecord record = new JRLargeReportRecord(catalog,
                report, userID, largeReportID, parameters, query,
                rptThread, task);
            largeReports.put(reportID, record);
        }
    }
}
