/*
 * Exposes a ResultVersionTable over RMI, forwarding each lookup, removal and commit to the wrapped
 * table. Every method is synchronized on this instance, so calls through one wrapper run one at a
 * time. As a result, a commit made through it never overlaps a read or removal made through the
 * same wrapper.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.server.api.ResultVersionRecord;
import jet.server.api.ResultVersionTable;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteResultVersionTable;

public class JRRemoteResultVersionTable extends UnicastRemoteObject implements RemoteResultVersionTable {

    private ResultVersionTable resultVersionTable = null;
    
    public JRRemoteResultVersionTable(ResultVersionTable resultVersionTable) throws RemoteException {
        this.resultVersionTable = resultVersionTable;
    }
    
    public synchronized Vector getResultVersionRecordsByCatalogReport(String catalog, String report, String filter) throws RemoteException, RptServerException {
        return resultVersionTable.getResultVersionRecordsByCatalogReport(catalog, report, filter);
    }
    
    public synchronized ResultVersionRecord getVersion(String versionID) throws RemoteException, RptServerException {
        return resultVersionTable.getVersion(versionID);
    }
    
    public synchronized Vector getResultVersionRecords(String catalog, String report) throws RemoteException, RptServerException {
        // The two-argument form is the three-argument one with a null language ID. The nested call
        // re-enters the lock this thread already holds, so it does not block itself.
        return getResultVersionRecords(catalog, report, null);
    }
    
    public synchronized Vector getResultVersionRecords(String catalog, String report, String languageID) throws RemoteException, RptServerException {
        return resultVersionTable.getResultVersionRecords(catalog, report, languageID);
    }
    
    public synchronized Vector getResultVersionRecords(String owner, String catalog, String report, String lang) throws RemoteException, RptServerException {
        return resultVersionTable.getResultVersionRecords(owner, catalog, report, lang);
    }

    public synchronized void removeVersion(String versionID) throws RemoteException, RptServerException {
        resultVersionTable.removeVersion(versionID);
    }
    
    /**
     * Waits for any call already running on this wrapper before the table is committed.
     */
    public synchronized void commit() throws RemoteException, RptServerException {
        resultVersionTable.commit();
    }

}
