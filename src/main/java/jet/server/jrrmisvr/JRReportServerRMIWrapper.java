/*
 * Exports a local RptServer over RMI: as a UnicastRemoteObject subclass the object becomes
 * remotely callable when constructed, and each ReportServerRMIWrapper method forwards to the held
 * RptServer or one of its services. Several methods catch exceptions from the server call and
 * rethrow them as a ServerException with the original as cause, so remote clients receive a
 * RemoteException; the rest forward directly. Cluster queries return null when the matching
 * service is absent, and shutdown can end the whole process.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.ExportedFileList;
import jet.server.api.RptServer;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;
import jet.server.api.rmi.ReportServerRMIWrapper;

public class JRReportServerRMIWrapper extends UnicastRemoteObject implements ReportServerRMIWrapper {

    /**
     * Server every call delegates to; set once in the constructor.
     */
    private RptServer 	rptServer 		= null;
    
	/* (non-Javadoc)
	 * @see jet.server.api.rmi.ReportServerRMIWrapper#getRptServer()
	 */
	public RptServer getRptServer() throws RemoteException {
		return rptServer;
	}

	public Vector getScheduledTasks()throws RemoteException 
	{
		return rptServer.getScheduledTasks();
	}
	
	public boolean removeScheduledTask(String taskName) throws RemoteException 
	{
		return rptServer.removeScheduledTask(taskName);
	}
	
	public String submitScheduledTask(String userID, Properties props) throws RemoteException 
	{
		try {
			// Catching Exception wraps checked and unchecked failures alike, so any error reaches
			// the client as ServerException.
			return rptServer.submitScheduledTask(userID, props);
		} catch (Exception e) {
			throw new ServerException("",e);
		}
	}
	
	public Properties getScheduledTask(String taskName) throws RemoteException 
	{
		return rptServer.getScheduledTask(taskName);
	}

	public boolean isTempResultReady(String resultId) throws RemoteException
	{
		try {
			return rptServer.isTempResultReady(resultId);
		} catch (Exception e) {
			throw new ServerException("",e);
		}
	}

	public String waitTempResultReady(String resultId) throws RemoteException 
	{
		try {
			// The wait can be interrupted, and since this method may only throw RemoteException,
			// the InterruptedException is wrapped in a ServerException.
			return rptServer.waitTempResultReady(resultId);
		} catch (InterruptedException e) {
			throw new ServerException("",e);
		}
		
	}

    /**
     * Constructor
     * @param rptServer RptServer
     * @throws RemoteException
     */
	public JRReportServerRMIWrapper(RptServer rptServer) throws RemoteException  
	{
		// The implicit superclass constructor has already exported this object by now, so the
		// message below is printed only after a successful export.
		this.rptServer = rptServer;
		System.out.println("RMI Report Server started.");
	}

	public void removeLargeReport(String requestId, boolean bAll) throws RemoteException 
	{
		// No try here: exceptions from the large-report manager propagate unwrapped, unlike
		// runReport.
		rptServer.getLargeReportManager().removeLargeReport(requestId, bAll);
	}

	public String runReport(String userName, String catalogName, String reportName,
			Properties properties) throws RemoteException {
		try {
			return rptServer.runReport(userName,catalogName,reportName,properties);
		} catch (Exception e) {
			throw new ServerException("",e);
		}
	}
	/**
	 * 
	 * @param userName String
	 * @param catalogName String
	 * @param reportName String
	 * @param properties Properties
	 * @param timeOutMilliSeconds long
	 * @return String
	 * @throws RemoteException
	 */
	public String runReportWithTimeouts(String userName,
			String catalogName, String reportName, Properties properties,long timeOutMilliSeconds)
			throws RemoteException {
		try {
			// The timeout is passed through in milliseconds unchanged; failures are wrapped
			// exactly as in runReport.
			return rptServer.runReportWithTimeouts(userName,catalogName,reportName,properties,timeOutMilliSeconds);
		} catch (Exception e) {
			throw new ServerException("",e);
		}
	}

	public Member[] getPredefinedServers() throws RemoteException {
		// A null cluster admin service yields a null array rather than an exception, so callers
		// must check for null.
		if (rptServer.getAdminService().getClusterAdminService() != null)
			return rptServer.getAdminService().getClusterAdminService().getPredefinedServers();
		else
			return null;
	}
	
	public Member[] getAllMembers() throws RemoteException{
		try {
			// No cluster service also yields null; a ClusterException from the member lookup
			// becomes ServerException.
			if (rptServer.getClusterService() != null)
				return rptServer.getClusterService().getAllMembers();
			else
				return null;
		} catch (ClusterException e) {
        throw new ServerException("",e);
		}
	}
	public ExportedFileList exportResult(String userID, String resultFile,
			Properties properties) throws RemoteException {
		try {
			return rptServer.exportResult(userID,resultFile,properties);
		} catch (Exception e) {
			throw new ServerException("",e);
		}
	}
	
	public void shutdown() throws RemoteException {
		// Shutdown takes effect only when the system property named by CSUtil.TAG_IS_MY_SERVER is
		// exactly "true"; otherwise the call returns without doing anything.
		if ("true".equals(System.getProperty(CSUtil.TAG_IS_MY_SERVER)))
		{
			rptServer.shutdown();
			// System.exit ends the JVM right after the server stops, so the remote caller may not
			// receive a normal reply.
			System.exit(0);
		}
	}

}
