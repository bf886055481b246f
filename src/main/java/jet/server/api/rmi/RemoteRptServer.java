/*
 * Main remote interface of the report server: it runs and exports reports, manages scheduled and
 * active tasks, script files, pipelines and temporary results, and hands out the other managers
 * and services the server exposes. Many getters return further Remote interfaces, so one reference
 * to this interface leads on to the session, preference, version, resource and cluster
 * sub-services. Methods declaring only RemoteException carry no checked server error, so the task
 * methods hand back only a boolean or String.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.ExportedFileList;
import jet.server.api.RptServerException;
import jet.server.api.TooManyReportsException;
import jet.server.api.WebPageOptions;
import jet.server.api.admin.AdminService;
import jet.server.api.monitor.ClusterMonitor;
import jet.server.api.monitor.MonitorService;
import jet.server.api.rmi.cluster.RemoteClusterService;
import jet.server.intf.jrs.RemoteDHtmlAPI;
import jet.server.intf.jrs.RemoteHelpAPI;

public interface RemoteRptServer extends Remote {
    /**
     * Interface fields are implicitly public, static and final, so the modifiers here are
     * redundant and callers read the constant without an instance.
     */
    public static final String REMOTE_NAME = "RemoteRptServer";

    public void shutdown() throws RemoteException;

    public String getDynamicClassDir() throws RemoteException;

    public MonitorService getMonitorService() throws RemoteException;

    public WebPageOptions getWebPageOptions() throws RemoteException;

    public RemoteTempResultOwnerManager getTempResultOwnerManager() throws RemoteException;

    /**
     * Takes a RemoteTempResultOwnerManager from the caller; together with the getter above, a
     * client can both read and replace this manager remotely.
     */
    public void setTempResultOwnerManager(RemoteTempResultOwnerManager manager) throws RemoteException;

    public RemoteUserPreferenceManager getUserPreferenceManager() throws RemoteException;

    /**
     * Takes the submitting user and a Properties bag of task parameters and returns a String. Of
     * the scheduled-task methods it is the only one that also declares RptServerException.
     */
    public String submitScheduledTask(String userID, Properties parameters) throws RemoteException, RptServerException;

    public Properties getScheduledTask(String jobID) throws RemoteException;

    public boolean disableScheduledTask(String jobID) throws RemoteException;

    public boolean enableScheduledTask(String jobID) throws RemoteException;

    public boolean removeScheduledTask(String jobID) throws RemoteException;

    public Vector getScheduledTasks() throws RemoteException;

    /**
     * The batch methods below take arrays of task IDs plus a user ID and report back as a
     * String, unlike the single-task methods, which return a boolean.
     */
    public String copySchedules(String[] taskIds, String userID) throws RemoteException;

    public String deleteSchedules(String[] taskIds, String userID) throws RemoteException;

    public String enableSchedules(String[] taskIds, String userID) throws RemoteException;

    public String disableSchedules(String[] taskIds, String userID) throws RemoteException;

    public Vector getActiveTasks() throws RemoteException;

    public boolean stopActiveTask(String uniqueID) throws RemoteException;

    public String getHomePath() throws RemoteException;

    /**
     * Takes a pipeline name and a page number; the same pipeline name keys isHtmlPipeLine,
     * setRefreshed and canAutoRefresh.
     */
    public String getFilenames(String pipelineName, int pageNumber) throws RemoteException;

    /**
     * Three run variants share the user, catalog, report and Properties arguments and all declare
     * TooManyReportsException: this one, runReportWithTimeouts, which adds a long timeout, and
     * runReportNotWaitResult.
     */
    public String runReport(String userName, String catalogName, String reportName, Properties properties)
            throws RemoteException, RptServerException, TooManyReportsException;

    /**
     * timeOut bounds how long the run may take.
     */
    public String runReportWithTimeouts(String userName, String catalogName, String reportName,
                                        Properties properties, long timeOut)
            throws RemoteException, RptServerException, TooManyReportsException;

    public ExportedFileList exportResult(String userID, String resultFile, Properties parameters)
            throws RemoteException, RptServerException;

    /**
     * Takes the same user, result file and Properties arguments as exportResult, but returns a
     * single String instead of an ExportedFileList.
     */
    public String exportResultToOneFormat(String userID, String resultFile, Properties parameters)
            throws RemoteException, RptServerException;

    public Vector getPrinters() throws RemoteException;

    public RemoteReportInfo getReportInfo(String user, String catalog, String report)
            throws RemoteException;

    /**
     * This overload adds the catalog and report version numbers to the three-argument form.
     */
    public RemoteReportInfo getReportInfo(String user, String catalog, int catalogVersion, String report, int reportVersion)
            throws RemoteException;

    /**
     * Script files are addressed by name: saving returns a boolean, loading returns a String, and
     * getScriptsList, delScriptFile and isScriptFileExist list, delete and test them.
     */
    public boolean saveScriptToFile(String script, String scriptName) throws RemoteException;

    public String loadScriptFromFile(String filName) throws RemoteException;

    public String[] getScriptsList() throws RemoteException;

    public void delScriptFile(String fileName) throws RemoteException;

    public boolean isScriptFileExist(String fileName) throws RemoteException;

    /**
     * saveScheduledToFile adds a file name and an append flag to the task IDs that this method
     * takes; loadScheduledFromFile takes only a file name.
     */
    public String saveScheduledToScriptFile(String[] taskIds) throws RemoteException;

    public String saveScheduledToFile(String[] taskIds, String fileName, boolean append) throws RemoteException;

    public String loadScheduledFromFile(String filName) throws RemoteException;

    public boolean isHtmlPipeLine(String pipelineName) throws RemoteException;

    public void setRefreshed(String pipelineName, boolean value) throws RemoteException;

    public boolean canAutoRefresh(String pipelineName) throws RemoteException;

    public RemoteUserSessionManager getUserSessionManager() throws RemoteException;

    public void setUserSessionManager(RemoteUserSessionManager manager) throws RemoteException;

    public int getBuildNumber() throws RemoteException;

    public RemoteVersionAmountLimitTable getVersionAmountLimitTable() throws RemoteException;

    public RemoteOndemandReportManager getOndemandReportManager() throws RemoteException;

    public RemoteLargeReportManager getLargeReportManager() throws RemoteException;

    public boolean isTempResultReady(String tmpResultFile) throws RemoteException, RptServerException;

    /**
     * Declares InterruptedException where isTempResultReady declares RptServerException; both take
     * the temporary result file name.
     */
    public String waitTempResultReady(String tmpResultFile) throws RemoteException, InterruptedException;

    /**
     * stopActiveTask takes only the task's uniqueID, while this form also passes a user name.
     * getActiveTasksByUser and getScheduledTasksByUser are the per-user counterparts of the list
     * methods.
     */
    public boolean stopActiveTaskByUser(String taskID, String userName) throws RemoteException;

    public Vector getActiveTasksByUser(String user) throws RemoteException;

    public Vector getScheduledTasksByUser(String user) throws RemoteException;

    /**
     * Takes the same user ID and Properties arguments as submitScheduledTask.
     */
    public String runTask(String userID, Properties parameters)
            throws RemoteException, RptServerException;

    /**
     * The JDBC URL, database user, password and driver class name for one catalog all travel as
     * plain String arguments of a remote call.
     */
    public void setJDBCConnection(String userID, String catalog, String jdbcURL, String dbUser, String dbPassword, String jdbcDriver)
            throws RemoteException, RptServerException;

    public RemoteCompletedTaskTable getCompletedTaskTable() throws RemoteException;

    public String runReportNotWaitResult(String userName, String catalogName, String reportName,
                                         Properties properties)
            throws RemoteException, RptServerException, TooManyReportsException;

    /**
     * Unlike the run variants above, it takes only a Properties bag and returns a long.
     */
    public long runTestReport(Properties parameters) throws RemoteException, RptServerException;

    public void publishResultToVersion(String resultFile, Properties parameters)
            throws RemoteException, RptServerException;

    public RemoteDHtmlAPI getSimpleDHtmlService() throws RemoteException;

    /**
     * Returns the same interface type as getUserPreferenceManager, so DHTML preferences are
     * reached through the same methods.
     */
    public RemoteUserPreferenceManager getUserDHTMLPreferenceManager() throws RemoteException;

    public Hashtable getMediaTray() throws RemoteException;

    public RemoteHelpAPI getHelpService() throws RemoteException;

    public void dumpEnginesInfo() throws RemoteException;

    public RemoteResultVersionTable getResultVersionTable() throws RemoteException;

    public RemoteResourceManager getResourceManager() throws RemoteException;

    public boolean isClusterEnable() throws RemoteException;

    public boolean isRunningQueue() throws RemoteException;

    public RemoteClusterService getClusterService() throws RemoteException;

    public ClusterMonitor getClusterMonitor() throws RemoteException;

    public AdminService getAdminService() throws RemoteException;

    public boolean isStarted() throws RemoteException;
}
