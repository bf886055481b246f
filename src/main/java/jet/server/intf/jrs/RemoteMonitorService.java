/*
 * Remote server-monitoring calls covering cluster and admin queries, listing and removing user
 * sessions, session-timeout settings, and stopping servers or tasks. Sessions are named by session
 * id strings or user ids, and servers by an address and port pair.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.cluster.Member;

public interface RemoteMonitorService extends Remote
{
  public abstract boolean isAdminServer() throws RemoteException;

  public abstract boolean isClusterEnable() throws RemoteException;

  public abstract String getClusterName() throws RemoteException;

  public abstract boolean isAdminUser(String userName, String password, String realm) throws RemoteException;

  public abstract void disconnect(String sessionId) throws RemoteException;

  /**
   * The same address and port pair is taken by isStarted, so the two calls identify a server the
   * same way.
   */
  public abstract void stopServer(String address, int port) throws RemoteException;

  public abstract void stopTask(String taskId, int taskType) throws RemoteException;

  public abstract Vector getAllUserSessions() throws RemoteException;

  public abstract Vector getUserSessionsByUser(String userId) throws RemoteException;

  /**
   * The sessions Vector is serialized to the server, so any sorting happens on a copy and callers
   * must use the returned Vector.
   */
  public abstract Vector getSortedUserSessions(Vector sessions, int[] comparisonHint) throws RemoteException;

  public abstract void removeUserSessionBySessionID(String sessionId) throws RemoteException;

  public abstract void removeUserSessionsByUserID(String userId) throws RemoteException;

  public abstract void removeAllUserSessions() throws RemoteException;

  public abstract String getHttpSessionID(String sessionID) throws RemoteException;

  public abstract Member[] getPredefinedServers() throws RemoteException;

  public abstract boolean isStarted(String address, int port) throws RemoteException;

  public abstract boolean isStarting() throws RemoteException;

  /**
   * Takes many session ids in one remote call, where removeUserSessionBySessionID would need one
   * call per id.
   */
  public abstract void removeAllSelectedUserSessions(String[] sessionIds) throws RemoteException;

  public abstract String getPassword(String user, String realm) throws RemoteException;

  public abstract Properties[] getConnectionProperties() throws RemoteException;

  /**
   * Setter counterpart of getSessionTimeout; both carry the timeout as an int.
   */
  public abstract void setSessionTimeout(int timeout) throws RemoteException;

  public abstract String getActiveRealm() throws RemoteException;

  public abstract int getSessionTimeout() throws RemoteException;

  public abstract long getServerCurrentTime() throws RemoteException;
}
