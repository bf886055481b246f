/*
 * Remote endpoint that receives report members: a predefined batch, with or without a separate
 * admin member, or a single member. RMI hands it serialized copies of the members.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.api.cluster.ReportMember;

/**
 * <code>ClusterReceiver</code>
 */
public interface ClusterReceiver extends Remote {
	public void receivePredefined(final ReportMember[] blMembers, final ReportMember blAdmin) throws RemoteException;
	public void receivePredefined(final ReportMember[] blMembers) throws RemoteException;
	public void receive(final ReportMember rmMember) throws RemoteException;
}
