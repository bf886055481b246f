/*
 * Forwards version-amount reads, updates, disables and commits to a remote table, keyed by
 * organization, task name and caller IP. Every public method is synchronized on this instance, so
 * calls through one wrapper run one at a time. A RemoteException is logged and rethrown as an
 * RptServerException.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;

import jet.server.api.RptServerException;
import jet.server.api.VersionAmountLimitTable;
import jet.server.api.rmi.RemoteVersionAmountLimitTable;

public class JRVersionAmountLimitTable implements VersionAmountLimitTable {
    /**
     * Assigned only by the constructor and used by every method.
     */
    private RemoteVersionAmountLimitTable remoteTable = null;

    /**
     * The lock is held for the whole remote call, so a slow call blocks every other method on this
     * instance.
     */
    public synchronized int getVersionAmount(String orgName, String taskName, String callerIP) throws RptServerException {
        try
        {
            return remoteTable.getVersionAmount(orgName, taskName, callerIP);
        }
        catch(RemoteException re)
        {
            ServiceLogger.logError(re);
            // The message is empty; the details live only in the RemoteException attached as the
            // cause.
            throw new jet.server.api.RptServerException("", re);
        }
    }

    public synchronized void setVersionAmount(String orgName, String taskName, String callerIP, int nNewAmount) throws RptServerException {
        try
        {
            remoteTable.setVersionAmount(orgName, taskName, callerIP, nNewAmount);
        }
        catch(RemoteException re)
        {
            ServiceLogger.logError(re);
            throw new jet.server.api.RptServerException("", re);
        }
    }

    public synchronized void disableVersionAmount(String orgName, String taskName, String callerIP) throws RptServerException {
        try
        {
            remoteTable.disableVersionAmount(orgName, taskName, callerIP);
        }
        catch(RemoteException re)
        {
            ServiceLogger.logError(re);
            throw new jet.server.api.RptServerException("", re);
        }
    }


    public JRVersionAmountLimitTable(RemoteVersionAmountLimitTable remoteTable)
    {
        this.remoteTable = remoteTable;
    }

    /**
     * Commit is forwarded as its own remote call, with the same lock and the same error handling
     * as the other methods.
     */
    public synchronized void commit() throws RptServerException {
        try
        {
            remoteTable.commit();
        }
        catch(RemoteException re)
        {
            ServiceLogger.logError(re);
            throw new jet.server.api.RptServerException("", re);
        }
    }
}
