/* Stand-in for javax.comm (the Java serial port API, not served here): this machine has no serial fax modem, so no port is ever found. Written from this project's calls. */
package javax.comm;

public class PortInUseException extends Exception {
    public PortInUseException(String message) {
        super(message);
    }
}
