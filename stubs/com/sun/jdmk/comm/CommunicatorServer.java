/* Stand-in for com.sun.jdmk.comm (the JMX management kit, not served): a small HTML adaptor that lists the MBeans of the server it is registered in. Written from this project's calls. */
package com.sun.jdmk.comm;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/** Accepts connections on its port in a thread of its own and hands each to serve. */
public abstract class CommunicatorServer implements CommunicatorServerMBean, MBeanRegistration, Runnable {
    private int port;
    private ServerSocket socket;
    protected MBeanServer mbeanServer;

    protected CommunicatorServer(int port) {
        this.port = port;
    }

    public int getPort() {
        return socket != null ? socket.getLocalPort() : port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public synchronized boolean isActive() {
        return socket != null;
    }

    public synchronized void start() {
        if (socket != null)
            return;
        try {
            socket = new ServerSocket(port);
        } catch (IOException e) {
            throw new IllegalStateException("can't listen on port " + port + ": " + e.getMessage());
        }
        Thread t = new Thread(this, getClass().getName() + ":" + port);
        t.setDaemon(true);
        t.start();
    }

    public synchronized void stop() {
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
        }
        socket = null;
    }

    public void run() {
        ServerSocket s = socket;
        while (s != null && !s.isClosed()) {
            try (Socket client = s.accept()) {
                serve(client);
            } catch (IOException e) {
                // closed by stop, or a client went away
            }
        }
    }

    protected abstract void serve(Socket client) throws IOException;

    public ObjectName preRegister(MBeanServer server, ObjectName name) {
        mbeanServer = server;
        return name;
    }

    public void postRegister(Boolean done) {
    }

    public void preDeregister() {
        stop();
    }

    public void postDeregister() {
    }
}
