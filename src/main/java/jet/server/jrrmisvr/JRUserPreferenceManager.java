/*
 * Implements UserPreferenceManager by delegating each call to the RemoteUserPreferenceManager
 * given to the constructor; JRRptServer creates it for getUserPreferenceManager and caches it.
 * Getters log a RemoteException and return null or false. saveDefaultUserPreference and
 * saveUserPreference log it and rethrow it as an IOException with the same message, so only writes
 * report a remote failure to the caller.
 */
package jet.server.jrrmisvr;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Properties;

import jet.server.api.UserPreferenceManager;
import jet.server.api.rmi.RemoteUserPreferenceManager;

/**
 * RMI远程服务调用的UserPreference的管理类
 */
public class JRUserPreferenceManager implements UserPreferenceManager {
	/**
	 * Set once by the constructor and used by every method.
	 */
	private RemoteUserPreferenceManager remotePreferenceManager = null;

	/**
	 * @see jet.server.api.UserPreferenceManager#getDefaultUserPreference()
	 */
	public Properties getDefaultUserPreference() {
		try {
			return remotePreferenceManager.getDefaultUserPreference();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.api.UserPreferenceManager#saveDefaultUserPreference(Properties)
	 */
	public void saveDefaultUserPreference(Properties properties) throws IOException {
		try {
			remotePreferenceManager.saveDefaultUserPreference(properties);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			// Only the message of the RemoteException is put into the IOException.
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * @see jet.server.api.UserPreferenceManager#getUserPreference(String)
	 */
	public Properties getUserPreference(String id) {
		try {
			return remotePreferenceManager.getUserPreference(id);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.api.UserPreferenceManager#useDefaultUserPreference(String)
	 */
	public boolean useDefaultUserPreference(String id) {
		try {
			// Returns false both on a remote false and on a failed call.
			return remotePreferenceManager.useDefaultUserPreference(id);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * 构造方法
	 * @param manager RMI远程服务的远程接口
	 */
	public JRUserPreferenceManager(RemoteUserPreferenceManager manager) {
		remotePreferenceManager = manager;
	}

	/**
	 * @see jet.server.api.UserPreferenceManager#saveUserPreference(String, Properties)
	 */
	public void saveUserPreference(String id, Properties properties) throws IOException {
		try {
			remotePreferenceManager.saveUserPreference(id, properties);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new IOException(e.getMessage());
		}
	}

}
