package jet.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The contents of a jar or zip file, read into memory: entry name to bytes.
 */
public class JarResources
{
	private String jarFileName;
	private Hashtable contents = new Hashtable();
	private Vector names = new Vector();

	public JarResources(String jarFileName)
	{
		this.jarFileName = jarFileName;
		ZipFile zf = null;
		try
		{
			// All entries are read here, once; an unreadable file leaves the entries read so far
			// and raises no error.
			zf = new ZipFile(jarFileName);
			for (Enumeration e = zf.entries(); e.hasMoreElements();)
			{
				ZipEntry ze = (ZipEntry) e.nextElement();
				// Folder entries hold no bytes and are left out.
				if (ze.isDirectory())
					continue;
				InputStream in = zf.getInputStream(ze);
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0)
					bo.write(buf, 0, n);
				in.close();
				String name = ze.getName();
				contents.put(name, bo.toByteArray());
				// Class entries are listed by class name ("a/b/C.class" as "a.b.C") but stored
				// under their entry name.
				if (name.endsWith(".class"))
					names.addElement(name.substring(0, name.length() - ".class".length()).replace('/', '.'));
				else
					names.addElement(name);
			}
		}
		catch (IOException e)
		{
		}
		finally
		{
			if (zf != null)
				try
				{
					zf.close();
				}
				catch (IOException e)
				{
				}
		}
	}

	public String getJarFileName()
	{
		return jarFileName;
	}

	/**
	 * The bytes of the named entry ("a/b/C.class"), or null.
	 */
	public byte[] getResource(String name)
	{
		return (byte[]) contents.get(name);
	}

	/**
	 * Class names (dotted, without ".class") and the names of the other entries.
	 */
	public Vector getClassAndResourceNames()
	{
		return names;
	}
}
