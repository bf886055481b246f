/* Stand-in for com.sun.jdmk.comm (the JMX management kit, not served): a small HTML adaptor that lists the MBeans of the server it is registered in. Written from this project's calls. */
package com.sun.jdmk.comm;

public interface CommunicatorServerMBean {
    int getPort();

    void setPort(int port);

    boolean isActive();

    void start();

    void stop();
}
