/*
 * Writes PJF field formats over an output stream that must also be RandomAccessable. The
 * constructor checks this, so seek, getPosition, length and skipBytes can cast the stream and
 * delegate to it. Fixed-width fields are a 2-byte length followed by data padded with zeros to the
 * declared width. Variant fields are a 4-byte int length followed by the bytes.
 */
package jet.ie.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import jet.util.RandomAccessable;

public class PJFDataOutput
    extends DataOutputStream implements RandomAccessable {

  /**
   * Skip over numBytes bytes of the underlying stream.
   *
   * @param numBytes int
   * @return int the actual number of bytes skipped
   * @throws IOException
   */
  public int skipBytes(int numBytes) throws IOException {
    return
        ( (RandomAccessable) out).skipBytes(numBytes);
  }

  public PJFDataOutput(OutputStream out) {
    super(out);
    // Rejecting other streams here is what lets the later casts to RandomAccessable succeed.
    if (!(out instanceof RandomAccessable))
      throw new IllegalArgumentException("Output stream " + out + " must impelement RandomAccessable");
  }

  public void writeOffset(long off) throws IOException {
    writeLong(off);
  }

  /**
   * Input longer than len is truncated, so the output is always 2 + len bytes. For example, 3
   * bytes with len 5 writes length 3, the 3 bytes, then 2 zero bytes.
   */
  public void writeFixedBinary(byte[] bin, int len) throws IOException {
    int actualLen = bin.length > len ? len : bin.length;
    this.writeShort(actualLen);
    this.write(bin, 0, actualLen);
    for (int i = 0; i < len - actualLen; i++) {
      this.writeByte(0);
    }
  }

  public void writeFixedString(String val, String enc, int len) throws IOException {
    byte[] possibBytes = val.getBytes(enc);
    int actLen = possibBytes.length;
    // Both limits count encoded bytes, not characters. 65535 is the largest length two bytes can
    // hold unsigned.
    if (actLen > 65535 || actLen > len) {
      throw new IOException("too long for fixed string to write:" + val + ", len:" + len +
                            ", actual:" + actLen);
    }
    this.writeShort( (short) actLen);
    this.write(possibBytes, 0, actLen);

    for (int i = 0; i < len - actLen; i++)
      this.write(0);
  }

  public void writeVariantBinary(byte[] bytes) throws IOException {
    int actLen = bytes.length;
    this.writeInt(actLen);
    this.write(bytes, 0, actLen);
  }

  public void writeVariantString(String val, String enc) throws IOException {
    byte[] possibBytes = val.getBytes(enc);
    int actLen = possibBytes.length;
    this.writeInt(actLen);
    this.write(possibBytes, 0, actLen);
  }

  public void seek(long l) throws IOException {
    ( (RandomAccessable) out).seek(l);
  }

  /**
   * Writes only the two's-complement bytes, with no length prefix, so readBigInteger must be told
   * the length.
   */
  public void writeBigInteger(BigInteger bi) throws IOException {
    byte[] bitiBytes = bi.toByteArray();
    this.write(bitiBytes);

  }

  /**
   * Writes a 2-byte length, then exactly maxSignedLengthBytes bytes. A null value is written as
   * that many 0x20 bytes.
   */
  public void writeBigDecimal(BigDecimal bd, int decim,
                              int maxSignedLengthBytes) throws IOException {
    this.writeShort(maxSignedLengthBytes);
    byte[] finalByteReps = new byte[maxSignedLengthBytes];
    if (bd == null) {
      for (int i = 0; i < maxSignedLengthBytes; i++)
        finalByteReps[i] = (byte)32;
    }
    else {

      // Scales to an integer and drops any fraction. For example, 12.345 with decim 2 becomes
      // 1234, encoded as 0x04 0xD2 and right-aligned in the field.
      BigDecimal shifted = bd.movePointRight(decim);
      byte[] bitiBytes = shifted.toBigInteger().
          toByteArray();
      // sign-extend negative values
      byte filler = 0;
      // Negative values fill the leading bytes with 0xFF, so the padded field reads back as the
      // same signed number. For example, -1 in 4 bytes is FF FF FF FF. If the value needs more
      // bytes than the field holds, arraycopy throws IndexOutOfBoundsException.
      if ( (bitiBytes[0] & 0x80) == 0x80)
        filler = -1;

      for (int i = 0; i < maxSignedLengthBytes; i++)
        finalByteReps[i] = filler;

      System.arraycopy(bitiBytes, 0, finalByteReps,
                       maxSignedLengthBytes - bitiBytes.length, bitiBytes.length);

    }
    this.write(finalByteReps);
  }

  public long getPosition() throws IOException {
    return ( (RandomAccessable) out).getPosition();
  }

  public void writeDate(Date d) throws IOException {
    long l = d.getTime();
    writeLong(l);
  }

  /**
   * Reports the underlying stream's length, not how many bytes this writer has written.
   */
  public long length() throws IOException {
    return ( (RandomAccessable) out).length();
  }

  /**
   * Write a UTC date to the stream as a long.
   *
   * @param utc long
   * @throws IOException
   */
  public void writeUTC(long utc) throws IOException {
    writeLong( utc);
  }
  /**
   * Returns the underlying output stream.
   *
   * @return OutputStream
   */
  public OutputStream getUnderlying() {
    return super.out;
  }
}
