package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Locale;
import java.util.Vector;

import jet.server.api.ParamInfo;
import jet.server.api.rmi.RemoteParamInfo;

/**
 * Exports a ParamInfo of a report over RMI.
 */
public class JRRemoteParamInfo extends UnicastRemoteObject implements RemoteParamInfo {
	/**
	 * Each call runs on the server's ParamInfo, so setValue and setEncoding change that object for
	 * every holder of this reference.
	 */
	private ParamInfo info;

	/**
	 * UnicastRemoteObject exports the object as it is constructed, which is why the constructor
	 * can throw RemoteException.
	 */
	public JRRemoteParamInfo(ParamInfo info) throws RemoteException {
		this.info = info;
	}

	public String getType() throws RemoteException { return info.getType(); }
	public String getName() throws RemoteException { return info.getName(); }
	public String getPrompt() throws RemoteException { return info.getPrompt(); }
	public String getBoundSQL() throws RemoteException { return info.getBoundSQL(); }
	public boolean isColumn() throws RemoteException { return info.isColumn(); }
	public boolean isDistinct() throws RemoteException { return info.isDistinct(); }
	public boolean isReferedBy() throws RemoteException { return info.isReferedBy(); }
	public boolean isParameters() throws RemoteException { return info.isParameters(); }
	public boolean isRequired() throws RemoteException { return info.isRequired(); }
	public String getUserFormat() throws RemoteException { return info.getUserFormat(); }
	public String getMinLimit(Locale locale) throws RemoteException { return info.getMinLimit(locale); }
	public String getMaxLimit(Locale locale) throws RemoteException { return info.getMaxLimit(locale); }
	public String getDefaultValue() throws RemoteException { return info.getDefaultValue(); }
	public void setValue(String value) throws RemoteException { info.setValue(value); }
	public void setEncoding(String encoding) throws RemoteException { info.setEncoding(encoding); }
	public Vector getValueOptions(Locale locale) throws RemoteException { return info.getValueOptions(locale); }
	public Vector getDisplayValues(Locale locale) throws RemoteException { return info.getDisplayValues(locale); }
}
