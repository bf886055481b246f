package jet.ie;

import java.io.IOException;
import java.io.InputStream;

import jet.util.RandomInputable;

/**
 * An InputStream view of a RandomInputable that reports at most size bytes through available(). A
 * block read returning 0 is treated as end of stream, after which available() returns 0; a single
 * byte read returns a zero byte as 0.
 */
class FontInputStream extends InputStream {

    RandomInputable source;
    int size;
    int position = 0;

    /**
     * Does nothing, so the source stays open for its owner.
     */
    public void close() throws IOException {
    }

    public void reset() throws IOException{
        source.seek(-position);
    }

    public FontInputStream(RandomInputable source,int size) {
        this.source = source;
        this.size = size;
    }

    public int read() throws IOException {
        int r = source.read();

        if(r == -1){
            position = size;
        }
        else {
            position = position + 1;
        }
        return r;
    }

    public int read(byte[] buf) throws IOException {

        int r = source.read(buf);
        if(r == 0) {
            r = -1;
        }

        if(r == -1){
            position = size;
        }
        else {
            position = position + r;
        }

        return r;
    }

    public int read(byte[] buf, int off, int len) throws IOException {
        int r = source.read(buf,off,len);
        if(r == 0) {
            r = -1;
        }

        if(r == -1){
            position = size;
        }
        else {
            position = position + r;
        }

        return r;
    }

    public int available() throws IOException {
        return size - position;
    }

    public void mark(int readLimit) {
    }

    public boolean markSupported() {
        return false;
    }

    public long skip(long n) throws IOException {

        int r = source.skipBytes((int)n);
        if(r == 0) {
            r = -1;
        }

        if(r == -1){
            position = size;
        }
        else {
            position = position + r;
        }

        return r;
    }

}
