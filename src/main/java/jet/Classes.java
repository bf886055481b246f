package jet;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import jet.util.DynamicClassManager;

/**
 * The classes that plug into the server, read from a properties file: the key "class." plus a
 * role names the class that plays the role; other keys are settings of those classes.
 */
public class Classes
{
  private static Properties data = new Properties();

  /**
   * Reads the file; the given properties stand for keys the file does not set. A missing file
   * leaves only those.
   */
  public static synchronized void loadData(String fileName, Properties defaults)
  {
    // A fresh table is filled and only then swapped in, so readers never see a half-loaded table.
    // The defaults are copied in as values, so keys in the file overwrite them.
    Properties p = new Properties();
    if (defaults != null)
      copy(defaults, p);
    InputStream in = null;
    try
    {
      in = new FileInputStream(fileName);
      // A missing or unreadable file is ignored, and the table then holds only the defaults.
      p.load(in);
    }
    catch (IOException e)
    {
    }
    finally
    {
      if (in != null)
        try
        {
          in.close();
        }
        catch (IOException e)
        {
        }
    }
    data = p;
  }

  /**
   * Sets the given properties, replacing the values of their keys.
   */
  public static synchronized void setData(Properties props)
  {
    // Merges into the current table: keys that props does not name keep their values.
    copy(props, data);
  }

  private static void copy(Properties from, Properties to)
  {
    for (Enumeration e = from.propertyNames(); e.hasMoreElements();)
    {
      String key = (String) e.nextElement();
      to.put(key, from.getProperty(key));
    }
  }

  /**
   * The name of the class that plays the role, or null.
   */
  public static synchronized String getClass(String role)
  {
    return data.getProperty("class." + role);
  }

  public static synchronized String getProperty(String key)
  {
    return data.getProperty(key);
  }

  /**
   * A new object of the class that plays the role.
   */
  public static Object newInstance(String role) throws Exception
  {
    String name = getClass(role);
    if (name == null)
      throw new ClassNotFoundException("class." + role);
    // The name is trimmed because property values can carry surrounding spaces. The class needs a
    // public no-argument constructor.
    return DynamicClassManager.getInstance().getClass(name.trim()).newInstance();
  }
}
