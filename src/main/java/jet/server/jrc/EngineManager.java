/*
 * Remote interface, used over Java RMI, through which a caller reads and sets the engine host's
 * address and port, obtains report engines either blank or for a named report and catalog, and
 * creates a task listener for a task id. Every method can fail with RemoteException.
 */
package jet.server.jrc;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.intf.jrs.ReportEngine;

public abstract interface EngineManager extends Remote {
    public abstract String getHost() throws RemoteException;

    public abstract void setHost(String host) throws RemoteException;

    public abstract String getPort() throws RemoteException;

    public abstract void setPort(String port) throws RemoteException;

    public abstract ReportEngine createReportEngine()
            throws RemoteException;

    public abstract ReportEngine createReportEngine(String reportName, String catalogName)
            throws RemoteException;

    public abstract void afterLoadReport(ReportEngine engine) throws RemoteException;

    public abstract RemoteTaskListener createRemoteTaskListener(String taskId) throws
            RemoteException;
}
