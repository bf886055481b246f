/*
 * Rebuilds the realm registry from disk: after clearing it, the loader reads each subdirectory of
 * the data path as one realm from its realm.properties file and adds it.
 */
package jet.server.userman;

import guitools.toolkit.JDebug;

import java.io.File;

import jet.server.jrc.security.SharedPasswordRealm2;
import jet.server.log.ServiceLogger;

/**
 * loading realm and user data
 */
public class SecurityDataLoaderImpl implements SecurityDataLoader {
   /** 
    * loading security data
    * @param dataPath - data files path
    */
   public void loadData(String dataPath) {
      JDebug.INFO("Loading security data files...");
      // Clearing first means a failed or empty load leaves no realms registered, not the previous
      // ones.
      jet.server.jrc.security.Realm.clearAll();
      
      if(!dataPath.endsWith(File.separator)) {
         dataPath += File.separator;
      }
      
      //find out how many realms
      File dir = new File(dataPath);
      String[] realmDirs = dir.list();
      
      // A missing path makes list() return null and an empty one gives length zero; both skip to
      // the fallback message.
      if((realmDirs != null) && (realmDirs.length > 0)) {
         try {
            for(int i=0; i <realmDirs.length; i++) {
               File file = new File(dataPath + realmDirs[i]);
               if (file.isDirectory()) {
                  SharedPasswordRealm2 realm = new SharedPasswordRealm2("");
                  realm.load(dataPath + realmDirs[i] + File.separator + 
                        "realm.properties");
                  jet.server.jrc.security.Realm.add(realm);
               }
            }
            // One exception stops the loop. Realms added before it stay registered, later
            // directories are not read, and control falls through to the fallback message.
            return;
         } catch (Exception ex) {
            ServiceLogger.logError(ex);
            JDebug.WARNING(ex);
         }
      }
      
      //loading property file failed, using default
      JDebug.INFO("Loading property files failed!  Using default...");
   }
}
