/*
 * Exposes an OndemandReportManager over RMI. The object is exported as a UnicastRemoteObject when
 * it is constructed, and each of its four remote methods hands its token and flag straight to the
 * wrapped manager and returns that result unchanged.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.server.api.OndemandReportManager;
import jet.server.api.OndemandReportRecord;
import jet.server.api.rmi.RemoteOndemandReportManager;

public class JRRemoteOndemandReportManager extends UnicastRemoteObject implements RemoteOndemandReportManager {
    private OndemandReportManager reportManager = null;

    /**
     * The manager is not checked here; a null one is stored and only fails, with
     * NullPointerException, when a remote method is first called.
     */
    public JRRemoteOndemandReportManager(OndemandReportManager reportManager) throws RemoteException
    {
        super();
        this.reportManager = reportManager;
    }

	public OndemandReportRecord getOndemandReportRecord(String sctoken)
                throws RemoteException
	{
		return this.reportManager.getOndemandReportRecord(sctoken);
	}

	public Vector getOndemandReports(String sctoken)
                throws RemoteException
	{
		return this.reportManager.getOndemandReports(sctoken);
	}

	public OndemandReportRecord notifyOndemandCompleted(String sctoken)
                throws RemoteException
	{
		return this.reportManager.notifyOndemandCompleted(sctoken);
	}

	public void removeOndemandReport(String token, boolean notify)
		throws RemoteException
	{
		this.reportManager.removeOndemandReport(token, notify);
	}
}
