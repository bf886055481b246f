/*
 * Server-side RMI object that wraps a local UserMailList and serves it through the
 * RemoteMailListBase interface. As a UnicastRemoteObject it is exported when constructed, so it is
 * reachable once the constructor returns. Single-address lookups pass straight through to the
 * wrapped list.
 */
package jet.server.jrc;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Vector;

import jet.server.api.UserMailList;
import jet.server.intf.jrs.RemoteMailListBase;

public class JRRemoteMailListBase extends UnicastRemoteObject implements RemoteMailListBase{
	UserMailList mailList=null;
	public String getMailAddress(String userName, String type) 
	throws RemoteException{
		return mailList.getMailAddress(userName,type);
	}
	
	public Vector getAllMailAddresses(String userName)
	throws RemoteException{
		// Copies the enumeration into a new Vector in the same order, so the result can be sent to
		// remote callers by value; an empty enumeration yields an empty Vector.
		Vector addresses = new Vector();
		Enumeration enu = mailList.getAllMailAddresses(userName);
		while(enu.hasMoreElements()) {
			addresses.addElement(enu.nextElement());
		}
		return addresses;
	}
	
	public JRRemoteMailListBase(UserMailList mail)
	throws RemoteException{
		mailList = mail;
	}

	public Vector getGroupMailAddresses(String company, String viewerGroupID)
	throws RemoteException{
	    Vector addresses = new Vector();
		Enumeration enu = mailList.getGroupMailAddresses(company,viewerGroupID);
		while(enu.hasMoreElements()) {
			addresses.addElement(enu.nextElement());
		}
		return addresses;
	}
}
