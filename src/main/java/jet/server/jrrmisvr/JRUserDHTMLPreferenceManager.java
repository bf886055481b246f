/*
 * Implements UserPreferenceManager by delegating each call to the RemoteUserPreferenceManager
 * given to the constructor; JRRptServer creates it for getUserDHTMLPreferenceManager and caches
 * it. Reads log a RemoteException and return null or false. Both save methods log it and rethrow
 * it as an IOException carrying its message, so a failed write reaches the caller as a checked
 * exception. The code matches JRUserPreferenceManager method for method; only the class and the
 * JRRptServer getter that uses it differ.
 */
package jet.server.jrrmisvr;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Properties;

import jet.server.api.UserPreferenceManager;
import jet.server.api.rmi.RemoteUserPreferenceManager;

/**
 * RMI远程调用的DHTML UserPreference管理接口类
 * 该类是本地接口，通过RMI远程调用实现UserPreferenceManager 接口
 */
public class JRUserDHTMLPreferenceManager implements UserPreferenceManager {
	/**
	 * Assigned only in the constructor; a null stub makes every call throw NullPointerException.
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
			// Converting to IOException keeps the method within the interface's declared
			// exceptions; only the message is carried over.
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
			// false is returned when the call fails, so callers cannot tell a failure from a
			// remote false.
			return remotePreferenceManager.useDefaultUserPreference(id);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * 构造方法，初始化RMI远程调用UserPreference 接口
	 * @param manager RMI远程调用的接口类
	 */
	public JRUserDHTMLPreferenceManager(RemoteUserPreferenceManager manager) {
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
