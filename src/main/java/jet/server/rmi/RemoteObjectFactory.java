/*
 * Keeps one process-wide RMI setup in static state. init installs the custom socket factory unless
 * this is a monitor server, loads the shared secret, reuses or creates a registry on the given
 * port, and binds the single proxy under a fixed name. Callers then register objects with the
 * proxy, and some are also bound directly in the registry. Clients fetch objects through the
 * proxy, locally or at a remote host and port, by sending the secret. quit unbinds everything,
 * unexports the registry and releases the proxy, so init can run again.
 */
package jet.server.rmi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.security.SecureRandom;
import java.util.Vector;

import jet.server.log.ServiceLogger;

/**
 * RMI object factory, which used to create and register remote object.
 * @see	   jet.server.rmi.RemoteObjectProxy
 * @see	   jet.server.rmi.RemoteObjectProxyImpl
 */
public class RemoteObjectFactory {
	/**
	 * Looked up under the bin directory of the home path, only when no other source supplies a
	 * secret.
	 */
	private static String authFileName = "rmi.auth";
	/**
	 * Set through setAuthFile; it is tried after both system properties.
	 */
	private static String authFile = null;
	
	private static RemoteObjectProxyImpl proxy = null;
	private static Registry registry = null;
	/**
	 * Secret bytes (a byte[] or null) handed to the proxy and sent with every lookup; null means
	 * no secret is configured.
	 */
	private static Object authInfo = null;
	private static boolean started = false;
	/**
	 * Names bound directly in the registry by register with isJRStandardObject true; the list is
	 * created only at the end of a successful init.
	 */
	private static Vector registeredNames = null;
	/**
	 * When true, init leaves the JVM-wide RMI socket factory unchanged, so it must be set before
	 * init.
	 */
	private static boolean monitorServer = false;
	
	public static void setIsMonitorServer(boolean isMonitorServer) {
		monitorServer = isMonitorServer;
	}

	/**
	 * Joins the signed decimal value of each byte with commas, e.g. {1,-2,3} gives "1,-2,3"; an
	 * empty array gives "".
	 */
	private static String bytesToString(byte[] data) {
		StringBuffer sb = new StringBuffer();
		
		for(int i=0; i < data.length; i++) {
			sb.append(data[i]);
			sb.append(",");
		}
		
		if (sb.length() > 0)
			return sb.substring(0, sb.length() - 1);
		else
			return "";
	}
	
	public static void setAuthFile(String fileName) {
		authFile = fileName;
	}
	
	/**
	 * The secret is cleared even when RMI never started. A failing unbind is logged and ends the
	 * unbind loop, and unexporting the registry is then tried on its own.
	 */
	public static void quit() {
		authInfo = null;
		if (!started)
			return;
		
		try {
			registry.unbind("JReportRemoteObjectProxy");

			for (int i = 0; i < registeredNames.size(); i++) {
				registry.unbind((String)registeredNames.elementAt(i));
			}
		} catch (Exception	e) {
		    if (ServiceLogger.isLoggable(2, 3))
		        ServiceLogger.logError(e, 3);			
		}
		
		try {
			if (registry != null) {
				UnicastRemoteObject.unexportObject(registry, true);
			}			
		} catch (Exception e) {
			ServiceLogger.logDebug("NoSuchObjectException, Object not export: " + registry);
		}
		
		proxy = null;
		// Unexports the proxy and every object it holds, and clears its singleton so the next init
		// builds a new proxy with the current secret.
		RemoteObjectProxyImpl.releaseInstance();
		registry = null;
		registeredNames.removeAllElements();
		registeredNames = null;
		
		started = false;
	}
	
	/**
	  * check is RMI started.
	  * 
	  * @return true: has started, otherwise, false.
	  */
	public static boolean isStartedRMI() {
		return started;
	}
	
	/**
	 * The name is always removed from the proxy, but it is unbound from the registry only if
	 * register bound it there; proxy and registeredNames must already be set by init.
	 */
	public static void unregister(String name) {
		proxy.unregister(name);
		if (registeredNames.contains(name)) {
			try {
				registry.unbind(name);
			} catch (Exception e) {
				if (ServiceLogger.isLoggable(2, 2))
					ServiceLogger.logError(e, 2);
			}
		}
	}
	
	/**
	 * Once started with a secret, that secret is kept; otherwise it is reloaded from its sources
	 * on each call.
	 */
	public static void initAuthInfo(String jrHome) {
		 if (started && authInfo != null)	 {
		 	return;
		 } else {
		 	authInfo = loadAuthInfo(jrHome);
		 }
	}
	
	/**
	 * A failed authorisation and an unknown name both come back from the proxy as null, so both
	 * raise the same exception.
	 */
	public static Remote getRemoteObject(String name) 
			throws RemoteException {
		Remote remoteObject = proxy.getRemoteObject(name, authInfo);
		
		if (remoteObject == null)
		    throw new RemoteException("No such remote object: " + name);
		
		return remoteObject;
	}
	
	
	/**
	 * The remote proxy checks this process's local secret, so both servers must hold the same
	 * secret bytes.
	 */
	public static Remote getRemoteObject(String host, int port, String name)
			throws MalformedURLException, NotBoundException, RemoteException{
	    RemoteObjectProxy remoteProxy = (RemoteObjectProxy)Naming.lookup("//" + host + ":" + port + "/" + "JReportRemoteObjectProxy");
	    Remote remoteObject = remoteProxy.getRemoteObject(name, authInfo);
	    
	    if (remoteObject == null) 
		      throw new NotBoundException("//" + host + ":"  + port + "/" + name);
	    else
	    	return remoteObject;	    
	}
	
	public static void register(String name, Remote remoteObject) {
		register(name, remoteObject, false);
	}
	
	/**
	 * Objects always go into the proxy; standard objects are also bound by name in the registry. A
	 * duplicate name makes bind fail, which is logged, and the name is then not recorded.
	 */
	public static void register(String name, Remote remoteObject, boolean isJRStandardObject) {
		proxy.register(name, remoteObject);
		if (isJRStandardObject) {
			try {
				registry.bind(name, remoteObject);
				registeredNames.addElement(name);
			} catch (Exception e) {
                ServiceLogger.logError(e);
			}
		}
	}
	
	/**
	 * Does nothing once started. If a registry step fails, the error is logged and started stays
	 * false, but the proxy and secret are already set, and a later init gets the same proxy
	 * instance back.
	 */
	public static void init(int port, String jrHome) {
		if (started)
			return;
		
		if (!monitorServer) {
			try {
				// The factory is global to the JVM and can be set only once; a second attempt
				// throws IOException, which is logged.
				RMISocketFactory.setSocketFactory(new JRRMISocketFactory());
			} catch (IOException e) {
			    ServiceLogger.logError("RMI socket factory has already set.");
			} catch (SecurityException e) {
			    ServiceLogger.logError("security manager exists and it doesn't allow set socket factory.");
			}
		}
		
		initAuthInfo(jrHome);
		
		proxy = RemoteObjectProxyImpl.newInstance(authInfo);
		
		try {
			// getRegistry only builds a stub without connecting, so list() is the real probe; a
			// RemoteException there leads to creating a registry in this process.
			registry = LocateRegistry.getRegistry(port);
			try {
				registry.list();
			} catch (RemoteException e) {
				registry = LocateRegistry.createRegistry(port);
				registry.list();
			}
			
			// bind fails if the name is already bound, for example by another process using the
			// same registry, and init then returns without starting.
			registry.bind("JReportRemoteObjectProxy", proxy);
		} catch (Exception e) {
		    ServiceLogger.logError(e);
			return;
		}
		
		registeredNames = new Vector();
		
		started = true;
	}
	
	/**
	 * Builds a token from 32 random bytes and records it in the proxy, where one successful
	 * MonitorCounter lookup uses it up. init must have run first, since this needs the proxy.
	 */
	public static String getRandomAuthString() {
		byte data[] = new byte[32];
		SecureRandom randomGenerator = new SecureRandom();
		
		randomGenerator.nextBytes(data);
		String result = bytesToString(data);
		proxy.addToken(result);
		return result;
	}
	
	/**
	 * Sources in order: the jrs.rmi.auth_string property as ISO-8859-1 bytes, otherwise the file
	 * named by jrs.rmi.auth_file, then the setAuthFile file, then bin/rmi.auth under jrHome. Each
	 * later source is tried only while data is still null.
	 */
	private static Object loadAuthInfo(String jrHome) {
		byte[] data = null;
		String authString = System.getProperty("jrs.rmi.auth_string");
				
		if (authString == null) {
			String fileName = System.getProperty("jrs.rmi.auth_file");
			if (fileName != null) {
				data = readFile(fileName);
			}
		} else {
			try {
				data = authString.getBytes("8859_1");
			} catch (UnsupportedEncodingException e) {
				if (ServiceLogger.isLoggable(2, 3))
                    ServiceLogger.logError(e, 3);
			}
		}
		
		if (data == null && authFile != null)
			data = readFile(authFile);
		
		if (data == null) {
			// For example, /opt/jr becomes /opt/jr/, so the file read is /opt/jr/bin/rmi.auth.
			if (!jrHome.endsWith(File.separator)) {
				jrHome = jrHome + File.separator;
			}
			data = readFile(jrHome + "bin" + File.separator + authFileName);
		}
		
		return data;
	}
	
	/**
	 * Returns the bytes of one read call of at most 1024 bytes: a 10-byte file gives a 10-byte
	 * array, and a larger read gives the whole buffer. A missing path, a directory, an empty file
	 * or a read error gives null.
	 */
	private static byte[] readFile(String fileName) {
		byte[] data = null;
		File file = new File(fileName);
		
		if (file.exists() && file.isFile()) {
			try {
				FileInputStream fileInput = new FileInputStream(file);
				byte[] _data = new byte[1024];
				
				int count = fileInput.read(_data);
				
				if (count != -1) {
					if (count < 1024) {
						data = new byte[count];
						System.arraycopy(_data, 0, data, 0, count);
					} else {
						data = _data;
					}
				}
			} catch (Exception e) {				
				if (ServiceLogger.isLoggable(2, 3))
                    ServiceLogger.logError(e, 3);
			}
		} else {
			if (ServiceLogger.isLoggable(2, 3))
		        ServiceLogger.logError("can not read authentication information from file " + fileName);
		}
		return data;
	}
}
