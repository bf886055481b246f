/*
 * Limits reads from a random-access source to a window of a set number of bytes. A reset call sets
 * the window length, and can optionally seek the source to where the window starts. The read
 * counter is then checked against that length on every read and skip. Reading at the end of the
 * window throws an IOException.
 */
package jet.ie.io;

import java.io.IOException;
import java.io.InputStream;

import jet.util.RandomInputable;

public class FileBlockInputStream
    extends InputStream {
  int available = 0;
  int read = 0;

  /**
   * The window starts at start. The reset(int) overload sets a new length without seeking, so its
   * window begins at the source's current position.
   */
  public void reset(long start, int len) throws IOException {
    this.available = len;
    source.seek(start);
    read = 0;
  }

  public void reset(int len) throws IOException {
    this.available = len;
    read = 0;
  }

  public FileBlockInputStream(RandomInputable source) {
    this.source = source;
  }

  /**
   * The file source to be read from.
   */
  private RandomInputable source;

  /**
   * At the window's end this throws an IOException, where InputStream's usual contract returns -1.
   */
  public int read() throws IOException {
    if (read < available) {
      int rtn = source.read();
      read++;
      return rtn;
    }
    else {
      throw new IOException("End of Stream");
    }
  }

  public int read(byte[] bytes) throws IOException {
    int available = available();
    int len = bytes.length;
    if (available == 0)
      throw new IOException("End of Stream");
    else {
      // Requests are capped at what is left in the window. With 10 bytes left, asking for 16 reads
      // 10, and later reads then throw.
      if (len < available) {
        read += len;
        return source.read(bytes, 0, len);
      }
      else {
        read += available;
        return source.read(bytes, 0, available);
      }
    }
  }

  public int read(byte[] bytes, int start, int len) throws IOException {
    int available = available();
    if (available == 0)
      throw new IOException("End of Stream");
    else {
      if (len < available) {
        read += len;
        return source.read(bytes, start, len);
      }
      else {
        read += available;
        return source.read(bytes, start, available);
      }
    }
  }

  public int available() throws IOException {
    return available - read;
  }

  /**
   * Skips are capped at the window's remaining bytes. The result is what the source's skipBytes
   * reports.
   */
  public long skip(long len) throws IOException {
    int available = available();
    if (available == 0)
      throw new IOException("End of Stream");
    else {
      if (len < available) {
        read += len;
        return source.skipBytes( (int) len);
      }
      else {
        read += available;
        return source.skipBytes(available);
      }
    }
  }

}
