/*
 * Obtains an MBeanServer once, at construction, from Tomcat's own MBeanUtils.createServer and
 * hands it out through getMBeanServer.
 */
package jet.server.monitor.jmx.utils.external;

import javax.management.MBeanServer;

import jet.server.monitor.api.jmx.MBeanServerFinder;

import org.apache.catalina.mbeans.MBeanUtils;

public class TomcatMBeanServerFinderImpl implements MBeanServerFinder {

	private MBeanServer mBeanServer = null;

	public TomcatMBeanServerFinderImpl() {
		try {
			mBeanServer = MBeanUtils.createServer();
		} catch (Throwable e) {
			System.err
					.println("Can't obtain Tomcat Server's MBeanServer Agent!");
			e.printStackTrace(System.err);
		}
	}

	public MBeanServer getMBeanServer() {
		return mBeanServer;
	}

}
