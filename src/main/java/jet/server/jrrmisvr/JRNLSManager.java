/*
 * Adapts a RemoteNLSManager to the local NLSManager interface by forwarding every call with its
 * arguments unchanged. Each method catches RemoteException, logs it through ServiceLogger and
 * returns a fallback instead of rethrowing it: null for objects and arrays, false for the boolean
 * query, and nothing for the void save. Other declared exceptions, such as UnknownResource,
 * NoPrivilegeException and plain IOException, are not caught and reach the caller as thrown.
 */
package jet.server.jrrmisvr;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Map;

import jet.jetc.ReadFailureException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.jrs.RemoteNLSManager;
import jet.server.intf.resource.NLSManager;

public class JRNLSManager implements NLSManager {
	
	/**
	 * Delegate for every method, assigned only in the constructor; each method calls through it
	 * directly.
	 */
	private RemoteNLSManager remoteManager;

	/**
	 * Constructor
	 * @param manager RemoteNLSManager
	 */
	public JRNLSManager(RemoteNLSManager manager)
	{
		this.remoteManager = manager;
	}
	
	public Map[] getAvailableCategoryContents(String reportName,
			int categoryIndex, Locale locale, String availName)
			throws UnknownResource, NoPrivilegeException, IOException {
		try {
			return remoteManager.getAvailableCategoryContents(reportName, categoryIndex, locale,availName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// Reached only after a RemoteException; callers cannot tell this null from a null the
		// remote side returned.
		return null;
	}

	public Map[] getAvailableContentsFromReport(String reportName,
			int categoryId, String category) throws UnknownResource,
			NoPrivilegeException, ReadFailureException {
		try {
			return remoteManager.getAvailableContentsFromReport(reportName, categoryId,category);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String[] getAvailableEncoding() {
		try {
			return remoteManager.getAvailableEncoding();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Locale[] getAvailableLocales() {
		try {
			return remoteManager.getAvailableLocales();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Locale[] getAvailableLocalesOfReport(String reportName,
			int categoryId, String category) throws UnknownResource,
			NoPrivilegeException {
		try {
			return remoteManager.getAvailableLocalesOfReport(reportName, categoryId,category);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getEncoding(String reportName, int methodId, Locale locale,
			String language) throws UnknownResource, NoPrivilegeException,
			IOException {
		try {
			return remoteManager.getEncoding(reportName, methodId , locale,language);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public boolean isNationalLanguageSupport(String reportName,
			int categoryId, String category) throws UnknownResource,
			NoPrivilegeException {
		try {
			return remoteManager.isNationalLanguageSupport(reportName, categoryId,category);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// False here means either that the remote side answered false or that the call failed
		// remotely; both look the same to the caller.
		return false;
	}

	public void saveReportNLS(String reportName, int categoryIndex,
			Locale locale, String encoding, Map[] languageMaps, String category)
			throws UnknownResource, NoPrivilegeException, IOException {
		try {
			remoteManager.saveReportNLS(reportName, categoryIndex, locale,encoding,languageMaps,category);
		} catch (RemoteException e) {
			// A remote failure during save is only logged, so the method returns normally and the
			// caller cannot tell from it that the save failed.
			ServiceLogger.logError(e);
		}
	}

}
