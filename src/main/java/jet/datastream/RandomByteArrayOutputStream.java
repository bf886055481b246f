/*
 * Byte-array output stream typed as RandomAccessable; writes collect in memory as usual, seek is a
 * no-op, and skipBytes, getPosition and length all return -1.
 */
package jet.datastream;

import java.io.ByteArrayOutputStream;

import jet.util.RandomAccessable;

/**
 * A fake subclass of ByteArrayOutputStream that implements RandomAccessable.
 */
public class RandomByteArrayOutputStream extends ByteArrayOutputStream implements RandomAccessable {

    public int skipBytes(int i) {
        return -1;
    }

    public RandomByteArrayOutputStream(int size) {
        super(size);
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
