package jet.server.monitor.api.jmx;

import javax.management.MBeanServer;

/**
 * Finds the MBean server that the monitor's MBeans are registered with: the platform's own, or
 * the one of the application server the report server runs in.
 */
public interface MBeanServerFinder {
	MBeanServer getMBeanServer();
}
