/* Stand-in for com.ibm.websphere.management (the WebSphere host server's API): there is no WebSphere admin service here. */
package com.ibm.websphere.management;

import javax.management.MBeanServer;

public interface MBeanFactory {
    MBeanServer getMBeanServer();
}
