/*
 * Fetches the WebLogic MBeanServer once, at construction, via a JNDI lookup of the local
 * MBeanHome, and hands it out through getMBeanServer.
 */
package jet.server.monitor.jmx.utils.external;

import javax.management.MBeanServer;
import javax.naming.Context;
import javax.naming.InitialContext;

import jet.server.monitor.api.jmx.MBeanServerFinder;

import weblogic.management.MBeanHome;

public class WebLogicMBeanServerFinderImpl implements MBeanServerFinder {

	private MBeanServer mBeanServer = null;

	public WebLogicMBeanServerFinderImpl() {
		try {
			// Needs a JNDI environment that binds "weblogic.management.home.localhome"; a failed
			// lookup or cast is printed and leaves the server null.
			Context ctx = new InitialContext();
			MBeanHome mBeanHome = (MBeanHome) ctx
					.lookup("weblogic.management.home.localhome");
			mBeanServer = mBeanHome.getMBeanServer();
		} catch (Throwable e) {
			System.err
					.println("Can't obtain WebLogic Server's MBeanServer Agent!");
			e.printStackTrace(System.err);
		}
	}

	public MBeanServer getMBeanServer() {
		return mBeanServer;
	}
}
