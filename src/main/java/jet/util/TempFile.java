/*
 * Makes files and folders with unused names in one directory. It does this either through the
 * JDK's File.createTempFile or by appending a rising number to the directory and prefix and
 * probing until no such path exists. Instances with the same directory and prefix share one lock
 * object from a static table, so their probe-and-create steps do not interleave. With indexing on,
 * a static table remembers per prefix where numbering should resume. The four-argument constructor
 * seeds that table from the names already in the directory.
 */
package jet.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import jet.log.JRLogger;

/** 
 * Creates uniquely named temporary files and folders in a directory.  
*/
public class TempFile
{
	private String prefix;
	private int fileIndex = 0;
	private String directory;
	private String suffix;
	private Object lock;
	private static String tempDir;
	private boolean indexed = false;

	/**
	 * Lock objects keyed by directory plus prefix, shared by every instance built with the same
	 * pair.
	 */
	private static Hashtable locks = new Hashtable();
	/**
	 * Next index to try, keyed by prefix alone; read and written only by indexed instances.
	 */
	private static Hashtable lastIndexes = new Hashtable();

	private static JRLogger logger;
	private static Class classRef;

	static
	{
		try
		{
			// tempDir stays null if the property cannot be read, because any Throwable is
			// swallowed here.
			tempDir = System.getProperty("java.io.tmpdir");
		}
		catch (Throwable t)
		{
		}

		// classRef caches the Class, so loadClass runs only while the field is still null.
		logger = (JRLogger) JRLogger.getLogger((classRef != null ? classRef : (classRef = loadClass("jet.util.TempFile"))).getName());
	}

	/** 
	 * Construct with the directory and the prefix, using the suffix "temp".
	*/
	public TempFile(String sDir, String sPrefix)
	{
		this(sDir, sPrefix, "temp");
	}

	/**
	 * When indexed and no index is cached for the prefix, scans the directory for names starting
	 * with the prefix and caches the highest number found. For example, prefix "rpt" with rpt3.xml
	 * and rpt12.xml caches 12. Nothing is cached when the best is 0 or when no name parses.
	 */
	public TempFile(String sDir, String sPrefix, String sSuffix, boolean isIndexed)
	{
		indexed = isIndexed;
		prefix = sPrefix;
		directory = sDir == null ? tempDir : sDir;
		suffix = sSuffix;

		// Get a lock for multi-threading synchronization
		String sLock = new StringBuffer().append(directory).append(prefix).toString();

		synchronized (locks)
		{
			lock = locks.get(sLock);
			if (lock == null)
			{
				lock = new Object();
				locks.put(sLock, lock);
			}
			// Find the highest index already used by files with this prefix
			if (indexed && lastIndexes.get(sPrefix) == null)
			{
				int maxIndex = 0;
				File dir = new File(directory);
				if (dir.isDirectory())
				{
					String[] tempFiles = dir.list();
					for (int i = 0; i < tempFiles.length; i++)
					{
						if (tempFiles[i].startsWith(sPrefix) && maxIndex < parseIndex(tempFiles[i]))
						{
							maxIndex = parseIndex(tempFiles[i]);
						}
					}
					if (maxIndex != 0)
						lastIndexes.put(sPrefix, new Integer(maxIndex));
				}
			}
		}
	}

	public TempFile(String sDir, String sPrefix, String sSuffix)
	{
		prefix = sPrefix;
		directory = sDir == null ? tempDir : sDir;
		suffix = sSuffix;

		// Get a lock for multi-threading synchronization
		String sLock = new StringBuffer().append(directory).append(prefix).toString();

		synchronized (locks)
		{
			lock = locks.get(sLock);
			if (lock == null)
			{
				lock = new Object();
				locks.put(sLock, lock);
			}
		}
	}

	/**
	 * create the temp file without ext.
	 */
	public File createTempFileNoExt() throws IOException
	{
		File newFile = createUniqueFile(null, true);

		return newFile;
	}

	/**
	 * Reads the number between the prefix and the last dot, or the end when there is no dot. With
	 * prefix "rpt", "rpt12.pdf" gives 12, while "rpt_a.pdf" gives -1. Assumes fileName starts with
	 * the prefix.
	 */
	private int parseIndex(String fileName)
	{
		int startIndex = 0;
		int endIndex = -1;
		int value = -1;

		if (fileName.indexOf(".") == -1)
		{
			endIndex = fileName.length();
		}
		else
		{
			endIndex = fileName.lastIndexOf(".");
		}

		String name = fileName.substring(prefix.length(), endIndex);
		try {
			value = Integer.parseInt(name);
		} catch (Exception ex) { }
		return value;
	}

	/**
	 * The JDK adds its own random part between the prefix and ".suffix"; an IOException is
	 * rethrown unchecked with the directory in the message.
	 */
	public File createTempFile()
	{
		File file = null;

		try
		{
			file =
				File.createTempFile(
					prefix,
					new StringBuffer().append(".").append(suffix).toString(),
					new File(directory));
		}
		catch (IOException e)
		{
			throw new RuntimeException(
				new StringBuffer()
					.append("Failed to create a temporary file under the directory of ")
					.append(directory)
					.append(".")
					.toString(), e);
		}

		return file;
	}

	public File createTempFileWithExt(String ext) throws IOException
	{
		File newFile = createUniqueFile(ext, true);

		return newFile;
	}

	private static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// rethrow ClassNotFoundException as NoClassDefFoundError
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Builds names as directory + prefix + index + ext, with ext appended as given and no dot or
	 * separator added. Indexing starts at 0 unless an indexed instance has a cached value.
	 * fileOrFolder true creates an empty file; false creates the folder with any parents.
	 */
	private File createUniqueFile(String ext, boolean fileOrFolder) throws IOException
	{
		File newFile;
		String sFile = new StringBuffer().append(directory).append(prefix).toString();

		fileIndex = 0;

		// Start from the cached file index
		if (indexed && lastIndexes.get(prefix) != null)
		{
			fileIndex = ((Integer)lastIndexes.get(prefix)).intValue();
		}

		if (ext == null)
		{
			newFile = new File(new StringBuffer().append(sFile).append(fileIndex++).toString());
		}
		else
		{
			newFile = new File(new StringBuffer().append(sFile).append(fileIndex++).append(ext).toString());
		}

		synchronized (lock)
		{

			// Probing and creating run under the shared lock, so two instances with the same
			// directory and prefix cannot both take a name that did not exist yet.
			while (newFile.exists())
			{
				if (ext == null)
				{
					newFile = new File(new StringBuffer().append(sFile).append(fileIndex++).toString());
				}
				else
				{
					newFile =  new File(new StringBuffer().append(sFile).append(fileIndex++).append(ext).toString());
				}
			}

			if (indexed)
				lastIndexes.put(prefix, new Integer(fileIndex));

			if (fileOrFolder)
			{
				// Opening and closing a stream leaves an empty file on disk, reserving the name.
				new FileOutputStream(newFile).close();
			}
			else
			{
				newFile.mkdirs();
			}

		}

		return newFile;
	}

	public File createTempFolder() throws IOException
	{
		return createUniqueFile(null, false);
	}
}
