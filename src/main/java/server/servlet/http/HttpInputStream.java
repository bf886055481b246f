/*
 * Wraps a raw input stream as a servlet input stream that can cap how many bytes a body yields.
 * With limit -1, reads pass straight through. After setLimit, reads stop at the limit while count
 * tracks the bytes taken, and finish skips whatever remains. Socket errors whose message mentions
 * a connection reset or a closed socket become end of stream, and other socket errors are
 * rethrown. init, next and resets let one instance be reused across requests.
 */
package server.servlet.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

import javax.servlet.ServletInputStream;

class HttpInputStream extends ServletInputStream
{
    private InputStream source;
    private int count;
    private int limit = -1;

    public HttpInputStream()
    {
    }

    public HttpInputStream(InputStream stream)
    {
        source = stream;
    }

    public int read()
            throws IOException
    {
        // A limit of -1 marks an unlimited stream, and count is not advanced in this mode.
        if (limit == -1)
        {
            try {
                return source.read();
            } catch (SocketException ex) {
                String msg = ex.getMessage();
                if (msg != null && ((msg.indexOf("Connection reset") < 0) && (msg.indexOf("socket closed") < 0))) {
                    throw ex;
                } else {
                    return -1;
                }
            }
        } else if (count < limit) {
            count++;
            try {
                return source.read();
            } catch (SocketException ex) {
                String msg = ex.getMessage();
                if (msg != null && ((msg.indexOf("Connection reset") < 0) && (msg.indexOf("socket closed") < 0))) {
                    throw ex;
                } else {
                    return -1;
                }
            }
        }
        return -1;
    }

    public int read(byte[] buf)
            throws IOException
    {
        return read(buf, 0, buf.length);
    }

    public int read(byte[] buf, int off, int len)
            throws IOException
    {
        int offset = off;
        int length = len;

        if (limit == -1)
        {
        	try {
                return source.read(buf, off, len);
            } catch (SocketException ex) {
                String msg = ex.getMessage();
                if (msg != null && ((msg.indexOf("Connection reset") < 0) && (msg.indexOf("socket closed") < 0))) {
                    throw ex;
                } else {
                    return -1;
                }
            }
        }
        if (count == limit)
            return -1;
        // The request is trimmed to the bytes left in the body. For example, with limit 10, count
        // 7 and len 8, only 3 bytes are asked for.
        if (count + len > limit)
            len = limit - count;
        int rc = -1;
        try {
            rc = source.read(buf, off, len);
        } catch (SocketException ex) {
            String msg = ex.getMessage();
            if (msg != null && ((msg.indexOf("Connection reset") < 0) && (msg.indexOf("socket closed") < 0))) {
                throw ex;
            }
        }
        if (rc < 0)
            return -1;
        if (rc > 0)
        {
            count += rc;
            off += rc;
        }
        // Further reads fill the rest of the range, with up to 1000 more attempts. The loop stops
        // at the first read that yields 0 bytes, reaches end of stream or hits a tolerated socket
        // error.
        for (int i = 0; i < 1000 && rc < len; i++)
        {
            len -= rc;
            try {
                rc = source.read(buf, off, len);
            } catch (SocketException ex) {
                String msg = ex.getMessage();
                if (msg != null) {
                    if ((msg.indexOf("Connection reset") < 0) && (msg.indexOf("socket closed") < 0)) {
                        throw ex;
                    }
                    rc = -1;
                }
            }
            if (rc > 0)
            {
                count += rc;
                off += rc;
            } else {
                break;
            }
        }

        // The result is the number of bytes placed in buf across all reads, measured by how far
        // off has moved.
        return off - offset;
    }

    public void resets()
    {
        // resets drops the source as well as the limit, while next keeps the source for another
        // body.
        source = null;
        next();
    }

    public void next()
    {
        limit = -1;
        count = 0;
    }

    public void init(InputStream stream)
    {
        source = stream;
        next();
    }

    /**
     * Skips the bytes of the current limited body that have not been read.
     */
    public void finish()
            throws IOException
    {
        // A limit of 0 or -1 skips nothing. skip may skip fewer bytes than asked, so it is repeated
        // until the body is used up or it skips nothing.
        if (limit>0 && count < limit)
        {
            try {
                long n;
                while (count < limit && (n = source.skip(limit - count)) > 0)
                    count += n;
            } catch (SocketException ex) {
                String msg = ex.getMessage();
                if (msg != null && ((msg.indexOf("Connection reset") < 0) && (msg.indexOf("socket closed") < 0))) {
                    throw ex;
                }
            }
        }
    }

    /**
     * Setting a new limit also restarts the byte count at 0.
     */
    void setLimit(int limit)
    {
        this.count = 0;
        this.limit = limit;
    }

}
