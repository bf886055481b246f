/*
 * Opens a socket to a server and exposes it through a buffered PrintStream and input stream. It
 * also reads system properties through a per-name cache of whether the security manager allowed
 * access. openServer closes any earlier socket before connecting. closeServer clears all three
 * fields, so serverIsOpen then reports false. The socket read timeout comes from URL.getSoTimeout,
 * the static setting shared with URL.
 */
package jet.net2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Hashtable;

public class NetworkClient {
    /**
     * Maps a property name to TRUE or FALSE once access has been checked; a denial is remembered
     * until resetProperties clears the table.
     */
    private static Hashtable accessCache = new Hashtable();
    protected Socket serverSocket = null;
    public PrintStream serverOutput;
    public InputStream serverInput;

    public static String getSysProp(String str) {
        Boolean boolean1 = (Boolean) accessCache.get(str);
        // Comparing by identity works because only the Boolean.TRUE and Boolean.FALSE constants
        // are ever stored.
        if(boolean1 != null && boolean1 == Boolean.FALSE)
            return null;
        else if(boolean1 == null) {
            SecurityManager securitymanager = System.getSecurityManager();
            if(securitymanager != null)
                try {
                    securitymanager.checkPropertyAccess(str);
                } catch(SecurityException e) {
                    accessCache.put(str, Boolean.FALSE);
                    return null;
                }
            // Only the permission is cached, not the value, so later changes to the property are
            // still read.
            accessCache.put(str, Boolean.TRUE);
        }
        return System.getProperty(str);
    }

    public static String getSysProp(String name, String value) {
        String str = getSysProp(name);
        if(str != null)
            return str;
        else
            return value;
    }

    public static int getSysProp(String name, int value) {
        String str = getSysProp(name);
        if(str == null)
            return value;
        try {
            return Integer.parseInt(str);
        } catch(Throwable e) {
            return value;
        }
    }

    public void openServer(String host, int port) throws IOException, UnknownHostException {
        if(serverSocket != null)
            closeServer();
        serverSocket = doConnect(host, port);
        // Autoflush is on, so println calls push data to the socket without an explicit flush.
        serverOutput = new PrintStream(new BufferedOutputStream(serverSocket.getOutputStream()), true);
        serverInput = new BufferedInputStream(serverSocket.getInputStream());
    }

    public boolean serverIsOpen() {
        return serverSocket != null;
    }

    public NetworkClient(String host, int port) throws IOException {
        serverSocket = null;
        openServer(host, port);
    }

    public NetworkClient() {
        serverSocket = null;
    }

    public static synchronized void resetProperties() {
        accessCache.clear();
    }

    public void closeServer() throws IOException {
        if(!serverIsOpen())
            return;
        serverSocket.close();
        serverSocket = null;
        serverInput = null;
        serverOutput = null;
    }

    protected Socket doConnect(String host, int port) throws IOException, UnknownHostException {
        Socket socket = new Socket(host, port);
        // With the default timeout of 0 a read blocks without limit.
        socket.setSoTimeout(URL.getSoTimeout());
        return socket;
    }

}
