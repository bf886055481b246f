/*
 * An OutputStream that collects written bytes in memory as characters, one char per byte.
 * getString returns them with no charset decoding.
 */
package jet.util;

import java.io.IOException;
import java.io.OutputStream;

public class StringOutputStream extends OutputStream {
    StringBuffer b = new StringBuffer();

    public String getString() {
	return b.toString();
    }

    @Override
    public void write(int s) throws IOException {
	b.append((char) s);
    }

    @Override
    public void write(byte[] s) throws IOException {
	write(s, 0, s.length);
    }

    @Override
    public void write(byte[] s, int off, int len) throws IOException {
	int c = off + len;
	for (int i = off; i < c; i++) {
	    // Masking gives 0..255, so byte -1 becomes char 255 rather than a negative value.
	    write(s[i] & 0xff);
	}
    }

    public void empty() {
	b = new StringBuffer();
    }

    @Override
    public void flush() {

    }

}
