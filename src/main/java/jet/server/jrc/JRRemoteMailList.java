/*
 * Client-side UserMailList that forwards each lookup to a RemoteMailListBase stub fetched from
 * RemoteObjectFactory under the name "UserMailList". The constructor fetches the stub once. If
 * that fails, the error is logged and the field stays null, so every lookup then quietly returns
 * an empty result. Remote failures are logged and never rethrown to callers, and connection
 * failures also call ServerEnv.dealAdminServerCrash.
 */
package jet.server.jrc;

import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.UserMailList;
import jet.server.intf.jrs.RemoteMailListBase;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

public class JRRemoteMailList implements UserMailList {
	RemoteMailListBase  remoteMailList = null;
	
	public String getMailAddress(String userName, String type)
	{
		// Stays the empty string when there is no stub or when the remote call fails.
		String address = "";
		try {
			if(remoteMailList != null)
				address = remoteMailList.getMailAddress(userName,type);
		}
		catch(ConnectException e){
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch(ConnectIOException e){
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return address;
	}
	
	public Enumeration getAllMailAddresses(String userName)
	{
		Vector addresses = null;
		try {
			if(remoteMailList != null)
				addresses = remoteMailList.getAllMailAddresses(userName);
		}
		catch(ConnectException e){
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch(ConnectIOException e){
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		// A null from the remote side, or a failed call, becomes an empty Vector, so callers
		// always get a non-null Enumeration.
		if(addresses == null)
			addresses = new Vector();
		return addresses.elements();		
	}
	
	public JRRemoteMailList(String host, int port){
		try{
		    remoteMailList = (RemoteMailListBase) RemoteObjectFactory.getRemoteObject(host,port,"UserMailList");
		}
		catch(Exception ex){
			ServiceLogger.logError(ex);
		}
	}

    /**
     * Uses the same fallback rules as getAllMailAddresses, but selects addresses by company and
     * viewer group.
     */
    public Enumeration getGroupMailAddresses(String company,String viewerGroup){
		Vector addresses = null;
		try {
			if(remoteMailList != null)
				addresses = remoteMailList.getGroupMailAddresses(company,viewerGroup);
		}
		catch(ConnectException e){
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch(ConnectIOException e){
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}
		catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		if(addresses == null)
			addresses = new Vector();
		return addresses.elements();
	}	
}
