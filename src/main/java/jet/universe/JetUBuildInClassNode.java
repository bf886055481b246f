package jet.universe;

import java.io.File;
import java.util.Vector;

import jet.Env;

/**
 * A class that comes with the product: a .jcls file of the template directory.
 */
public class JetUBuildInClassNode extends JetUClassTreeNode
{
	/**
	 * The built-in classes, read from the template directory on first use; set to null to read
	 * them again.
	 */
	public static Vector vAllBuildIn = null;

	public JetUBuildInClassNode()
	{
	}

	public JetUBuildInClassNode(String aName, String aDesc)
	{
		super(aName, aDesc);
	}

	public String getInstancePrefix()
	{
		return "BuildInClassNode";
	}

	/**
	 * The template directory: Env.templatePath, else "template" under the home directory.
	 */
	private static String templateDir()
	{
		if (Env.templatePath != null)
			return Env.templatePath;
		String home = Env.homePath != null ? Env.homePath : System.getProperty(Env.homePathProperty);
		return home == null ? null : new File(home, "template").getPath();
	}

	public String getPath()
	{
		return templateDir();
	}

	public static Vector getAllBuildIn()
	{
		if (vAllBuildIn == null) {
			Vector v = new Vector();
			String dir = templateDir();
			File[] files = dir == null ? null : new File(dir).listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				String fn = files[i].getName();
				if (files[i].isFile() && fn.toLowerCase().endsWith(Env.TplFileExtension))
					v.addElement(new JetUBuildInClassNode(fn.substring(0, fn.length() - Env.TplFileExtension.length()), ""));
			}
			vAllBuildIn = v;
		}
		return vAllBuildIn;
	}

	/**
	 * Takes over the settings of the same class as a loaded catalog had it.
	 */
	public void changeNode(JetUBuildInClassNode old)
	{
		copyProperties(this, old);
		if (old.objInfo != null)
			objInfo = old.objInfo;
	}
}
