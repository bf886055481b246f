/*
 * Takes the MBeanServer from WebSphere's admin service MBean factory once, at construction, and
 * returns it from getMBeanServer.
 */
package jet.server.monitor.jmx.utils.external;

import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.websphere.management.MBeanFactory;

import javax.management.MBeanServer;

import jet.server.monitor.api.jmx.MBeanServerFinder;

public class WebSphereMBeanServerFinderImpl implements MBeanServerFinder {

	private MBeanServer mBeanServer = null;

	public WebSphereMBeanServerFinderImpl() {
		try {
			// If the factory or its server can't be reached, the error is printed and
			// getMBeanServer returns null.
			MBeanFactory factory = AdminServiceFactory.getMBeanFactory();
			mBeanServer = factory.getMBeanServer();
		} catch (Throwable e) {
			System.err
					.println("Can't obtain WebSphere Server's MBeanServer Agent!");
			e.printStackTrace(System.err);
		}
	}

	public MBeanServer getMBeanServer() {
		return mBeanServer;
	}

}
