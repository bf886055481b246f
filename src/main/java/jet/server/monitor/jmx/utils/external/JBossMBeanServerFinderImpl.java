/*
 * Locates the JBoss MBeanServer once, in the constructor, and returns that same reference from
 * every getMBeanServer call.
 */
package jet.server.monitor.jmx.utils.external;

import javax.management.MBeanServer;

import jet.server.monitor.api.jmx.MBeanServerFinder;

import org.jboss.mx.util.MBeanServerLocator;

public class JBossMBeanServerFinderImpl implements MBeanServerFinder {

	private MBeanServer mBeanServer = null;

	public JBossMBeanServerFinderImpl() {
		try {
			// Tries the JBoss-specific locator and then the generic one. If either throws, it
			// falls back to the locator in org.jboss.util.jmx. When that also fails, both traces
			// are printed and the server stays null.
			mBeanServer = MBeanServerLocator.locateJBoss();
			if (mBeanServer == null) {
				mBeanServer = MBeanServerLocator.locate();
			}
		} catch (Throwable e) {
			try {
				mBeanServer = org.jboss.util.jmx.MBeanServerLocator.locate();
			} catch (Throwable t) {
				System.err
						.println("Can't obtain JBoss Server's MBeanServer Agent!");
				e.printStackTrace(System.err);
				t.printStackTrace(System.err);
			}
		}
	}

	public MBeanServer getMBeanServer() {
		return mBeanServer;
	}

}
