package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.server.api.ResultVersionRecord;
import jet.server.api.ResultVersionTable;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteResultVersionTable;

/**
 * Exports a ResultVersionTable over RMI. Every method is synchronized on this wrapper, so at most
 * one remote call runs on the table at a time.
 */
public class JRRemoteResultVersionTable extends UnicastRemoteObject implements RemoteResultVersionTable {

    private ResultVersionTable resultVersionTable = null;
    
    public JRRemoteResultVersionTable(ResultVersionTable resultVersionTable) throws RemoteException {
        this.resultVersionTable = resultVersionTable;
    }
    
    public synchronized Vector getResultVersionRecordsByCatalogReport(String p1, String p2, String p3) throws RemoteException, RptServerException {
        return resultVersionTable.getResultVersionRecordsByCatalogReport(p1, p2, p3);
    }
    
    public synchronized ResultVersionRecord getVersion(String p1) throws RemoteException, RptServerException {
        return resultVersionTable.getVersion(p1);
    }
    
    /**
     * Calls the three-argument overload with null as the third string; the monitor is reentrant,
     * so calling it while the lock is held does not deadlock.
     */
    public synchronized Vector getResultVersionRecords(String p1, String p2) throws RemoteException, RptServerException {
        return getResultVersionRecords(p1, p2, null);
    }
    
    public synchronized Vector getResultVersionRecords(String p1, String p2, String p3) throws RemoteException, RptServerException {
        return resultVersionTable.getResultVersionRecords(p1, p2, p3);
    }
    
    public synchronized Vector getResultVersionRecords(String p1, String p2, String p3, String p4) throws RemoteException, RptServerException {
        return resultVersionTable.getResultVersionRecords(p1, p2, p3, p4);
    }

    public synchronized void removeVersion(String p1) throws RemoteException, RptServerException {
        resultVersionTable.removeVersion(p1);
    }
    
    /**
     * Runs under the same lock as the reads and removals, so no other remote call on this wrapper
     * can interleave with it.
     */
    public synchronized void commit() throws RemoteException, RptServerException {
        resultVersionTable.commit();
    }

}
