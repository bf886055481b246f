/*
 * RMI contract for large report records. Records can be fetched by id or listed by realname, and
 * one can be marked completed, returning its record. It also reads an error message by result id
 * and removes a record, with a withRef flag.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.LargeReportRecord;

public interface RemoteLargeReportManager extends Remote
{
	

	public void removeLargeReport(String id,boolean withRef) throws RemoteException;
   public LargeReportRecord getLargeReportRecord(String id) throws RemoteException;
   public LargeReportRecord notifyCompleted(String id) throws RemoteException;
   public Vector getLargeReports(String realname) throws RemoteException;
   public String getErrorMessage(String result_id) throws RemoteException;
}
