package jet.util;

import java.io.DataInput;
import java.io.IOException;

/**
 * A random access source of data.
 */
public interface RandomInputable extends RandomAccessable, DataInput
{
	/**
	 * The next byte (0 to 255), or -1 at the end.
	 */
	public default int read() throws IOException
	{
		byte[] b = new byte[1];
		int n = read(b, 0, 1);
		// A result of 0 bytes is also taken as the end, so it returns -1 rather than a byte.
		return n <= 0 ? -1 : b[0] & 0xff;
	}

	public int read(byte[] b) throws IOException;

	public int read(byte[] b, int off, int len) throws IOException;

	public void close() throws IOException;

	/**
	 * Copies the whole content to the named file.
	 */
	public void saveTo(String fileName) throws IOException;
}
