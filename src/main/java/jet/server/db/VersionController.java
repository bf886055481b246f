/*
 * Remote interface through which clients look up, add, publish, trim and remove report result
 * versions and commit pending changes; each method can fail with RemoteException.
 */
package jet.server.db;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

public interface VersionController extends java.rmi.Remote {
public java.util.Vector getVersions(java.lang.String catalogFile, java.lang.String reportFile, java.lang.String paramFile, java.util.Date generateTime, java.lang.String submitter, int launchType, java.lang.String taskId) throws java.rmi.RemoteException;
public void publishResultToVersion(java.lang.String catalogFile, java.lang.String reportFile, java.lang.String resultFile, java.lang.String tmpDir, java.lang.String catalogDir, java.util.Properties props, String taskId) throws java.rmi.RemoteException;
public VersionRecord getVersion(int versionId) throws java.rmi.RemoteException;
public Vector getVersions() throws java.rmi.RemoteException;
public void removeVersion(int versionId) throws java.rmi.RemoteException;
/**
 * The implementation removes the versions beyond the report's stored maximum, lowest by
 * compareWith first, and returns the versions it keeps.
 */
public Vector adjustVersions(String catalogFile, String reportFile, String submitter) throws java.rmi.RemoteException;
public VersionRecord addVersion (String catalogFile, String reportFile, String paramFile, String resultFile, long formatFlags, Date generateTime, String submitter, boolean expirable, Date expirationTime, String owner, int launchType, String taskId) throws java.rmi.RemoteException;
/**
 * The implementation logs any commit failure and rethrows it as a ServerException.
 */
public void commit() throws RemoteException;
}
