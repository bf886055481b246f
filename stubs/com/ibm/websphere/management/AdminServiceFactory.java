/* Stand-in for com.ibm.websphere.management (the WebSphere host server's API): there is no WebSphere admin service here. */
package com.ibm.websphere.management;

public class AdminServiceFactory {
    private AdminServiceFactory() {
    }

    public static MBeanFactory getMBeanFactory() {
        // Always throws here, unlike WebSphere, which returns its server's MBean factory.
        throw new IllegalStateException("not running inside a WebSphere server");
    }
}
