/*
 * Exports one HelpAPI over RMI: the constructor stores it, and the inherited constructor exports
 * this object. copyOctet and copyText forward a path or URL and return the delegate's bytes or
 * characters unchanged.
 */
package jet.server.jrserver.rmi;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.intf.jrs.RemoteHelpAPI;
import jet.web.dhtml.HelpAPI;

public class JRRemoteHelpAPI extends UnicastRemoteObject implements
		RemoteHelpAPI {
	private HelpAPI helpApi = null; 
	 
	public JRRemoteHelpAPI(HelpAPI helpApi) throws RemoteException {
		this.helpApi = helpApi;
	} 
	public byte[] copyOctet(String path) throws IOException,RemoteException{
		return helpApi.copyOctet(path);
	}
	public char[] copyText(String url) throws IOException,RemoteException{
		return helpApi.copyText(url);
	}
}
