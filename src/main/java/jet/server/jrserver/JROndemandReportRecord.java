/*
 * Holds the state of one on-demand report run: the request details given at construction, timing,
 * completion, error text, cancellation and the cluster host and port. The started time is taken
 * when the object is created, and setCompleted fixes the completion time that getTimeElapse then
 * uses. tempResult decides whether the result path and result version number are kept and returned
 * at all.
 */
package jet.server.jrserver;

import java.util.Properties;

import jet.server.api.OndemandReportRecord;

public class JROndemandReportRecord implements OndemandReportRecord
{
    private String ondemandID = null;
    private String userID = null;
    private String catalog = null;
    private int catalogVersionNumber;
    private String reportName = null;
    private int reportVersionNumber;
    private Properties parameters = null;
    private String query = null;
    private long startedTime = System.currentTimeMillis();
    private boolean completed = false;
    /**
     * Stays 0 until setCompleted is called.
     */
    private long completedTime;
    /**
     * Starts as an empty string rather than null, so getErrorMessage returns a string until a
     * message is set.
     */
    private String errorMessage = "";
    private boolean tempResult = true;
    private String result;
    private String resultPath = null;
    private int resultVersionNumber;
    private String clusterHost = null;
    private String clusterPort = null;
    private long duration = 0;
    private boolean cancelled = false;

    public String getReportName()
    {
        return reportName;
    }

    /**
     * A temporary result always reports version 0, whatever value was stored through
     * setResultVersionNumber.
     */
    public int getResultVersionNumber()
    {
        if (!tempResult)
            return resultVersionNumber;
        return 0;
    }

    public void setResultVersionNumber(int resultVersionNumber)
    {
        this.resultVersionNumber = resultVersionNumber;
        return;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
        return;
    }

    public void setCancelled(boolean cancelled)
    {
        this.cancelled = cancelled;
        return;
    }

    /**
     * Lists the request, timing and result fields; the cluster address, duration, cancellation
     * flag and tempResult are not included.
     */
    public String toString()
    {
        StringBuffer str = new StringBuffer();
        str.append(super.toString()).append("[").append("id=").append(ondemandID)
            .append(", userID=").append(userID).append(", catalog=").append(
                catalog)
            .append(", catVerNumber=").append(catalogVersionNumber).append(
                ", report=").append(reportName)
            .append(", rptVerNumber=").append(reportVersionNumber).append(
                ", params=")
            .append(parameters).append(", query=").append(query).
            append(", startedTime=").append(startedTime)
            .append(", completedTime=").append(completedTime).
            append(", errorMessage=").append(errorMessage)
            .append(", result=").append(result).append(", resultPath=").append(
                resultPath)
            .append(", resultVersionNumber=").append(resultVersionNumber)
            .append("]");

        return str.toString();
    }

    public JROndemandReportRecord(String ondemandID,
                                  String userID,
                                  String catalog, int catalogVersionNumber,
                                  String report, int reportVersionNumber,
                                  Properties parameters, String query,
                                  boolean tempResult, String result,
                                  String resultPath)
    {
        this.ondemandID = ondemandID;
        this.userID = userID;
        this.catalog = catalog;
        this.catalogVersionNumber = catalogVersionNumber;
        this.reportName = report;
        this.reportVersionNumber = reportVersionNumber;
        this.parameters = parameters;
        this.query = query;
        this.tempResult = tempResult;
        this.result = result;
        // Only a kept result remembers its path; for a temporary result, resultPath stays null and
        // getResultPath also returns null.
        if (!tempResult)
        {
            this.resultPath = resultPath;
        }
    }

    public String getQuery()
    {
        return query;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    /**
     * Calling it again moves completedTime forward to the time of the new call.
     */
    public void setCompleted()
    {
        completed = true;
        completedTime = System.currentTimeMillis();
    }

    public boolean isTempResult()
    {
        return tempResult;
    }

    public int getCatalogVersionNumber()
    {
        return catalogVersionNumber;
    }

    public int getReportVersionNumber()
    {
        return reportVersionNumber;
    }

    public void setClusteredServer(String clusterHost, String clusterPort)
    {
        this.clusterHost = clusterHost;
        this.clusterPort = clusterPort;
    }

    public String getUserID()
    {
        return userID;
    }

    public long getStartedTime()
    {
        return startedTime;
    }

    public long getTimeElapse()
    {
        // A running record is measured up to now and a completed one up to completedTime; for
        // example, started at 1000 and completed at 4000 gives 3000 from then on.
        long now = completed ? completedTime : System.currentTimeMillis();

        return now - startedTime;
    }

    public boolean isCompleted()
    {
        return completed;
    }

    public String getResultPath()
    {
        if (!tempResult)
            return resultPath;
        return null;
    }

    public String getResult()
    {
        return result;
    }

    public long getCompletedTime()
    {
        return completedTime;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public String getOndemandID()
    {
        return ondemandID;
    }

    public void setErrorMessage(String message)
    {
        errorMessage = message;
    }

    public String getCatalog()
    {
        return catalog;
    }

    public Properties getParameters()
    {
        return parameters;
    }

    public boolean isLocal()
    {
        // A record is local only while both host and port are null; setting either through
        // setClusteredServer makes it count as remote.
        return (clusterHost == null) && (clusterPort == null);
    }

    public String getRemoteAddress()
    {
        // A missing part becomes empty text around the colon, so host "h" with no port gives "h:"
        // and a local record gives ":".
        return (clusterHost == null ? "" : clusterHost) + ":" +
            (clusterPort == null ? "" : clusterPort);
    }

    public long getDuration()
    {
        return duration;
    }
}
