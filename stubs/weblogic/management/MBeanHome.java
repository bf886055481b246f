/* Stand-in for weblogic.management (the WebLogic host server's API): the home is found only inside a running WebLogic server, never here. */
package weblogic.management;

import javax.management.MBeanServer;

/**
 * Declares only getMBeanServer, unlike WebLogic's MBeanHome, which declares more.
 */
public interface MBeanHome {
    MBeanServer getMBeanServer();
}
