/*
 * Presents a RandomInputable as if it started at a base offset. The constructor seeks the
 * underlying input to off, seek adds off, and getPosition and length subtract it. Other calls are
 * forwarded, most of them while holding rin's lock, so wrappers that share one underlying input do
 * not interleave inside a single operation. All wrappers on the same rin still share one file
 * pointer, so a wrapper should seek again after another wrapper has moved it.
 */
package jet.util;

import java.io.IOException;

public class BlockRAInput implements RandomInputable {
    private RandomInputable rin;
    /**
     * Absolute position in rin that this view treats as position 0.
     */
    private long		    off;
    /**
     * Length given at construction; the shorter constructors pass -1.
     */
    private long		    len;

    /**
     * Relative moves need no offset adjustment.
     */
    public int skipBytes(int n) throws IOException {
        synchronized(rin) {
            return rin.skipBytes(n);
        }
    }

    public void close() throws IOException {
        synchronized(rin) {
            rin.close();
        }
    }

    public boolean readBoolean() throws IOException {
        synchronized(rin) {
            return rin.readBoolean();
        }
    }

    public byte readByte() throws IOException {
        synchronized(rin) {
            return rin.readByte();
        }
    }

    public int readUnsignedByte() throws IOException {
        synchronized(rin) {
            return rin.readUnsignedByte();
        }
    }

    public float readFloat() throws IOException {
        synchronized(rin) {
            return rin.readFloat();
        }
    }

    public long readLong() throws IOException {
        return rin.readLong();
    }

    /**
     * Seeks immediately, so reading can start without a call to seek. This first seek is made
     * without taking rin's lock.
     */
    public BlockRAInput(RandomInputable rin, long offs, long lens)
    throws IOException {
        this.rin = rin;
        off = offs;
        len = lens;
        rin.seek(offs);
    }


    public int read() throws IOException {
        synchronized(rin) {
            return rin.read();
        }
    }

    public int read(byte[] buff, int offs, int lens) throws IOException {
        synchronized(rin) {
            return rin.read(buff, offs, lens);
        }
    }

    public int read(byte[] buff) throws IOException {
        synchronized(rin) {
            return rin.read(buff);
        }
    }

    public void readFully(byte[] buff) throws IOException {
        synchronized(rin) {
            rin.readFully(buff);
        }
    }

    public void readFully(byte[] buff, int offs, int lens) throws IOException {
        synchronized(rin) {
            rin.readFully(buff, offs, lens);
        }
    }

    public short readShort() throws IOException {
        synchronized(rin) {
            return rin.readShort();
        }
    }

    public int readUnsignedShort() throws IOException {
        synchronized(rin) {
            return rin.readUnsignedShort();
        }
    }

    public double readDouble() throws IOException {
        synchronized(rin) {
            return rin.readDouble();
        }
    }

    public BlockRAInput(RandomInputable rin, long offs) throws IOException {
        this(rin, offs, -1);
    }

    /**
     * Offset 0 makes positions in this view match rin's own positions.
     */
    public BlockRAInput(RandomInputable rin) throws IOException {
        this(rin, 0L, -1);
    }

    public void saveTo(String fileTo) throws IOException {
        synchronized(rin) {
            rin.saveTo(fileTo);
        }
    }

    public String readLine() throws IOException {
        synchronized (rin) {
            return rin.readLine();
        }
    }

    /**
     * e.g. with off 100, seek(20) moves rin to absolute position 120.
     */
    public void seek(long p) throws IOException {
        synchronized(rin) {
            rin.seek(off + p);
        }
    }

    public char readChar() throws IOException {
        synchronized(rin) {
            return rin.readChar();
        }
    }

    /**
     * Reverses seek: absolute position 120 reads back as 20 when off is 100.
     */
    public long getPosition() throws IOException {
        synchronized(rin) {
            return rin.getPosition() - off;
        }
    }

    public String readUTF() throws IOException {
        synchronized (rin) {
            return rin.readUTF();
        }
    }

    public int readInt() throws IOException {
        synchronized(rin) {
            return rin.readInt();
        }
    }

    /**
     * Reports the bytes from off to the end of rin, independent of len.
     */
    public long length() throws IOException {
        synchronized(rin) {
            return rin.length() - off;
        }
    }
}
