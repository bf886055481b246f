/*
 * Serializes values into a single growable byte array and reads them back through the same cursor,
 * storing every multi-byte number big-endian, high byte first. The buffer and position fields are
 * shared by all reads and writes. Writes grow the buffer through ensureCapacity, reads throw an
 * IOException once fewer bytes remain than the value needs, and seek or skip move the cursor
 * between the two. Arrays and strings carry a four-byte count in front, with -1 marking null, and
 * the limit variants pad each entry to a fixed width so records line up. A static table also
 * tracks temporary RandomAccessFile objects so they can be deleted later.
 */
package util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Includes support for: boolean, byte, char, short, int, long, float,
 * double, BigDecimal, java.sql.Date, java.sql.Time and java.sql.Timestamp
 * (completely byte based)
 */
public class RandomAccessStream {

    /**
     * Byte stored for booleans; readBoolean treats only TRUE as true, so any other byte value
     * reads back as false.
     */
    public static final byte FALSE = 0;
    public static final byte TRUE = 1;
  /**
   * Encoded sizes in bytes, used by ensureCapacity and the getLength helpers; TIMESTAMP is a long
   * for milliseconds plus an int for nanoseconds.
   */
  public static final int BYTE = 1;
  public static final int BOOLEAN = BYTE;
  public static final int CHAR = 2;
  public static final int SHORT = CHAR;
  public static final int INT = 4;
  public static final int LONG = 8;
  public static final int FLOAT = INT;
  public static final int DOUBLE = 8;
  public static final int DATE = 8;
  public static final int TIME = 8;
  public static final int TIMESTAMP = 12;
  /**
   * Maps each RandomAccessFile made by createTempFile to its file path; it is shared by all
   * instances and only touched by the synchronized static methods.
   */
  static final Hashtable tempFiles = new Hashtable();

    /**
     * Backing array; its full length, not the write position, marks the end of data for reads and
     * for getLength.
     */
    byte[] buffer;
    /**
     * Single cursor for both reading and writing; each typed call advances it by the encoded size.
     */
    int position;

  public RandomAccessStream() {
  }

  /**
   * Preallocates limit zeroed bytes, so writes within that size fill the array in place without
   * growing it.
   */
  public RandomAccessStream(int limit) {
    open(limit);
  }

  /**
   * Reads a count, then that many ints; a negative count, as written by writeInts(null), gives
   * null.
   */
  public final int[] readInts() throws IOException {
    int[] result;
    int l = readInt();
    if (l >= 0) {
      result = new int[l];
      for (int i = 0; i < l; i++) {
        result[i] = readInt();
      }
    }
    else {
      result = null;
    }
    return result;
  }

  /**
   * A string written as null comes back as null, because readChars sees the -1 count.
   */
  public final String readString() throws IOException {
    char[] values = readChars();
    return (values == null) ? null : new String(values);
  }



  public final String[] readStrings() throws IOException {
    String[] result;
    int l = readInt();
    if (l>=0) {
      result = new String[l];
      for (int i = 0; i < l; i++) {
        result[i] = readString();
      }
    }
    else {
      result = null;
    }
    return result;
  }

  /**
   * Two bytes must remain: with a 10-byte buffer, a position of 9 already fails.
   */
  public final char readChar() throws IOException {
    	if (buffer == null || position >= buffer.length - 1)
    		throw new IOException("End of stream");

        return
    		(char)((((short) buffer[position++] & 0xff) << 8) +
    				   (((short) buffer[position++] & 0xff)));
    }

  /**
   * Expects the layout from writeChars: an int byte count, then two bytes per char, high byte
   * first, so an odd count cannot hold whole chars.
   */
  public final char[] readChars() throws IOException {
    byte[] bytes = readBytes();
    if (bytes == null) {
      return null;
    }
    if ((bytes.length % 2) != 0) {
      throw new IOException("Can not read a string");
    }
    char[] result = new char[bytes.length/2];
    for (int i = 0; i < result.length; ++i) {
    	int idx = i+i;
        result[i] = (char)((((short)bytes[idx] & 0xff) << 8) +
        		           ((short)bytes[idx+1] & 0xff));
    }
    return result;
  }

    /**
     * Deletes the file at every path stored in tempFiles by walking the table's values; the
     * RandomAccessFile handles are not closed here.
     */
    public static synchronized void releaseTempFiles() {

        Enumeration files = tempFiles.elements();

        while (files.hasMoreElements()) {
            File tempFile = new File((String) files.nextElement());

            tempFile.delete();
        }
    }

  /**
   * Counterpart of writeStringss: an outer count, then each row as a string array with its own
   * count.
   */
  public final String[][] readStringss() throws IOException {
    String[][] result;
    int l = readInt();
    if (l>=0) {
      result = new String[l][];
      for (int i = 0; i < l; i++) {
        result[i] = readStrings();
      }
    }
    else {
      result = null;
    }
    return result;
  }

  /**
   * Size taken by writeDoubles: the count plus eight bytes each, e.g. three values give 4 + 24 =
   * 28; null takes only the count.
   */
  public static int getLength(double[] arr)  {
	  if (arr == null)
		  return INT;

	  return INT + arr.length * DOUBLE;
  }

  /**
   * Capacity of the buffer, not the number of bytes written; 0 after close.
   */
  public final int getLength() {
    return buffer == null? 0 : buffer.length;
  }

//------------------------------------------------------------------------------------------

  public static int getLength(byte[] buffer) {
    // These helpers give the bytes the matching write call takes with its default limit, so
    // callers can size open(limit) up front; each null case is the four-byte -1 count alone.
    return (buffer == null? INT : (INT + (buffer.length * BOOLEAN)));
  }

  public static int getLength(char[] buffer) {
    return (buffer == null? INT : (INT + (buffer.length * CHAR)));
  }

  /**
   * Two bytes per char plus the count, e.g. "abc" takes 4 + 6 = 10 bytes.
   */
  public static int getLength(String data) {
     return (data == null? INT : (INT + (data.length() * CHAR)));
  }

  public static int getLength(boolean[] data) {
    return (data == null? INT : (INT + (data.length * BOOLEAN)));
  }

  public static int getLength(int[] data) {
    return (data == null? INT : (INT + (data.length * INT)));
  }

  public static int getLength(float[] data) {
    return (data == null? INT : (INT + (data.length * FLOAT)));
  }

  /**
   * Adds each element's own size on top of the outer count, matching writeStrings; a null element
   * still costs four bytes.
   */
  public static int getLength(String[] data) {
    int l;
    l = INT;
    if (data != null) {
        int i = data.length;
        while (--i >= 0) {
            l += getLength(data[i]);
        }
    }
    return l;
  }

  /**
   * Each row is sized by the String[] overload, so every row includes its own count.
   */
  public static int getLength(String[][] data) {
    int l;
    l = INT;
    if (data != null) {
        int i = data.length;
        while (--i >= 0) {
            l += getLength(data[i]);
        }
    }
    return l;
  }

  /**
   * Replaces any earlier buffer and starts reading and writing at offset 0.
   */
  public void open( int limit) {
    buffer = new byte[limit];
    position = 0;
  }

  /**
   * Hands back the whole array, including unused bytes past the cursor, and leaves the stream
   * empty so a later write starts a new buffer.
   */
  public byte[] close() {
	byte[] b = buffer;
    buffer = null;
    position = 0;
    return b;
  }

  public final byte readByte() throws IOException {
    	if (buffer == null || position >= buffer.length)
    		throw new IOException("End of stream");

    	return buffer[position++];
    }

  public final boolean readBoolean() throws IOException {
    	if (buffer == null || position >= buffer.length)
    		throw new IOException("End of stream");

    	return buffer[position++] == TRUE;
    }

  /**
   * Reads a fixed-width field written by writeBigDecimal with the same length, parses its text and
   * applies the scale, passing format to setScale as the rounding mode. Both sides convert the
   * text with the platform default charset.
   */
  public final BigDecimal readBigDecimal(int length, int digits, int format) throws IOException {
    byte[] values = this.readBytes(length);
    return (values == null)
        ? null
        : (new BigDecimal(new String(values))).setScale(digits, format);
  }

  /**
   * Checks for all eight bytes up front, then joins two ints; the low int is masked so its sign
   * bit does not spill into the high half.
   */
  public final long readLong() throws IOException {
    	if (buffer == null || position >= buffer.length - 7)
    		throw new IOException("End of stream");

    	return  ((long)readInt() << 32) +
    			((long)readInt() & 0xFFFFFFFFL);
    }

  public final short readShort() throws IOException {
    	if (buffer == null || position >= buffer.length - 1)
    		throw new IOException("End of stream");

    	return (short)
    		((((short) buffer[position++] & 0xff) << 8) +
    		 (((short) buffer[position++] & 0xff)));
    }

  public final float readFloat() throws IOException {
    	if (buffer == null || position >= buffer.length - 3)
    		throw new IOException("End of stream");

    	return Float.intBitsToFloat(readInt());
    }

  /**
   * Assembles four bytes high byte first, e.g. 00 00 01 02 gives 258.
   */
  public final int readInt() throws IOException {
    	if (buffer == null || position >= buffer.length - 3)
    		throw new IOException("End of stream");

    	return  ((buffer[position++] & 0xff) << 24) +
    		    ((buffer[position++] & 0xff) << 16) +
    		    ((buffer[position++] & 0xff) << 8 ) +
    		    ((buffer[position++] & 0xff));
    }

  public final double readDouble() throws IOException {
    	if (buffer == null || position >= buffer.length - 7)
    		throw new IOException("End of stream");

    	return Double.longBitsToDouble(readLong());
    }

  public final boolean[] readBooleans() throws IOException {
    boolean[] result;
    int l = readInt();
    if (l>=0) {
      result = new boolean[l];
      for (int i = 0; i < l; i++) {
        result[i] = readBoolean();
      }
    }
    else {
      result = null;
    }
    return result;
  }

  public final float[] readFloats() throws IOException {
    float[] result;
    int l = readInt();
    if (l>=0) {
      result = new float[l];
      for (int i = 0; i < l; i++) {
        result[i] = readFloat();
      }
    }
    else {
      result = null;
    }
    return result;
  }

  public final double[] readDoubles() throws IOException {
    double[] result;
    int l = readInt();
    if (l>=0) {
      result = new double [l];
      for (int i = 0; i < l; i++) {
        result[i] = readDouble();
      }
    }
    else {
      result = null;
    }
    return result;
  }

  /**
   * Counterpart of writeChars(v, limit): after the stored chars it skips the unused part of the
   * 2*limit byte field, e.g. 3 chars in a limit of 5 moves on 4 more bytes.
   */
  public final char[] readChars(int limit) throws IOException {
    char[] data = readChars();
    int l = (data==null? 0 : data.length);
    if (l<limit) position += (limit - l) * 2;
    return data;
  }

  public final int getPointer() {
    return this.position;
  }

  /**
   * Clamps the target: a negative value or no buffer gives 0, and anything past the end gives the
   * buffer length.
   */
  public final int seek(int pos) {
    this.position = ((pos >=0) && (buffer != null))? (pos < buffer.length? pos : buffer.length) : 0;
    return this.position;
  }

  /**
   * Returns the distance actually moved, which is smaller when seek clamps: with a 10-byte buffer
   * at position 8, skip(5) lands on 10 and returns 2.
   */
  public final int skip(int offset) {
    int start = position;
    return this.seek(start + offset) - start;
  }

  /**
   * Raw bytes with no count in front, the counterpart of writeByteArray.
   */
  public final byte[] readByteArray(int length) throws IOException {
	if (buffer.length - position < length)
		throw new IOException("End of stream");

    byte res[] = new byte[length];
    System.arraycopy(buffer, position, res, 0, length);
    position += length;
    return res;
  }

  /**
   * Reads the count written by writeBytes; a negative count means null, and every counted byte
   * must already be in the buffer.
   */
  public final byte[] readBytes() throws IOException {
    byte[] values;
    int l = readInt();
	if (l < 0)
		return null;

	if (buffer.length - position < l)
		throw new IOException("End of stream");

	values = new byte[l];
	System.arraycopy(buffer, position, values, 0, l);
	position += l;
    return values;
  }

  /**
   * The padding skip also applies to null, where l is 0 and the whole limit is stepped over.
   */
  public final byte[] readBytes(int limit) throws IOException {
    byte[] data = readBytes();
    int l = (data==null? 0 : data.length);
    if (l<limit) {
      // skip the unused part of the fixed-size field
    	int k = limit - l;
    	position += k;
    }
    return data;
  }

  public final void writeLong(long value) {
      ensureCapacity(LONG);

      buffer[position++] = (byte)((int)(value >>> 56) & 0xFF);
      buffer[position++] = (byte)((int)(value >>> 48) & 0xFF);
      buffer[position++] = (byte)((int)(value >>> 40) & 0xFF);
      buffer[position++] = (byte)((int)(value >>> 32) & 0xFF);

      buffer[position++] = (byte)((int)(value >>> 24) & 0xFF);
      buffer[position++] = (byte)((int)(value >>> 16) & 0xFF);
      buffer[position++] = (byte)((int)(value >>>  8) & 0xFF);
      buffer[position++] = (byte)((int)(value) & 0xFF);
  }

  public final void writeShort(short value) {
  	this.ensureCapacity(SHORT);

  	buffer[position++] = (byte)(value >>> 8 & 0xFF);
  	buffer[position++] = (byte)(value & 0xFF);
  }

  public final void writeByte(byte value) {
	ensureCapacity(BYTE);

	buffer[position++] = value;
  }

  public final void writeBoolean(boolean value) {
  	ensureCapacity(BOOLEAN);
  	buffer[position++] = (value ? TRUE : FALSE);
  }

  public final void writeInt(int v) {
      ensureCapacity(INT);

  	buffer[position++] = (byte)(v >>> 24 & 0xFF);
  	buffer[position++] = (byte)(v >>> 16 & 0xFF);
  	buffer[position++] = (byte)(v >>> 8 & 0xFF);
  	buffer[position++] = (byte)(v & 0xFF);
  }

  public final void writeChar(char v) {
  	this.ensureCapacity(2);

  	buffer[position++] = (byte)(v >>> 8 & 0xFF);
  	buffer[position++] = (byte)(v & 0xFF);
  }

  public final void writeFloat(float v) {
  	this.ensureCapacity(FLOAT);
    writeInt(Float.floatToIntBits(v));
  }

  public final void writeDouble(double v) {
  	this.ensureCapacity(DOUBLE);
    writeLong(Double.doubleToLongBits(v));
  }

  /**
   * The limit equals the length, so there is no padding; null uses limit 0 and takes only the
   * four-byte -1 count.
   */
  public final void writeString(String v) {
	writeString(v, v == null ? 0 : v.length());
  }

  public final void writeString(String v, int limit) {
    writeChars(v == null ? null : v.toCharArray(), limit);
  }

  public final void writeChars(char[] v) {
    writeChars(v, v == null ? 0 : v.length);
  }

  /**
   * Stores at most limit chars, two bytes each high byte first, and always reserves a field of
   * 2*limit bytes; longer input is cut to limit chars.
   */
  public final void writeChars(char[] v, int limit) {
  		byte[] bytes;

  		if (v != null) {
  			int max = (v.length < limit) ? v.length : limit;
  			bytes = new byte[max + max];

  			for (int i = 0; i < max; ++i) {
  				int idx = i + i;
  				bytes[idx] = (byte) (v[i] >>> 8 & 0xFF);
  				bytes[idx + 1] = (byte) (v[i] & 0xFF);
  			}
  		}
  		else
  			bytes = null;

  		// The limit is doubled because writeBytes counts bytes, not chars.
  		writeBytes(bytes, limit + limit);
    }

  /**
   * Count first, -1 for null, so readStrings can tell a null array from an empty one.
   */
  public final void writeStrings(String[] v) {
    int l = (v==null? -1 : v.length);
    writeInt(l);
    for (int i = 0; i < l; i++)
      writeString(v[i]);
  }

  /**
   * The decimal text is stored as a byte field padded to limit bytes; text longer than limit is
   * cut.
   */
  public final void writeBigDecimal(BigDecimal v, int limit) {
    writeBytes(v == null ? null : v.toString().getBytes(), limit);
  }

  public final void writeBooleans(boolean[] v) {
    int l = (v==null? -1 : v.length);
    writeInt(l);
    for (int i = 0; i < l; i++)
      writeBoolean(v[i]);
  }

  public final void writeInts(int[] v) {
    int l = (v==null? -1 : v.length);
    writeInt(l);
    for (int i = 0; i < l; i++)
      writeInt(v[i]);
  }

  public final void writeFloats(float[] v) {
    int l = (v==null? -1 : v.length);
    writeInt(l);
    for (int i = 0; i < l; i++)
      writeFloat(v[i]);
  }

  public final void writeStringss(String[][] v) {
    int l = (v==null? -1 : v.length);
    writeInt(l);
    for (int ii=0; ii<l; ii++)
      writeStrings(v[ii]);
  }

  public final void writeDoubles(double[] v) {
    int l = (v==null? -1 : v.length);
    writeInt(l);
    for (int ii=0; ii<l; ii++)
      writeDouble(v[ii]);
  }

  public final void writeBytes(byte[] v) {
	 writeBytes(v, v == null ? 0 : v.length);
  }

  /**
   * Every call takes exactly INT + limit bytes: the count (actual bytes, or -1 for null), up to
   * limit data bytes, then a gap up to the limit. Example: three bytes with limit 8 write count 3
   * and the three bytes, leaving five bytes untouched, 12 in all.
   */
  public final void writeBytes(byte[] v, int limit) {
	 ensureCapacity(limit + INT);

	 if (v == null)
		writeInt(-1);
	 else {
		int max = (v.length < limit) ? v.length : limit;
		writeInt(max);

		System.arraycopy(v, 0, buffer, position, max);
	 }

     // Advancing by limit rather than by max keeps fixed-width fields aligned, which
     // readBytes(limit) depends on.
     position += limit;
  }

  /**
   * Raw copy with no count, so the reader must already know the length; null writes nothing.
   */
  public final void writeByteArray(byte[] v) {
    if (v != null) {
    	ensureCapacity(v.length);

    	System.arraycopy(v, 0, buffer, position, v.length);
        position += v.length;
    }
  }

  /**
   * These write overloads send at most the bytes written so far, always from offset 0 whatever the
   * cursor, and return how many were sent; the cursor is not changed.
   */
  public int write(int n, RandomAccessFile f) throws IOException {
    if (buffer == null || position <= 0) return 0;
    int result = n;
    if (result > position) result = position;
    f.write(buffer, 0, result);
    return result;
  }

  public int write(int n, OutputStream stream) throws IOException {
    if (buffer == null || position <= 0) return 0;
    int result = n;
    if (result > position) result = position;
    stream.write(buffer, 0, result);
    return result;
  }

  public int write(int n, DataOutput stream) throws IOException {
    if (buffer == null || position <= 0) return 0;
    int result = n;
    if (result > position) result = position;
    stream.write(buffer, 0, result);
    return result;
  }

  /**
   * Reads into the buffer at the cursor after making room for n bytes but does not advance the
   * cursor; the result is what RandomAccessFile.read returns, which can be fewer than n or -1 at
   * end of file.
   */
  public int read(int n, RandomAccessFile f) throws IOException {
    ensureCapacity(n);
    return f.read(buffer, position, n);
  }

  public int read(int n, InputStream stream) throws IOException {
    ensureCapacity(n);
    return stream.read(buffer, position, n);
  }

  /**
   * readFully either fills all n bytes or throws, so n is returned as is.
   */
  public int read(int n, DataInput stream) throws IOException {
    ensureCapacity(n);
    stream.readFully(buffer, position, n);
    return n;
  }

  /**
   * Grows to exactly position + l bytes, and only the bytes before the cursor are copied into the
   * new array. Example: a 10-byte buffer at position 8 asked for 4 becomes 12 bytes with the first
   * 8 kept.
   */
  void ensureCapacity(int l) {
    int n = l + position;
    if (buffer == null)
      buffer = new byte[n];
    else if (buffer.length < n) {
      byte[] newBuffer = new byte[n];
      if (position!=0) System.arraycopy(buffer, 0, newBuffer, 0, position);
      buffer = newBuffer;
    }
  }

  /**
   * Long.MIN_VALUE is the null marker written by writeDate, so a Date holding that exact value
   * reads back as null.
   */
  public final Date readDate() throws IOException {
    long date = readLong();
    return (date == Long.MIN_VALUE) ? null : new Date(date);
  }

  public final void writeDate(Date date) {
    writeLong(date == null ? Long.MIN_VALUE : date.getTime());
  }

  public final Time readTime() throws IOException {
    long date = readLong();
    return (date == Long.MIN_VALUE) ? null : new Time(date);
  }

  public final void writeTime(Time t) throws IOException {
    writeLong(t == null ? Long.MIN_VALUE : t.getTime());
  }

  /**
   * Null only when both markers match, as writeTimestamp writes for null; the nanos are set after
   * construction, replacing the fraction of a second taken from the milliseconds.
   */
  public final Timestamp readTimestamp() throws IOException {
    long time = readLong();
    int nanos = readInt();
    if (time == Long.MIN_VALUE && nanos == Integer.MIN_VALUE) {
      return null;
    }
    else {
      Timestamp t = new Timestamp(time);
      t.setNanos(nanos);
      return t;
    }
  }

  /**
   * Twelve bytes: milliseconds as a long, then nanoseconds as an int.
   */
  public final void writeTimestamp(Timestamp t) {
    long time;
    int nanos;
    if (t == null) {
      time = Long.MIN_VALUE;
      nanos = Integer.MIN_VALUE;
    }
    else {
      time = t.getTime();
      nanos = t.getNanos();
    }
    writeLong(time);
    writeInt(nanos);
  }


    /**
     * Returns null unless path is an existing directory. The name is tempFileName plus "." and the
     * extension, with empty parts for nulls, and fileType is passed as the RandomAccessFile mode.
     */
    public static synchronized RandomAccessFile createTempFile(String path,
            String tempFileName, String tempFileExtension,
            String fileType) throws IOException {

        RandomAccessFile file;

        if (!(new File(path)).isDirectory()) {
            return null;
        }

        if (tempFileName == null) {
            tempFileName = "";
        }

        tempFileExtension = (tempFileExtension == null) ? ""
                : "." + tempFileExtension;

        String fileName = tempFileName + tempFileExtension;
        File tempFile = new File(path, fileName);

        // While the name is taken, the current time in milliseconds is inserted before the
        // extension, and the loop repeats until the clock gives an unused name.
        while (tempFile.exists()) {
            fileName = tempFileName + System.currentTimeMillis()
                    + tempFileExtension;
            tempFile = new File(path, fileName);
        }

        {
            file = new RandomAccessFile(tempFile, fileType);
            // Registered so isTempFile, releaseTempFile and releaseTempFiles can find the path
            // from the handle.
            tempFiles.put(file, tempFile.getPath());
        }

        return file;
    }

    public static synchronized boolean isTempFile(RandomAccessFile file) {

        if (tempFiles.get(file) == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Closes and deletes only files made by createTempFile; for any other handle it returns false
     * without touching it.
     */
    public static synchronized boolean releaseTempFile(RandomAccessFile file)
            throws IOException {

        String tempFile = (String) tempFiles.get(file);

        if (tempFile != null) {
            file.close();
            (new File(tempFile)).delete();

            return true;
        } else {
            return false;
        }
    }

}
