/*
 * Remote interface through which clients look up result version records by catalog and report,
 * with extra owner, display name or validate arguments in some forms, fetch one version by id,
 * remove a version by its result file, and call commit. Every method can fail with RemoteException
 * or RptServerException.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;

public interface RemoteResultVersionTable extends Remote {
    Vector getResultVersionRecordsByCatalogReport(String catalog, String report, String owner)
            throws RemoteException, RptServerException;

    ResultVersionRecord getVersion(String versionId) throws RemoteException, RptServerException;

    Vector getResultVersionRecords(String catalog, String report) throws RemoteException, RptServerException;

    Vector getResultVersionRecords(String catalog, String report, String displayName)
            throws RemoteException, RptServerException;

    Vector getResultVersionRecords(String catalog, String report, String displayName, String validate)
            throws RemoteException, RptServerException;

    void removeVersion(String resultFile) throws RemoteException, RptServerException;

    void commit() throws RemoteException, RptServerException;
}
