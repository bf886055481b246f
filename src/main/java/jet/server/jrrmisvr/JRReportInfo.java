/*
 * Wraps a RemoteReportInfo as a local ReportInfo. Unlike the other adapters here, each method logs
 * a RemoteException and then rethrows it as an RptServerException carrying it as cause, so
 * failures reach the caller. Plain accessors return the remote result directly, while the three
 * parameter queries rebuild their vectors so every RemoteParamInfo element is wrapped in a
 * JRParamInfo, giving callers local ParamInfo objects. The four optional strings from the
 * five-argument constructor are read only by getParamInfosByParam, where they choose which remote
 * query is used.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.ReportInfo;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteParamInfo;
import jet.server.api.rmi.RemoteReportInfo;
import jet.server.jrserver.rmi.JRRemoteReportInfo;

public class JRReportInfo implements ReportInfo {

	/**
	 * Remote object every method delegates to; in getParamInfosByParam its runtime type also
	 * decides whether the extended query with the four strings is available.
	 */
	private RemoteReportInfo remoteReportInfo = null;
    private Properties properties = null;
    /**
     * This and the next three strings stay null when the one-argument constructor is used, and
     * getParamInfosByParam treats all four being null as the signal to use the plain remote query.
     */
    private String dhtmlExport = null;
    private String paramElement = null;
    private String groupFields = null;
    private String languages = null;
	
	/**
	 * Constructor
	 * @param remote RemoteReportInfo
	 */
    public JRReportInfo(RemoteReportInfo remote)
	{
       this.remoteReportInfo = remote;
	}
    /**
     * 
     * @param remote RemoteReportInfo
     * @param dhtmlExport String
     * @param paramElement String
     * @param groupFields String
     * @param languages String
     */
    public JRReportInfo(RemoteReportInfo remote, String dhtmlExport, String paramElement,
			String groupFields, String languages)
	{
		// Any of the four strings may be null; only when all are null does getParamInfosByParam
		// behave as it would for the one-argument constructor.
		this.remoteReportInfo = remote;
	    this.dhtmlExport = dhtmlExport;
	    this.paramElement = paramElement;
	    this.groupFields = groupFields;
	    this.languages = languages;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ReportInfo#getAvailableGroupFields()
	 */
	public Vector getAvailableGroupFields() throws RptServerException {
		try {
			return remoteReportInfo.getAvailableGroupFields();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			// The original RemoteException is kept as the cause, so callers that inspect the
			// RptServerException can still reach it.
			throw new RptServerException("",e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ReportInfo#getAvailableLanguages()
	 */
	public Vector getAvailableLanguages() throws RptServerException {
		try {
			return remoteReportInfo.getAvailableLanguages();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("",e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ReportInfo#getBooleanColumns()
	 */
	public Vector getBooleanColumns() throws RptServerException {
		try {
			return remoteReportInfo.getBooleanColumns();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("",e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ReportInfo#getDefaultStyleGroupName()
	 */
	public String getDefaultStyleGroupName() throws RptServerException {
		try {
			return remoteReportInfo.getDefaultStyleGroupName();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("",e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ReportInfo#getOrderOfParams()
	 */
	public Vector getOrderOfParams() throws RptServerException {
		try {
			return remoteReportInfo.getOrderOfParams();
		} catch (RemoteException e) {
            ServiceLogger.logError(e);
			throw new RptServerException("",e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ReportInfo#getParamInfos()
	 */
	public Vector getParamInfos() throws RptServerException {
		try {
			// The result starts empty, so a null from the remote side gives the caller an empty
			// Vector, never null.
			Vector remotevec = new Vector();
			Vector ret = remoteReportInfo.getParamInfos();
			if (ret != null) {
				int len = ret.size();
				// Each element must be a RemoteParamInfo; it is wrapped in a JRParamInfo so later
				// accessor calls go through that logging adapter, keeping the remote order.
				for (int i = 0; i < len; i++)
					remotevec.addElement(new JRParamInfo((RemoteParamInfo)ret.elementAt(i)));
			}
			return remotevec;
		} catch (RemoteException e) {
                  ServiceLogger.logError(e);
			throw new RptServerException("",e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ReportInfo#getParamInfosByParam(java.lang.String, java.lang.String, java.lang.String)
	 */
	public Vector getParamInfosByParam(String engineID, String prompt, String control)
			throws RptServerException {
		try {
			Vector remotevec = new Vector();
			Vector ret = new Vector();
			
			// Example: an object built with the one-argument constructor has all four strings null
			// and takes this plain three-argument query; one built with only languages set takes
			// the else branch.
			if (dhtmlExport == null && languages == null && groupFields ==null
					&& paramElement == null)
				ret = remoteReportInfo.getParamInfosByParam(engineID, prompt, control);
			else
			{
				// The seven-argument query exists only on JRRemoteReportInfo; for any other
				// implementation the four strings are dropped and the plain query is used instead.
				if (remoteReportInfo instanceof JRRemoteReportInfo)
					ret = ((JRRemoteReportInfo)remoteReportInfo).getParamInfosByParam(engineID, prompt, control, dhtmlExport, paramElement,
							                                    groupFields, languages);
				else
					ret = remoteReportInfo.getParamInfosByParam(engineID, prompt, control);
			}
			// Same wrapping as getParamInfos: null yields an empty Vector, otherwise each element
			// becomes a JRParamInfo in the same order.
			if (ret != null) {
				int len = ret.size();
				for (int i = 0; i < len; i++)
					remotevec.addElement(new JRParamInfo((RemoteParamInfo)ret.elementAt(i)));
			}
			return remotevec;
		} catch (RemoteException e) {
              ServiceLogger.logError(e);
			throw new RptServerException("",e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ReportInfo#getParamInfosByValue(java.lang.String, java.lang.String, java.lang.String)
	 */
	public Vector getParamInfosByValue(String engineID, String value, String control)
			throws RptServerException {
		try {
			Vector remotevec = new Vector();
			// The constructor's optional strings play no part here; the remote query always gets
			// just these three arguments.
			Vector ret = remoteReportInfo.getParamInfosByValue(engineID, value, control);
			if (ret != null) {
				int len = ret.size();
				for (int i = 0; i < len; i++)
					remotevec.addElement(new JRParamInfo((RemoteParamInfo)ret.elementAt(i)));
			}
			return remotevec;
		} catch (RemoteException e) {
                  ServiceLogger.logError(e);
			throw new RptServerException("",e);
		} 
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ReportInfo#getParamEngineId()
	 */
	public String getParamEngineId() throws RptServerException {
		try {
			return remoteReportInfo.getParamEngineId();
		} catch (RemoteException e) {
                  ServiceLogger.logError(e);
			throw new RptServerException("",e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ReportInfo#getStyleGroupInfos()
	 */
	public Vector getStyleGroupInfos() throws RptServerException {
		try {
			return remoteReportInfo.getStyleGroupInfos();
		} catch (RemoteException e) {
                  ServiceLogger.logError(e);
			throw new RptServerException("",e);
		}

	}

	/* (non-Javadoc)
	 * @see jet.server.api.ReportInfo#hasPageSecurity()
	 */
	public boolean hasPageSecurity() throws RptServerException {
		try {
			return remoteReportInfo.hasPageSecurity();
		} catch (RemoteException e) {
                  ServiceLogger.logError(e);
			throw new RptServerException("",e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ReportInfo#hasReportParam()
	 */
	public boolean hasReportParam() throws RptServerException {
		try {
			return remoteReportInfo.hasReportParam();
		} catch (RemoteException e) {
                  ServiceLogger.logError(e);
			throw new RptServerException("",e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.ReportInfo#removeParamEngineById(java.lang.String)
	 */
	public void removeParamEngineById(String paramEngineId)
			throws RptServerException {
		try {
			// Even for this void call a remote failure surfaces as RptServerException, so callers
			// learn the removal may not have happened.
			remoteReportInfo.removeParamEngineById(paramEngineId);
		} catch (RemoteException e) {
            ServiceLogger.logError(e);
			throw new RptServerException("",e);
		}
	}
	/* (non-Javadoc)
	 * @see jet.server.api.ReportInfo#canExportDHTMLResult()
	 */
	public boolean canExportDHTMLResult() throws RptServerException {
		// A failure here throws rather than reporting false, so callers never mistake a lost
		// connection for a plain no.
		try {
			return remoteReportInfo.canExportDHTMLResult();
		} catch (RemoteException e) {
            ServiceLogger.logError(e);
			throw new RptServerException("",e);
		}
	}

}
