package jet.util;

import java.io.DataInput;
import java.io.IOException;

/**
 * A random access source of data.
 */
public interface RandomInputable extends RandomAccessable, DataInput
{
	public int read() throws IOException;

	public int read(byte[] b) throws IOException;

	public int read(byte[] b, int off, int len) throws IOException;

	public void close() throws IOException;

	/**
	 * Copies the whole content to the named file.
	 */
	public void saveTo(String fileName) throws IOException;
}
