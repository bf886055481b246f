/* Stand-in for sun.rmi.transport.proxy.RMIMasterSocketFactory (a JDK-internal class, gone from JDK 17): plain direct TCP sockets, without the old HTTP tunnelling fallback. */
package sun.rmi.transport.proxy;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

public class RMIMasterSocketFactory extends RMISocketFactory {
    public Socket createSocket(String host, int port) throws IOException {
        return new Socket(host, port);
    }

    public ServerSocket createServerSocket(int port) throws IOException {
        return new ServerSocket(port);
    }
}
