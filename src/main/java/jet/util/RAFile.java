package jet.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A random access file that can be used wherever a RandomInputable or RandomOutputable is
 * expected.
 */
public class RAFile extends RandomAccessFile implements RandomInputOutputable
{
	public RAFile(String name, String mode) throws FileNotFoundException
	{
		super(name, mode);
	}

	public RAFile(File file, String mode) throws FileNotFoundException
	{
		super(file, mode);
	}

	public long getPosition() throws IOException
	{
		return getFilePointer();
	}

	/**
	 * Copies the whole content of this file to the named file; the position is kept.
	 */
	public void saveTo(String fileName) throws IOException
	{
		FileOutputStream out = new FileOutputStream(fileName);
		try
		{
			// The position is restored only when the copy succeeds; after a failure it stays where
			// reading stopped.
			long pos = getFilePointer();
			seek(0);
			byte[] buf = new byte[8192];
			int n;
			while ((n = read(buf)) > 0)
				out.write(buf, 0, n);
			seek(pos);
		}
		finally
		{
			out.close();
		}
	}

	/**
	 * Writes the whole content of this file into target at the target's current position.
	 */
	public void saveTo(RAFile target) throws IOException
	{
		// The target's position moves forward by this file's length, while this file's position is
		// restored afterwards.
		long pos = getFilePointer();
		seek(0);
		byte[] buf = new byte[8192];
		int n;
		while ((n = read(buf)) > 0)
			target.write(buf, 0, n);
		seek(pos);
	}
}
