package jet.api;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;

/**
 * Reads and changes the data source connections of a catalog opened by a Designer. A
 * connection is known by its handle, its qualified instance name.
 */
public class CatalogAPI
{
  private JetUUniverse universe;
  private PrintWriter log;

  /**
   * Package-private: made only from within the package, through Designer.
   */
  CatalogAPI(JetUUniverse universe)
  {
    this.universe = universe;
  }

  /**
   * Writes a line for each change and save to out, in the given encoding.
   */
  public void setLog(OutputStream out, String encoding) throws UnsupportedEncodingException
  {
    // The old writer is closed first, which also closes the stream it was given.
    closeLog();
    // Autoflush is on, so each logged line reaches out at once.
    log = new PrintWriter(new OutputStreamWriter(out, encoding), true);
  }

  public void closeLog()
  {
    if (log != null) {
      log.close();
      log = null;
    }
  }

  private void log(String s)
  {
    if (log != null)
      log.println(s);
  }

  /**
   * The handles of the JDBC connections of the catalog.
   */
  public String[] getHandles()
  {
    Vector v = new Vector();
    // The walk is depth-first with parents before children, so the handles follow tree order.
    collect(universe, v);
    String[] handles = new String[v.size()];
    for (int i = 0; i < handles.length; i++)
      handles[i] = ((JetObject) v.elementAt(i)).getQualifyName();
    return handles;
  }

  private static void collect(JetObject obj, Vector v)
  {
    // A connection is still searched for children when it is containable.
    if (obj instanceof JetUJDBCConnection)
      v.addElement(obj);
    if (obj instanceof JetContainable) {
      Vector children = ((JetContainable) obj).getChildren();
      for (int i = 0; children != null && i < children.size(); i++)
        collect((JetObject) children.elementAt(i), v);
    }
  }

  private JetObject find(String handle)
  {
    Vector v = new Vector();
    collect(universe, v);
    // The list is rebuilt on each call, and the first connection whose qualified name equals the
    // handle wins. Only JDBC connections can be found.
    for (int i = 0; i < v.size(); i++) {
      JetObject o = (JetObject) v.elementAt(i);
      if (o.getQualifyName().equals(handle))
        return o;
    }
    return null;
  }

  /**
   * The connection of the handle, or null.
   */
  public ObjectInfo getObjectInfo(String handle)
  {
    JetObject o = find(handle);
    return o == null ? null : new ObjectInfo(o);
  }

  /**
   * Sets a property of a connection; "Name" sets its instance name.
   */
  public void set(String handle, String name, String value) throws Exception
  {
    JetObject o = find(handle);
    if (o == null)
      throw new Exception("No object " + handle);
    // "Name" is checked before the property lookup, so a real property named Name cannot be set
    // through this method.
    if (name.equals(ObjectInfo.NAME)) {
      o.setInstName(value);
    }
    else {
      JetProperty p = o.nameToProperty(name);
      if (p == null)
        throw new Exception("No property " + name + " in " + handle);
      p.set(value);
    }
    // Logged only after the change succeeds; failures throw before this point.
    log(handle + "." + name + "=" + value);
  }

  /**
   * Writes the catalog back to its file.
   */
  public void save() throws Exception
  {
    universe.Save();
    // Logged after the save, so a failed save leaves no line.
    log("saved " + universe.getFullFileName());
  }
}
