/*
 * Lazily creates one MBeanServer whose default domain is serverName and hands it out through
 * getMBeanServer.
 */
package jet.server.monitor.jmx.utils;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;

import jet.server.monitor.api.jmx.MBeanServerFinder;

/**
 * MBeanServerFinderImpl
 */
public class MBeanServerFinderImpl implements MBeanServerFinder {

    /**
     * the MBeanServer
     */
    private MBeanServer mBeanServer;

    /**
     * the singleton instance
     */
    private static MBeanServerFinderImpl instance;

    /**
     * default domain of the MBeanServer
     */
    private static String serverName = "JREntServer_MBeanServerImpl";

    private MBeanServerFinderImpl() {
        // create the MBeanServer with its default domain
        try {
            // If createMBeanServer throws, the error is only printed and the field stays null.
            // getMBeanServer then returns null for the life of this instance.
            this.mBeanServer = MBeanServerFactory.createMBeanServer(serverName);
        } catch (Throwable e) {
            e.printStackTrace(System.err);
        }
    }
    
    public MBeanServer getMBeanServer() {
        return mBeanServer;
    }

    /**
     * @return the instance
     */
    public static MBeanServerFinderImpl getInstance() {
        // The instance is created on the first call and reused by every later call.
        if(instance == null) {
            instance = new MBeanServerFinderImpl();
        }
        return instance;
    }
}
