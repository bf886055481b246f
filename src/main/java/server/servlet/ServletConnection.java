/*
 * Describes the connection a servlet is served over: input and output byte streams, remote and
 * server identity, server port, and a mapping from a path to a real one.
 */
package server.servlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ServletConnection {
    public InputStream  getInputStream  ()                      throws IOException;
    public OutputStream getOutputStream ()                      throws IOException;
    public String       getRemoteHost   ();
    public String       getServerName   ();
    public String       getRemoteAddr   ();
    public String       getRealPath     (String path);
    public int          getServerPort   ();
}
