/*
 * Registers one JVM shutdown hook that stops the HTTP side and then JREntServer, logging any
 * failure.
 */
package jet.server;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;

/**
 * Thread registered as a JVM shutdown hook. It shuts the server down.
 *
 */
public class ShutdownThread extends Thread {

	private static ShutdownThread hookInstance = null;
	
	public static void registerShutdownHook() throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException{
        if (hookInstance == null) {
            hookInstance = new ShutdownThread();
        	Class[] cns = {Thread.class};
	        Object[] objs = {hookInstance};
 	        // addShutdownHook is found and invoked through reflection.
 	        Method m = Runtime.getRuntime().getClass().getMethod("addShutdownHook", cns);
	        m.invoke(Runtime.getRuntime(), objs);
	    }
	}

	public void run() {
		try {
			HttpUtil.shutdownServer();
			JREntServer.shutdownServer();
		}catch(Throwable e) {
			ServiceLogger.logError(e);
		}
	}
}
