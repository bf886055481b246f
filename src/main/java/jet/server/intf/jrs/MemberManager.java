/*
 * Remote member registry. Members register and are removed, and a candidate is checked with
 * canAcceptMember. The admin member and the full member list can be read, a member's
 * concurrent-report setting can be changed, and a member can be chosen for a client host.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.api.cluster.ReportMember;

/**
 * <code>MemberManager</code>
 * 
 */
public interface MemberManager extends Remote {
	public ReportMember getAdminMember() throws RemoteException;

	public void removeMember( ReportMember rmMember ) throws RemoteException;

	public void registerMember( ReportMember rmMember ) throws RemoteException;

	public ReportMember canAcceptMember( ReportMember rmMember ) throws RemoteException;

	public ReportMember[] getAllMembers() throws RemoteException;

	public void modifyConcurrentReports(ReportMember rmMember) throws RemoteException;

	public boolean isAdminServerPrepared() throws RemoteException;
	
	public long getCreateAdminServerTime() throws RemoteException;

	public java.lang.String selectMember(String clientHost) throws RemoteException;
}
