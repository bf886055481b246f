/*
 * Remote interface repeating a subset of RemoteRptServer's task and result calls, plus cluster
 * member lookup. Methods that share names with RemoteRptServer declare only RemoteException here.
 * Checked failures such as RptServerException or TooManyReportsException are therefore not part of
 * these signatures, and waitTempResultReady declares no InterruptedException.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.ExportedFileList;
import jet.server.api.cluster.Member;

public interface ReportServerRMIWrapper extends Remote {
    /**
     * Implicitly public static final; its value differs from RemoteRptServer.REMOTE_NAME.
     */
    public static final String RMI_SERVER_WRAPPER = "JReportServerRMIWrapper";

    public String runReport(String userName, String catalogName, String reportName, Properties properties) throws RemoteException;
    public String runReportWithTimeouts(String userName, String catalogName, String reportName, Properties properties, long timeout) throws RemoteException;
    public String submitScheduledTask(String userID, Properties props) throws RemoteException;
    public String waitTempResultReady(String resultFile) throws RemoteException;

    public boolean removeScheduledTask(String jobID) throws RemoteException;
    public boolean isTempResultReady(String resultFile) throws RemoteException;
    public void removeLargeReport(String resultFile, boolean deleteTempFiles) throws RemoteException;

    public Vector getScheduledTasks() throws RemoteException;
    /**
     * The lookup key is the task id, as for RemoteRptServer.getScheduledTask.
     */
    public Properties getScheduledTask(String taskID) throws RemoteException;

    /**
     * Both member lookups return arrays of cluster Member objects.
     */
    public Member[] getPredefinedServers() throws RemoteException;
    public Member[] getAllMembers() throws RemoteException;
    public ExportedFileList exportResult(String userID, String resultFile, Properties properties) throws RemoteException;
    public void shutdown() throws RemoteException;
}
