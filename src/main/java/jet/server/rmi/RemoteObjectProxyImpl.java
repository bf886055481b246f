/*
 * Holds named remote objects behind one exported proxy and hands them out only to callers whose
 * credential passes the check. newInstance creates a single instance with the secret bytes and
 * keeps it in a static field. releaseInstance unexports that instance together with every object
 * it holds. Names starting with MonitorCounter are checked against one-use tokens added by
 * addToken; all other names are checked against the secret.
 */
package jet.server.rmi;

import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.log.ServiceLogger;

/**
 * This class is used by jr standard service started with rmi.
 * @see	   jet.server.rmi.RemoteObjectProxy
 * @see	   jet.server.rmi.RemoteObjectFactory
 */
public class RemoteObjectProxyImpl extends UnicastRemoteObject implements RemoteObjectProxy {
	private static RemoteObjectProxyImpl instance = null;
	private byte[] authToken = null;
	private Hashtable remoteObjects = null;
	private Vector tokens = null;
	
	/**
	 * With no secret, only a null credential passes. With a secret, the credential must be a
	 * byte[] of equal length and contents, e.g. secret {1,2} accepts {1,2} but refuses {1,3} and
	 * {1,2,3}; any other type is logged and refused.
	 */
	private boolean isAuthorized(String objectName, Object authObject) {
		boolean result = false;
		
		if (objectName.startsWith("MonitorCounter")) {
			// contains compares with equals, so an equal string matches, and removing the token
			// lets it pass only once.
			if (tokens.contains(authObject)) {
				result = true;
				tokens.remove(authObject);
			}
		} else if (authToken == null) {
			if (authObject == null)
				result = true;
		} else {
			if (authObject != null) {
				try {	
					byte[] authData = (byte[])authObject;
					if (authToken.length == authData.length) {
						int i = 0;
						
						for (i = 0; i < authData.length; i++) {
							if (authToken[i] != authData[i])
								break;
						}
						
						// The loop leaves i equal to the length only when no byte differed.
						if (i >= authData.length)
							result = true;
					}
				} catch (ClassCastException e) {					
				    if (ServiceLogger.isLoggable(2, 3))
				        ServiceLogger.logError(e, 3);
				}
			}
		}
		
		return result;
	}
	
	private RemoteObjectProxyImpl(Object info) throws RemoteException {
		remoteObjects = new Hashtable(12);
		tokens = new Vector();
		// The cast throws if info is neither null nor a byte[].
		authToken = (byte[])info;
	}
	
	void addToken(Object object) {
		tokens.addElement(object);
	}
	
	public static RemoteObjectProxyImpl newInstance(Object info) {
	        // Later calls ignore info and return the existing instance, so a new secret takes
	        // effect only after releaseInstance; if construction fails, null is returned.
	        if (instance == null) {
	            try {
                    instance = new RemoteObjectProxyImpl(info);
                } catch (RemoteException e) {
                    ServiceLogger.logError(e);
                }
	        }

		return instance;
	}
	
	private void destroy() {
		Remote remote = null;
		
		if (remoteObjects != null) {
			for (Enumeration enu = remoteObjects.keys();
				enu.hasMoreElements();) {
				String key = (String)enu.nextElement();
				remote = (Remote)remoteObjects.get(key);

				try {
					UnicastRemoteObject.unexportObject(remote, true);
				} catch (NoSuchObjectException e) {
					ServiceLogger.logDebug("NoSuchObjectException, Object not export: " + remote);
				}
			}
		}
		
		try {
			UnicastRemoteObject.unexportObject(this, true);
		} catch (NoSuchObjectException e) {
			ServiceLogger.logDebug("NoSuchObjectException, Object not export: " + this);
		}
		
		instance = null;
		authToken = null;
		remoteObjects.clear();
		remoteObjects = null;
		
		if (tokens != null) {
			tokens.clear();
			tokens = null;
		}
	}
	
	public void unregister(String name) {
		remoteObjects.remove(name);
	}
	
	public Remote getRemoteObject(String name, Object authInfo) 
			throws RemoteException {
		if (isAuthorized(name, authInfo))
			return (Remote)remoteObjects.get(name);
		else
			return null;
	}
	
	public static void releaseInstance() {
		if (instance != null) {
		    instance.destroy();
			instance = null;
		}
	}
	
	public void register(String name, Remote object) {
		remoteObjects.put(name, object);
	}
}
