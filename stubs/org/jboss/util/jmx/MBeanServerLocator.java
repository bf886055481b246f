/* Stand-in for org.jboss.util.jmx (an old JBoss host server's locator, not served): there is no old JBoss server here. */
package org.jboss.util.jmx;

import javax.management.MBeanServer;

public class MBeanServerLocator {
    private MBeanServerLocator() {
    }

    public static MBeanServer locate() {
        // Always throws here, unlike JBoss, which returns its server's MBeanServer.
        throw new IllegalStateException("not running inside a JBoss server");
    }
}
