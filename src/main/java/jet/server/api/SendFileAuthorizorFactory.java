package jet.server.api;

import jet.server.jrserver.JRSendFileAuthorizor;
import jet.server.log.ServiceLogger;

/**
 * This class is called to get a SendFileAuthorizor instance.
 * A JRSendFileAuthorizor instance will be returned if the JVM
 * system property naming the authorizor class is not set. If the
 * class named in it can't be loaded, the error is logged and null
 * is returned.
 */
public class SendFileAuthorizorFactory {
	private static SendFileAuthorizor sharedAuthorizor = null;
	
	/**
	 * Caches the first instance it creates. If the named class fails to load, the error is logged,
	 * null is returned, and loading is tried again on the next call. There is no synchronization.
	 */
	public static SendFileAuthorizor getInstance () {
		if (sharedAuthorizor == null) {
			String cls = System.getProperty("com.mirevo.sendfileAuth");
			if (cls != null) {
				try {
					// The class must have a public no-argument constructor and implement
					// SendFileAuthorizor. Otherwise the cast or the instantiation throws.
					sharedAuthorizor = (SendFileAuthorizor) Class.forName(cls).newInstance();
				} catch (Throwable t) {
					ServiceLogger.logError(t);
				}
			} else {
				sharedAuthorizor = new JRSendFileAuthorizor();
			}
		}
		
		return sharedAuthorizor;
	}
}
