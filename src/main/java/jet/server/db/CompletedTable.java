/*
 * Remote interface over the completed-task records: it adds records, fetches them by record id,
 * task id, report or user, lists or removes them, and has a commit call.
 */
package jet.server.db;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import jet.server.api.CompletedTaskRecord;

public interface CompletedTable extends Remote {

    public CompletedTaskRecord getCompletedTaskRecord(String recordId) throws RemoteException;

    public boolean removeAllCompletedTaskRecord() throws RemoteException;

    public Vector getCompletedTaskRecordsByTaskID(String taskID) throws RemoteException;

    public Vector getCompletedTaskRecordsByReport(String catFile, String rptFile) throws RemoteException;

    /**
     * Takes one more trailing String, param, than the overload below. Both list taskClass before
     * error, the reverse of CompletedRecord.setRecord, so arguments must be matched by name when
     * passed on.
     */
    public void addRecord(String taskID, String catFile, String rptFile, String paramFile, String resultFile, Date completedDate, String submitUser, boolean successful, long[] formats, String taskClass, String error, int versionId, String recordID, int launchType, String engineMsg, String param) throws RemoteException;

    public void addRecord(String param_taskID, String param_catFile, String param_rptFile, String param_paramFile, String param_outpFile, Date param_compDate, String param_submitUser, boolean param_successful, long[] param_formats, String param_taskClass, String param_error, int param_versionId, String param_id_str, int param_launchType, String param_engineMsg) throws RemoteException;


    public Vector getAllCompletedTaskRecordsVector() throws RemoteException;

    public boolean removeCompletedTaskRecord(String recordId) throws RemoteException;

    public Vector getCompletedTaskRecordsByUser(String user) throws RemoteException;

    public void commit() throws RemoteException;

    /**
     * removeRecord and removeCompletedTaskRecord both take a recordId and return a boolean.
     */
    public boolean removeRecord(String recordId) throws RemoteException;

}
