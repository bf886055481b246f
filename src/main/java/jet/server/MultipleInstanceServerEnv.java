/*
 * Extends the report-home search for several web applications on one machine. If none was found
 * but a servlet context exists, each context gets its own home under user.home, keyed by its temp
 * directory, and the mapping is kept in user.home/.jreportrc.
 */
package jet.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletContext;

import jet.server.util.ResourceLock;

class MultipleInstanceServerEnv extends DefaultServerEnv
{
	private static final String instanceDirPrefix =
			".jreport" + File.separator + "instance.";

	public MultipleInstanceServerEnv(Properties props)
	{
		super(props);
		if(rptHome == null && servCtx != null)
			rptHome = resolveReportHomeFromContext(servCtx);
	}

	private String resolveReportHomeFromContext(ServletContext servCtx)
	{
		File tmpDir = (File)servCtx.getAttribute(
				"javax.servlet.context.tempdir");

		if(tmpDir == null)

			return null;

		// The key is the hex of the hash of the temp directory's absolute path: a hash of 255
		// gives the key jreport.rpthome.ff and the default home user.home/.jreport/instance.ff.
		String subKey = Integer.toHexString(
				tmpDir.getAbsolutePath().hashCode());

		String key = "jreport.rpthome." + subKey;

		String userHome = System.getProperty("user.home", ".");

		File propFile = new File(userHome, ".jreportrc");

		// The lock is held from before the file is read until after it is rewritten.
		ResourceLock lock = ResourceLock.newResourceLock(propFile.getAbsolutePath());
		lock.lock();

		if(propFile.getParentFile().exists() == false)
		{
			// Create the parent directory if it does not exist
			propFile.getParentFile().mkdirs();
		}

		MyProperties rpthomes = new MyProperties();
		// The default is set before load, so an entry already in the file replaces it and a
		// context keeps the same home across restarts.
		rpthomes.setProperty(key, new File(userHome,
				instanceDirPrefix + subKey).getAbsolutePath());
		if(propFile.exists())
		{
			// Load the property file if it exist
			FileInputStream fin = null;
			try
			{
				fin = new FileInputStream(propFile);
				rpthomes.load(fin);
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				if(fin != null)
				{
					try
					{
						fin.close();
					}
					catch(IOException ex)
					{
					}
				}
			}
		}

		// Save the property file
		FileOutputStream fout = null;
		try
		{
			// The file is rewritten every time, adding the new default when the key was absent.
			fout = new FileOutputStream(propFile);
			rpthomes.store(fout, null);
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if(fout != null)
			{
				try
				{
					fout.close();
				}
				catch(IOException ex)
				{
				}
			}
		}
		lock.destory();

		return rpthomes.getProperty(key);
	}
}
