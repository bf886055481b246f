/* Stand-in for javax.comm (the Java serial port API, not served here): this machine has no serial fax modem, so no port is ever found. Written from this project's calls. */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class CommPort {
    public abstract InputStream getInputStream() throws IOException;

    public abstract OutputStream getOutputStream() throws IOException;

    public abstract void enableReceiveTimeout(int timeout) throws UnsupportedCommOperationException;

    public abstract void close();
}
