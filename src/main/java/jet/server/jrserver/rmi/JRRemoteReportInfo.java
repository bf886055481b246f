package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.server.api.ParamInfo;
import jet.server.api.ReportInfo;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteReportInfo;

/**
 * Exports the ReportInfo of a report over RMI. Parameter infos go out as JRRemoteParamInfos;
 * failures of the report info reach the client as RemoteExceptions with the cause kept.
 */
public class JRRemoteReportInfo extends UnicastRemoteObject implements RemoteReportInfo {
	private ReportInfo info;

	public JRRemoteReportInfo(ReportInfo info) throws RemoteException {
		this.info = info;
	}

	private static RemoteException remote(RptServerException e) {
		// The message is carried over, and the RptServerException is kept as the cause.
		return new RemoteException(e.getMessage(), e);
	}

	/**
	 * Each ParamInfo is wrapped so the client reaches the object on the server. Other elements
	 * pass unchanged, and null stays null.
	 */
	private static Vector exportParams(Vector params) throws RemoteException {
		if (params == null)
			return null;
		Vector v = new Vector(params.size());
		for (int i = 0; i < params.size(); i++) {
			Object p = params.elementAt(i);
			// Every call creates and exports a new wrapper for each parameter.
			v.addElement(p instanceof ParamInfo ? new JRRemoteParamInfo((ParamInfo) p) : p);
		}
		return v;
	}

	public Vector getParamInfos() throws RemoteException {
		try { return exportParams(info.getParamInfos()); } catch (RptServerException e) { throw remote(e); }
	}

	public Vector getParamInfosByParam(String catalog, String realname, String reportFile) throws RemoteException {
		try { return exportParams(info.getParamInfosByParam(catalog, realname, reportFile)); } catch (RptServerException e) { throw remote(e); }
	}

	/**
	 * As getParamInfosByParam; the report infos of this server take no further settings, so the
	 * DHTML, parameter element, group field and language settings do not change the result.
	 */
	public Vector getParamInfosByParam(String catalog, String realname, String reportFile, String dhtmlExport,
			String paramElement, String groupFields, String languages) throws RemoteException {
		// The extra arguments are ignored.
		return getParamInfosByParam(catalog, realname, reportFile);
	}

	public Vector getParamInfosByValue(String catalog, String realname, String reportFile) throws RemoteException {
		try { return exportParams(info.getParamInfosByValue(catalog, realname, reportFile)); } catch (RptServerException e) { throw remote(e); }
	}

	public Vector getOrderOfParams() throws RemoteException {
		try { return info.getOrderOfParams(); } catch (RptServerException e) { throw remote(e); }
	}

	public String getParamEngineId() throws RemoteException {
		try { return info.getParamEngineId(); } catch (RptServerException e) { throw remote(e); }
	}

	public void removeParamEngineById(String id) throws RemoteException {
		try { info.removeParamEngineById(id); } catch (RptServerException e) { throw remote(e); }
	}

	public boolean hasReportParam() throws RemoteException {
		try { return info.hasReportParam(); } catch (RptServerException e) { throw remote(e); }
	}

	public Vector getAvailableLanguages() throws RemoteException {
		try { return info.getAvailableLanguages(); } catch (RptServerException e) { throw remote(e); }
	}

	/**
	 * Unlike most methods here, this lets RptServerException reach the caller as it is.
	 */
	public String getDefaultStyleGroupName() throws RemoteException, RptServerException {
		return info.getDefaultStyleGroupName();
	}

	public boolean hasPageSecurity() throws RemoteException {
		try { return info.hasPageSecurity(); } catch (RptServerException e) { throw remote(e); }
	}

	public Vector getAvailableGroupFields() throws RemoteException {
		try { return info.getAvailableGroupFields(); } catch (RptServerException e) { throw remote(e); }
	}

	public Vector getBooleanColumns() throws RemoteException {
		try { return info.getBooleanColumns(); } catch (RptServerException e) { throw remote(e); }
	}

	/**
	 * This also lets RptServerException through unwrapped.
	 */
	public boolean canExportDHTMLResult() throws RemoteException, RptServerException {
		return info.canExportDHTMLResult();
	}

	public Vector getStyleGroupInfos() throws RemoteException {
		try { return info.getStyleGroupInfos(); } catch (RptServerException e) { throw remote(e); }
	}
}
