package jet.api;

import java.io.File;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import jet.universe.JetUUniverse;

/**
 * Opens a catalog file for changes through its CatalogAPI.
 */
public class Designer
{
  private JetUUniverse universe;
  private String callerID;
  private PrintWriter log;
  private CatalogAPI api;

  /**
   * Opens catalog catName (".cat" is added when missing) in folder catPath.
   */
  public Designer(String catPath, String catName) throws Exception
  {
    // The check is case-sensitive: "sales.CAT" becomes "sales.CAT.cat".
    if (!catName.endsWith(".cat"))
      catName += ".cat";
    universe = JetUUniverse.LoadNoCache(new File(catPath).getPath(), catName);
    // No log is set yet while the constructor runs, so this line writes nothing.
    log("opened " + catName);
  }

  /**
   * Names the program that uses this API, for the log.
   */
  public void setCallerID(String callerID)
  {
    this.callerID = callerID;
    log("caller " + callerID);
  }

  public void setLog(OutputStream out, String encoding) throws UnsupportedEncodingException
  {
    closeLog();
    log = new PrintWriter(new OutputStreamWriter(out, encoding), true);
    // The caller ID is repeated so that each log names its caller.
    if (callerID != null)
      log("caller " + callerID);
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

  public CatalogAPI getCatalogAPI()
  {
    // One CatalogAPI is shared until exit drops it.
    if (api == null)
      api = new CatalogAPI(universe);
    return api;
  }

  /**
   * Closes the catalog; the API can no longer be used.
   */
  public void exit()
  {
    log("exit");
    // exit leaves the log open; closeLog closes it.
    universe = null;
    api = null;
  }
}
