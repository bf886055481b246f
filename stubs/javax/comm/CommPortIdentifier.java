/* Stand-in for javax.comm (the Java serial port API, not served here): this machine has no serial fax modem, so no port is ever found. Written from this project's calls. */
package javax.comm;

public class CommPortIdentifier {
    public static final int PORT_SERIAL = 1;
    public static final int PORT_PARALLEL = 2;

    private final String name;
    private final int type;

    private CommPortIdentifier(String name, int type) {
        this.name = name;
        this.type = type;
    }

    /** No device is attached to this machine: every name is unknown. */
    public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException {
        // Always throws, where javax.comm returns the named port's identifier.
        throw new NoSuchPortException("no such port: " + portName);
    }

    public String getName() {
        return name;
    }

    public int getPortType() {
        return type;
    }

    public CommPort open(String appName, int timeout) throws PortInUseException {
        throw new PortInUseException(name + " can't be opened");
    }
}
