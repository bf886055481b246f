/*
 * Exposes a LargeReportManager to remote callers by forwarding each remote method, with the same
 * arguments, to the wrapped manager and returning its result unchanged. The UnicastRemoteObject
 * constructor exports the object for remote use, which is why construction can throw
 * RemoteException.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.server.api.LargeReportManager;
import jet.server.api.LargeReportRecord;
import jet.server.api.rmi.RemoteLargeReportManager;

public class JRRemoteLargeReportManager extends UnicastRemoteObject
    implements RemoteLargeReportManager
{

    public JRRemoteLargeReportManager(LargeReportManager largereportmanager)
        throws RemoteException
    {
        manager = null;
        manager = largereportmanager;
    }

    public LargeReportRecord getLargeReportRecord(String s)
        throws RemoteException
    {
        return manager.getLargeReportRecord(s);
    }

    public void removeLargeReport(String s, boolean flag)
        throws RemoteException
    {
        manager.removeLargeReport(s, flag);
    }

    public LargeReportRecord notifyCompleted(String s)
        throws RemoteException
    {
        return manager.notifyCompleted(s);
    }

    public String getErrorMessage(String s)
        throws RemoteException
    {
        return manager.getErrorMessage(s);
    }

    public Vector getLargeReports(String s)
        throws RemoteException
    {
        return manager.getLargeReports(s);
    }

    /**
     * Set only in the constructor and never null-checked, so a null manager surfaces as
     * NullPointerException on the first remote call.
     */
    private LargeReportManager manager;
}
