package jet.util;

import java.io.IOException;

/**
 * A store that can be positioned anywhere by byte offset.
 */
public interface RandomAccessable
{
	/**
	 * Returns how many bytes were actually skipped, which may be fewer than n.
	 */
	public int skipBytes(int n) throws IOException;

	public void seek(long pos) throws IOException;

	public long getPosition() throws IOException;

	public long length() throws IOException;
}
