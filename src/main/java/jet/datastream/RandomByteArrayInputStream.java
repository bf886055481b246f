/*
 * Byte-array input stream that also satisfies RandomAccessable; reading works as in
 * ByteArrayInputStream, while seek does nothing and skipBytes, getPosition and length report -1.
 */
package jet.datastream;

import java.io.ByteArrayInputStream;

import jet.util.RandomAccessable;

/**
 * Read-only subclass of ByteArrayInputStream that implements RandomAccessable.
 */
class RandomByteArrayInputStream extends ByteArrayInputStream implements RandomAccessable {

    public int skipBytes(int i) {
        return -1;
    }

    public RandomByteArrayInputStream(byte[] buf) {
        super(buf);
    }

    public void seek(long l) {
    }

    public long getPosition() {
        return -1;
    }

    public long length() {
        return -1;
    }
}
