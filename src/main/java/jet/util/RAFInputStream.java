package jet.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a random access source from its current position as an input stream.
 */
public class RAFInputStream extends InputStream
{
	private RandomInputable in;
	private long mark = -1;

	public RAFInputStream(RandomInputable in)
	{
		this.in = in;
	}

	public int read() throws IOException
	{
		return in.read();
	}

	public int read(byte[] b, int off, int len) throws IOException
	{
		return in.read(b, off, len);
	}

	public long skip(long n) throws IOException
	{
		long pos = in.getPosition();
		// Skip stops at the end and never moves back, so a negative n skips nothing.
		long target = Math.min(pos + Math.max(n, 0), in.length());
		in.seek(target);
		return target - pos;
	}

	public int available() throws IOException
	{
		long a = in.length() - in.getPosition();
		// The bytes left, capped to fit an int.
		return a > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) Math.max(a, 0);
	}

	public boolean markSupported()
	{
		return true;
	}

	/**
	 * readlimit is not needed because the mark is a position, so reset works after any amount of
	 * reading.
	 */
	public synchronized void mark(int readlimit)
	{
		try
		{
			mark = in.getPosition();
		}
		catch (IOException e)
		{
			mark = -1;
		}
	}

	public synchronized void reset() throws IOException
	{
		if (mark < 0)
			throw new IOException("no mark");
		in.seek(mark);
	}

	public void close() throws IOException
	{
		in.close();
	}
}
