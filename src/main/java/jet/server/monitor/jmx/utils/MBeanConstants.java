package jet.server.monitor.jmx.utils;

/**
 * Names shared by the monitor's MBeans.
 */
public interface MBeanConstants {
}
