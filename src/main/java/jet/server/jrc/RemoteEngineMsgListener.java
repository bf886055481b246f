package jet.server.jrc;

import java.io.Serializable;
import java.rmi.Remote;

import jet.rptengine.EngineMsgListener;

/**
 * Defining the behaviors which are notified from report engine instance. 
 * Because this interface is possible to be accessed across JVM, it should, not only 
 * extend EngineMsgListener, but also extend java.rmi.Remote and java.io.Serializable
 *
 */
public interface RemoteEngineMsgListener extends EngineMsgListener, Remote, Serializable {

	/**
	 * Called with the failing thread's name when that thread throws. This method declares no
	 * RemoteException.
	 */
	public void ThreadException(String ThrdName, Throwable thrd) ;

}
