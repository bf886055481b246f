package jet.ie;

import java.io.ByteArrayInputStream;

import jet.util.RandomAccessable;

/**
 * A byte array input stream whose random access methods are stubs.
 */
class RandomByteArrayInputStream extends ByteArrayInputStream implements RandomAccessable {
    /**
     * Random access is not supported: seek does nothing, and skipBytes, getPosition and length
     * return -1.
     */
    public int skipBytes(int count) {
        return -1;
    }

    public RandomByteArrayInputStream(byte data[]) {
        super(data);
    }
    
    public void seek(long pos) {
    }
    
    public long getPosition() {
        return -1;
    }
    
    public long length() {
        return -1;
    }
}
