package jet.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.PrintGraphics;

/**
 * Facts about the Java runtime and the graphics in use.
 */
public class JavaEnv
{
	/**
	 * Whether Java 2 (Java 2D) classes are present.
	 */
	public static final boolean IS_JAVA2 = hasClass("java.awt.Graphics2D");

	private static boolean hasClass(String name)
	{
		try
		{
			// Any failure, including a linkage error, counts as the class being absent.
			Class.forName(name);
			return true;
		}
		catch (Throwable t)
		{
			return false;
		}
	}

	/**
	 * Whether g can draw with Java 2D.
	 */
	public static boolean is2D(Graphics g)
	{
		return IS_JAVA2 && g instanceof Graphics2D;
	}

	/**
	 * Whether g draws on a printer.
	 */
	public static boolean isPrinter(Graphics g)
	{
		if (g instanceof PrintGraphics)
			return true;
		if (is2D(g))
		{
			try
			{
				// A Graphics2D can draw on a printer without being a PrintGraphics; a failing
				// lookup counts as no printer.
				return ((Graphics2D) g).getDeviceConfiguration().getDevice().getType() == GraphicsDevice.TYPE_PRINTER;
			}
			catch (RuntimeException e)
			{
				return false;
			}
		}
		return false;
	}
}
