/*
 * Declares three remote calls for coordinating a cluster: begin upgrading, refresh the active
 * members under a manager ID, and rebuild the remote services on a given RMI name and port.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.api.cluster.Member;

/**
 * <code>BackupService</code>是远程接口，便于管理服务器和服务器节点之间直接通信。
 * 
 */
public interface BackupService extends Remote {
	public void startUpgrading() throws RemoteException;

	public void refreshActiveMembers(
		Member[] bChangedMembers,
		long lMgrID) throws RemoteException;

	// 重建远程服务
	public void rebuildRemoteServices(String rmiName,int lPort) throws RemoteException;
}
