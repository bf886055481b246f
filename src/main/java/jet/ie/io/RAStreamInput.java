package jet.ie.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;

import jet.Env;
import jet.util.RAFile;
import jet.util.RandomByteArrayInputOutput;
import jet.util.RandomInputOutputable;
import jet.util.RandomInputable;
import jet.util.TempFile;

/**
 * implements RandomInputable.
 * Buffers a stream into a temporary random access store.   We assume that the file is not
 * greater than Integer.MAX_VALUE.  We don't support local files, only streams.
 */

public class RAStreamInput implements RandomInputable {

  /**
   * Holds every byte pulled from `in` so far. All reads and seeks use this copy, so earlier
   * positions can be revisited.
   */
  protected RandomInputOutputable impl;
  protected InputStream in;
  File tempFile;
  /**
   * Expected total stream length. Once impl reaches it, nothing more is pulled from `in`.
   */
  private long available;

  public RAStreamInput( InputStream in,long available) throws IOException {
    this.in = in;
    this.available = available;
    // Any failure to create the temp file, including Errors, falls back to an in-memory store.
    try {
      tempFile = new TempFile(Env.temporaryPath, "raf").createTempFile();
      impl = new RAFile(tempFile, "rw");
    }catch( Throwable t){
      // if we can't create a temp file, then just do memory..
      impl = new RandomByteArrayInputOutput( );
    }
  }

  /**
   * Saves the buffered contents to the given path.
   *
   */
  public void saveTo(String outPath) throws IOException {
    impl.saveTo(outPath);
  }

  /**
   * skip numBytes.
   *
   * @param numBytes int
   * @return int # bytes skipped
   * @throws IOException
   */
  public int skipBytes(int numBytes) throws IOException {
    ensureAvailable(numBytes);
    return impl.skipBytes(numBytes);
  }

  /**
   * guaranteed read of bits.length bytes. If EOD is reached then throw EOD exception; if
   * IOException occurs, throw that
   *
   * @param bits byte[]
   * @throws IOException
   */
  public void readFully(byte[] bits) throws IOException {
    ensureAvailable(bits.length);
    impl.readFully(bits);
  }

  public int read(byte[] bits) throws IOException {
    ensureAvailable(bits.length);
    return impl.read(bits);
  }

  public int read(byte[] bits, int start, int len) throws IOException {
    ensureAvailable(len);
    return impl.read(bits, start, len);
  }

  /**
   * Each close is attempted separately and its failure ignored. The temp file is deleted even if
   * impl.close fails.
   */
  public void close() throws IOException {
    try {
      in.close();
    }
    catch (Throwable t) {}
    try {
      impl.close();
    }
    catch (Exception ioe) {
    }
    finally {
      if (tempFile != null) {
        tempFile.delete();
      }
    }
  }

  public boolean readBoolean() throws IOException {
    ensureAvailable( 10);
    return impl.readBoolean();
  }

  public byte readByte() throws IOException {
    ensureAvailable( 1);

    return impl.readByte();
  }

  public int readUnsignedByte() throws IOException {
    ensureAvailable( 2);
    return impl.readUnsignedByte();
  }

  public float readFloat() throws IOException {
    ensureAvailable( 8);

    return impl.readFloat();
  }

  public long readLong() throws IOException {
    ensureAvailable( 8);
    return impl.readLong();
  }

  /**
   * reads <code>len</code> bytes from the input stream into the byte array
   *
   * @param bits byte[]
   * @param start int
   * @param len int
   * @throws IOException
   */
  public void readFully(byte[] bits, int start, int len) throws IOException {
    ensureAvailable(  len);
    impl.readFully(bits, start, len);
  }

  /**
   * Returns a short which is represented in file as 2 bytes.
   *
   * @return short
   * @throws IOException
   */
  public short readShort() throws IOException {
    ensureAvailable( 2);
    return impl.readShort();
  }

  /**
   * Returns an integer which is represented in file as an unsigned short (2 bytes).
   *
   * @return int
   * @throws IOException
   */
  public int readUnsignedShort() throws IOException {
    ensureAvailable( 2);
    return impl.readUnsignedShort();
  }

  public double readDouble() throws IOException {
    ensureAvailable( 10);
    return impl.readDouble();
  }

  /**
   * Reads from impl's position, pulling bytes from `in` into impl as needed. Accepts \n, \r\n
   * or a lone \r as the terminator. Returns null only at end of stream with nothing read.
   */
  public String readLine() throws IOException {
    char[] gotChars = new char[128];
    int c;
    int room = gotChars.length;
    int offset = 0;

    loop:
        while (true) {
      switch (c = readThrough()) {
        case -1:
        case '\n':
          break loop;

        case '\r':
          int c2 = readThrough();
          if ( (c2 != '\n') && (c2 != -1)) {
            impl.seek(impl.getPosition() - 1);
          }
          break loop;

        default:
          // When full, the buffer grows to offset + 128. room excludes the slot about to be
          // filled; for example, at offset 128 the new size is 256 and room is 127.
          if (--room < 0) {
            char[] lineBuffer = gotChars;
            gotChars = new char[offset + 128];
            System.arraycopy(lineBuffer, 0, gotChars, 0, offset);

            room = gotChars.length - offset -1;
          }
          gotChars[offset++] = (char) c;
          break;
      }
    }
    if ( (c == -1) && (offset == 0)) {
      return null;
    }

    return String.copyValueOf(gotChars, 0, offset);

  }

  /**
   * The byte at impl's position; at the end of impl it is pulled from `in` and appended. -1 at
   * end of stream.
   */
  private int readThrough() throws IOException {
    int c = impl.read();
    if (c == -1 && (c = in.read()) != -1)
      impl.write(c);
    return c;
  }

  /**
   * Forward seeks first pull enough bytes for the target offset to exist in impl; backward seeks
   * need nothing.
   */
  public void seek(long offset) throws IOException {
    if ( offset > impl.getPosition()){
      ensureAvailable( offset - impl.getPosition());
    }
    impl.seek(offset);
  }

  /**
   * Writes change only the buffered copy, never the source stream.
   */
  public void write(int i) throws IOException {
    impl.write(i);
  }

  public void write(byte[] bits, int i, int i1) throws IOException {
    impl.write(bits, i, i1);
  }

  public void write(byte[] bits) throws IOException {
    impl.write(bits);
  }

  public char readChar() throws IOException {
    ensureAvailable(2);
    return impl.readChar();
  }

  public long getPosition() throws IOException {
    return impl.getPosition();
  }

  /**
   * Modified UTF-8 as in DataInput: a 2-byte byte count, then 1- to 3-byte sequences. Lead bytes
   * 0x80-0xBF and 0xF0 and above are rejected. Chars never outnumber bytes, so utflen chars always
   * fit.
   */
  public String readUTF() throws IOException {
    int utflen = readUnsignedShort();
    char tmpbuff[] = new char[utflen];
    int i = 0;
    int count = 0;
    int len = utflen;
    char tcl[] = tmpbuff;

    while (count < len) {
      int c2, c3;
      int c1 = readUnsignedByte();

      switch (c1 >> 4) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7: {
          count++;
          tcl[i++] = (char) c1;
          break;
        }
        case 12:
        case 13: {
          count += 2;
          if (count > len)
            throw new UTFDataFormatException();
          c2 = readUnsignedByte();
          if ( (c2 & 0xC0) != 0x80)
            throw new UTFDataFormatException();
          tcl[i++] =
              (char) (((c1 & 0x1F) << 6) |
                      (c2 & 0x3F));
          break;
        }
        case 14: {
          count += 3;
          if (count > len)
            throw new UTFDataFormatException();
          c2 = readUnsignedByte();
          c3 = readUnsignedByte();
          if ( ( ( (c2 & 0xC0) != 0x80)) || ( ( (c3 & 0xC0) != 0x80)))
            throw new UTFDataFormatException();
          tcl[i++] =
              (char) (((c1 & 0x0F) << 12) |
                      ( (c2 & 0x3F) << 6) |
                      ( (c3 & 0x3F) << 0));
          break;
        }
        default:
          throw new UTFDataFormatException();
      }
    }

    return new String(tcl, 0, i);
  }

  public int readInt() throws IOException {
    ensureAvailable( 4);
    return impl.readInt();
  }

  /**
   * Makes at least `needed` bytes exist past impl's position by appending from `in`, then restores
   * the position. For example, with length 100, position 90 and needed 20, 10 more bytes are read.
   * A need of zero or less reads nothing.
   */
  private final void ensureAvailable( long needed ) throws IOException{
    long curLen = impl.length();
    if ( available != 0 && curLen == available)
      return; // in theory, the stream input is entirely read already

    long curPosition = impl.getPosition();

    int need = (int)(needed - (curLen - curPosition));
    byte[] tmp = new byte[1024];

    // Appending must happen at the end of impl so the copy stays in stream order.
    impl.seek( curLen); // we write to the temp file in sequential order...

    while( need > 0){
      int toRead = need > 1024 ? 1024 : need;

      int got = in.read(tmp, 0, toRead);
      // The caller's position is restored before the end-of-file error is raised.
      if (got == -1){
        impl.seek( curPosition);
        throw new IOException("End of file");
      }
      // got 'got' bytes of max 'toRead' ...
      impl.write(tmp, 0, got);
      // After a short read the loop continues until the needed bytes have arrived.
      need -= got;
    }

    impl.seek( curPosition);
  }

  public long length() throws IOException {
    // With no total given, this falls back to in.available(), which counts only bytes readable
    // without blocking.
    if ( available == 0)
      available = in.available();
    return available;
  }

}
