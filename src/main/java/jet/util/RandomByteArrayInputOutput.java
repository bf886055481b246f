package jet.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * An in-memory random access store, used where no temporary file can be made.
 */
public class RandomByteArrayInputOutput implements RandomInputOutputable
{
	private byte[] buf;
	/**
	 * count is the end of the data written so far and pos the offset of the next read or write.
	 * pos may lie past count after a seek.
	 */
	private int count;
	private int pos;

	public RandomByteArrayInputOutput()
	{
		this(1024);
	}

	public RandomByteArrayInputOutput(int size)
	{
		buf = new byte[size];
	}

	private void ensure(int len)
	{
		if (len > buf.length)
		{
			// Grows to at least double, so repeated one-byte writes copy the buffer only now and
			// then. Example: a 1024-byte buffer asked for 1025 becomes 2048. Only the count bytes
			// of data are copied; the rest stays zero.
			byte[] n = new byte[Math.max(len, buf.length * 2)];
			System.arraycopy(buf, 0, n, 0, count);
			buf = n;
		}
	}

	public int skipBytes(int n)
	{
		// Never moves past the end of the data and never backwards. A negative n, or pos already
		// past count, skips 0 bytes.
		int k = Math.min(n, count - pos);
		if (k < 0)
			k = 0;
		pos += k;
		return k;
	}

	public void seek(long p) throws IOException
	{
		if (p < 0)
			throw new IOException("negative seek offset");
		// A seek may go past the end. Reads there return -1, and a later write leaves zero bytes
		// in the gap.
		pos = (int) p;
	}

	public long getPosition()
	{
		return pos;
	}

	public long length()
	{
		return count;
	}

	public void close()
	{
	}

	public void saveTo(String fileName) throws IOException
	{
		// Writes only the count bytes of data, not the spare capacity of the buffer.
		FileOutputStream out = new FileOutputStream(fileName);
		try
		{
			out.write(buf, 0, count);
		}
		finally
		{
			out.close();
		}
	}

	public int read()
	{
		if (pos >= count)
			return -1;
		return buf[pos++] & 0xff;
	}

	public int read(byte[] b)
	{
		return read(b, 0, b.length);
	}

	public int read(byte[] b, int off, int len)
	{
		if (pos >= count)
			return len == 0 ? 0 : -1;
		int n = Math.min(len, count - pos);
		System.arraycopy(buf, pos, b, off, n);
		pos += n;
		return n;
	}

	public void readFully(byte[] b) throws IOException
	{
		readFully(b, 0, b.length);
	}

	public void readFully(byte[] b, int off, int len) throws IOException
	{
		// Checks before reading, so a short store throws EOFException without moving pos.
		if (count - pos < len)
			throw new EOFException();
		read(b, off, len);
	}

	private DataInputStream in(int len) throws IOException
	{
		if (count - pos < len)
			throw new EOFException();
		// The stream is a view starting at pos. Its own position is lost, so each caller moves pos
		// by what it read.
		return new DataInputStream(new ByteArrayInputStream(buf, pos, count - pos));
	}

	public boolean readBoolean() throws IOException
	{
		return readUnsignedByte() != 0;
	}

	public byte readByte() throws IOException
	{
		return (byte) readUnsignedByte();
	}

	public int readUnsignedByte() throws IOException
	{
		int c = read();
		if (c < 0)
			throw new EOFException();
		return c;
	}

	public short readShort() throws IOException
	{
		short v = in(2).readShort();
		pos += 2;
		return v;
	}

	public int readUnsignedShort() throws IOException
	{
		return readShort() & 0xffff;
	}

	public char readChar() throws IOException
	{
		return (char) readUnsignedShort();
	}

	public int readInt() throws IOException
	{
		int v = in(4).readInt();
		pos += 4;
		return v;
	}

	public long readLong() throws IOException
	{
		long v = in(8).readLong();
		pos += 8;
		return v;
	}

	public float readFloat() throws IOException
	{
		return Float.intBitsToFloat(readInt());
	}

	public double readDouble() throws IOException
	{
		return Double.longBitsToDouble(readLong());
	}

	public String readLine() throws IOException
	{
		if (pos >= count)
			return null;
		StringBuffer sb = new StringBuffer();
		while (pos < count)
		{
			// Each byte becomes one char (Latin-1). A line ends at \n, \r or \r\n; the ending is
			// consumed but not returned.
			int c = buf[pos++] & 0xff;
			if (c == '\n')
				break;
			if (c == '\r')
			{
				if (pos < count && buf[pos] == '\n')
					pos++;
				break;
			}
			sb.append((char) c);
		}
		return sb.toString();
	}

	public String readUTF() throws IOException
	{
		DataInputStream d = in(2);
		int before = d.available();
		String s = d.readUTF();
		// available() drops by exactly what readUTF took: 2 length bytes plus the encoded text.
		// Example: "ab" moves pos by 4.
		pos += before - d.available();
		return s;
	}

	public void write(int b)
	{
		ensure(pos + 1);
		buf[pos++] = (byte) b;
		if (pos > count)
			count = pos;
	}

	public void write(byte[] b)
	{
		write(b, 0, b.length);
	}

	public void write(byte[] b, int off, int len)
	{
		ensure(pos + len);
		System.arraycopy(b, off, buf, pos, len);
		pos += len;
		if (pos > count)
			count = pos;
	}

	private void put(ByteArrayOutputStream bo)
	{
		write(bo.toByteArray());
	}

	public void writeBoolean(boolean v)
	{
		write(v ? 1 : 0);
	}

	public void writeByte(int v)
	{
		write(v);
	}

	public void writeShort(int v)
	{
		// Big-endian, as DataOutput requires: writeShort(0x1234) writes 0x12 then 0x34.
		write((v >>> 8) & 0xff);
		write(v & 0xff);
	}

	public void writeChar(int v)
	{
		writeShort(v);
	}

	public void writeInt(int v)
	{
		writeShort(v >>> 16);
		writeShort(v);
	}

	public void writeLong(long v)
	{
		writeInt((int) (v >>> 32));
		writeInt((int) v);
	}

	public void writeFloat(float v)
	{
		writeInt(Float.floatToIntBits(v));
	}

	public void writeDouble(double v)
	{
		writeLong(Double.doubleToLongBits(v));
	}

	public void writeBytes(String s)
	{
		// Keeps only the low eight bits of each char.
		for (int i = 0; i < s.length(); i++)
			write((byte) s.charAt(i));
	}

	public void writeChars(String s)
	{
		for (int i = 0; i < s.length(); i++)
			writeChar(s.charAt(i));
	}

	public void writeUTF(String s) throws IOException
	{
		// Uses DataOutputStream's length-prefixed modified UTF-8, so readUTF reads it back. Text
		// longer than 65535 encoded bytes makes it throw before anything is written here.
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		new DataOutputStream(bo).writeUTF(s);
		put(bo);
	}
}
