package jet.ie.io;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import jet.util.VersionControlable;
import jet.util.VersionTools;

/**
 * An {@link java.io.DataInputStream} with support for reading the byte formats used
 * to store PJF data.
 */
public class PJFDataInput
    extends DataInputStream implements VersionControlable{

  /**
   * Wrap an existing InputStream.
   *
   * @param in InputStream
   */
  public PJFDataInput(InputStream in) {
    super(in);
  }

  /**
   * Read a file offset as a long.
   *
   * @return long offset
   * @throws IOException
   */
  public long readOffset() throws IOException {
    return readLong();
  }

  /**
   * Read a supplied number of bytes representing string data into a String using a
   * specified character set.
   *
   * @param len int
   * @param enc String encoding
   * @return String
   * @throws IOException
   */
  public String readFixedString(int len, String enc) throws IOException {
    // Layout is a 2-byte length, then len bytes of which only the first actualLen hold text. The
    // padding is skipped so the stream ends after the whole field. Negative or over-long lengths
    // are rejected before allocation.
    int actualLen = this.readShort();
    if (actualLen < 0 || actualLen > len) {
      throw new IOException("bad data in readFixedString:" + actualLen + ">" + len);
    }
    byte[] possible = new byte[actualLen];
    this.readFully(possible, 0, actualLen);
    String val = new String(possible, enc);
    this.skipBytes(len - actualLen);

    return val;
  }

  public byte[] readVariantBinary() throws IOException {
    int actualLen = this.readInt();

    return readLengthPrefixed(actualLen);
  }

  /**
   * Lengths above 8192 are read chunk by chunk, so memory grows only as data actually arrives. A
   * corrupt huge length fails at end of stream instead of allocating up front.
   */
  private byte[] readLengthPrefixed(int len) throws IOException {
    if (len < 0) {
      throw new IOException("bad data length:" + len);
    }
    int chunk = 8192;
    if (len <= chunk) {
      byte[] bytes = new byte[len];
      this.readFully(bytes, 0, len);
      return bytes;
    }
    ByteArrayOutputStream bos = new ByteArrayOutputStream(chunk);
    byte[] buf = new byte[chunk];
    int remaining = len;
    while (remaining > 0) {
      int n = Math.min(remaining, chunk);
      this.readFully(buf, 0, n);
      bos.write(buf, 0, n);
      remaining -= n;
    }
    return bos.toByteArray();
  }

  /**
   * Reads a character set encoded string of variable length (length given in bytes).
   *
   * @param enc String character set (Java)
   * @return String
   * @throws IOException
   */
  public String readVariantString(String enc) throws IOException {
    int actualLen = this.readInt();
    byte[] possible = readLengthPrefixed(actualLen);

    return new String(possible, enc);
  }

  /**
   * Reads a Date from the file (as a long time value).
   *
   * @return Date instance
   * @throws IOException
   */
  public Date readDate() throws IOException {
    // Milliseconds since the epoch, as written by PJFDataOutput.writeDate.
    long l = readLong();
    java.util.Date d = new java.util.Date();
    d.setTime(l);

    return d;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public int getVersion() {
    return version;
  }

  /**
   * Packed version value; VersionTools splits it into major and minor parts.
   */
  int version = 0;

  public int getMajorVersion() {
    return VersionTools.getMajorVersion(version);
  }
  public int getMinorVersion(){
    return VersionTools.getMinorVersion(version);
  }

  /**
   * Read a UTC date from the file as a long.
   *
   * @return long UTC date
   * @throws IOException
   */
  public long readUTC() throws IOException {
    return readLong();
  }

  /**
   * Read a big-endian represeted BigInteger from the file.
   *
   * @param totalLen int
   * @return BigInteger
   * @throws IOException
   */
  public BigInteger readBigInteger(int totalLen) throws IOException {
    // The bytes are two's-complement big-endian with no length prefix. A totalLen of 0 makes
    // BigInteger throw NumberFormatException.
    byte[] bIBytes = new byte[totalLen];
    this.readFully(bIBytes, 0, totalLen);

    return new BigInteger(bIBytes);
  }

  /**
   * Layout is a signed 2-byte length, then that many two's-complement bytes of the unscaled value,
   * with decimals as the scale. For example, 04 D2 (1234) with decimals 2 gives 12.34. A length of
   * 0 makes BigInteger throw.
   */
  public BigDecimal readBigDecimal(int decimals) throws IOException {
    short len = readShort();
    if (len < 0) {
      throw new IOException("bad data length:" + len);
    }
    byte[] bIBytes = new byte[len];
    this.readFully(bIBytes, 0, len);

    BigInteger bi = new BigInteger(bIBytes);
    return new BigDecimal(bi, decimals);
  }

}
