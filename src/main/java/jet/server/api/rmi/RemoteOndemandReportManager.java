/*
 * RMI contract for on-demand report records. Records are listed by realname, fetched or marked
 * completed by id, and removed with a withRef flag.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.OndemandReportRecord;

public abstract interface RemoteOndemandReportManager extends Remote
{
	
   public Vector getOndemandReports(String realname) throws RemoteException;
   public OndemandReportRecord notifyOndemandCompleted(String id) throws RemoteException;
   public OndemandReportRecord getOndemandReportRecord(String id) throws RemoteException;
   public void removeOndemandReport(String id,boolean withRef) throws RemoteException;
}
