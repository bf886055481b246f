/*
 * Supplies RMI server and client sockets through the inherited master socket factory, but when a
 * server socket is asked for on port 0 it uses a port read once from the server settings instead.
 */
package jet.server.rmi;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import jet.server.ServerEnv;

import sun.rmi.transport.proxy.RMIMasterSocketFactory;

public class JRRMISocketFactory extends RMIMasterSocketFactory {

    static int fixedPort = 0;  // 0 means random port

    static {
        // This runs once at class load, so a non-numeric setting makes the class fail to
        // initialise.
        fixedPort = Integer.parseInt(ServerEnv.getRMIServerFixedPort());
    }

    public ServerSocket createServerSocket(int port) throws IOException {
        int usePort = port;
        // If the configured value is also 0, port 0 is passed on and the superclass picks the port
        // as usual.
        if (port == 0)
            usePort = fixedPort;

        return super.createServerSocket(usePort);
    }

    public Socket createSocket(String host, int port) throws IOException {
        return super.createSocket(host, port);
    }
}
