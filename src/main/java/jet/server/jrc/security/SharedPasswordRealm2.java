/*
 * Describes a realm whose directory sits under a realms path and is named by the realm name. The
 * constructors derive that directory from a base path plus the file name. load reads the name and
 * scheme from an encoded properties file and points the directory under ServerEnv.realmsPath.
 * getProperties builds the name, dir and scheme entries, creating the directory if it is missing,
 * and save and oldSave hand them to UserDataToolkit. Methods that touch this state are
 * synchronized on the instance.
 */
package jet.server.jrc.security;

import java.io.File;
import java.io.IOException;

import jet.cs.EncodeExProperties;
import jet.server.ServerEnv;
import jet.server.api.exception.BadRealmException;
import jet.server.log.ServiceLogger;

public class SharedPasswordRealm2 extends Realm {
    public SharedPasswordRealm2(String fileName) {
        super(fileName);

        // A blank name leaves realmDir unset by this constructor. A null name throws
        // NullPointerException at trim().
        if (fileName.trim().length()==0) {           
            return;
        }

        String realmsPath = ServerEnv.realmsPath;
        // The parts are joined by plain concatenation, so realmsPath must already end with a
        // separator. For example, "/r/" and "sales" give "/r/sales" followed by a separator.
        String path = realmsPath + fileName + File.separator;
        realmDir = new File(path);

    }

    public SharedPasswordRealm2(String realmsPath, String fileName) {
        super(fileName);
        if (fileName.trim().length()==0) {           
            return;
        }
        String path = realmsPath + fileName + File.separator;
        realmDir = new File(path);
    }

    /**
     * realmDir is always reset from the loaded name. If that directory does not exist, the method
     * returns before reading the scheme, which keeps its previous value. An IOException is
     * swallowed and can leave the name updated but the scheme unchanged.
     */
    public synchronized void load(String filename) {

        EncodeExProperties extProps = null;
        try {
            extProps = new EncodeExProperties();
            extProps.load(new File(filename));
            name = extProps.getProperty("name", "");
            realmDir=new File(ServerEnv.realmsPath+name+File.separator);
            if (!realmDir.exists()) {
                return;
            }
            
            scheme = extProps.getProperty("scheme", 0);
        } catch (IOException e) {            
        }
    }

    /**
     * Failures are logged with the realm name and printed, never thrown, so callers cannot tell
     * that the save failed.
     */
    public synchronized void save() {
      try {
      UserDataToolkit.saveRealmProperties(getProperties(),name);
      } catch (Exception e) {
      	ServiceLogger.logError("Save realm " + name + " failed!");
        e.printStackTrace();
      }
    }

    /**
     * Creates the realm directory as a side effect, even though it only builds properties. The dir
     * value gets a trailing space appended after the path.
     */
    public synchronized EncodeExProperties getProperties() throws IOException, BadRealmException {
      EncodeExProperties props = new EncodeExProperties();
      String realmsPath = ServerEnv.realmsPath;
      String path = realmsPath + name + File.separator;
      File _realmDir = new File(path);
      if (!_realmDir.exists()) {
          _realmDir.mkdirs();
      }
      props.setProperty("name", name);
      props.setProperty("dir", path+" ");
      props.setProperty("scheme", scheme);
      return props;
    }

    /**
     * Passes both the old and the current name, so the toolkit can relate the saved properties to
     * the realm's earlier name. Errors are only printed.
     */
    public synchronized void oldSave(String oldname) {
      try {
      UserDataToolkit.saveOldRealmProperties(getProperties(),oldname,name);
      } catch (Exception e) {
      	e.printStackTrace();
      }
    }

}
