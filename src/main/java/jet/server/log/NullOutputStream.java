package jet.server.log;

import java.io.OutputStream;

/**
 * This class provides an OutputStream for the common pattern of
 * ignoring all bytes written to it.
 */

class NullOutputStream
        extends OutputStream {

    /**
     * Every byte is discarded. Array writes reach this method one byte at a time through
     * OutputStream's default methods.
     */
    public void write(int b) { }

}
