/*
 * Maps realm, user and group names to property files under a base directory, and reads or writes
 * those files as ExProperties tables. A realm's resource and default alias tables sit in the realm
 * directory. Per-user and per-group alias tables sit in a subdirectory named after the user or
 * group. Readers build a fresh table on each call and swallow read failures, and some write a
 * default file so later calls find it. Writers create missing directories before saving. Apart
 * from getTempPath, each method takes the realm name as an argument, and the membership queries
 * ask the realm registry rather than files.
 */
package jet.server.userman;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import jet.Env;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.ResourceInfoException;
import jet.server.log.ServiceLogger;
import jet.server.resource.ResourceInfo;

public class ResourceInfoImpl implements ResourceInfo {
   /**
    * Directory that holds one subdirectory per realm. Paths are built by plain concatenation, so
    * it must end with a file separator: base "realms/" plus realm "sales" gives "realms/sales/".
    */
   private String basePath;
   /**
    * Stored by the constructors and setRealmName, while the lookup and save methods below use
    * their own realm argument.
    */
   private String realmName;
   
   
   public ResourceInfoImpl(String realmName) {
      // Uses the server-wide realms directory, the same base that ResourceProtector's one-argument
      // constructor records.
      this.basePath = ServerEnv.realmsPath;
      setRealmName(realmName);
   }   
   
   /** 
    * Constructor
    * @param basePath
    */
   public ResourceInfoImpl(String basePath, String realmName) {
      this.basePath = basePath;
      setRealmName(realmName);
   }
   
   /**
    * @param realmName The realmName to set.
    */
   public void setRealmName(String realmName) {
      this.realmName = realmName;
   }

   /* (non-Javadoc)
    * @see jet.server.resource.ResourceInfo#getResource(java.lang.String)
    */
   public ExProperties getResource(String realmName) {
      String realmDir = basePath + realmName + File.separator;
      String aliasFile = "resource.alias";
      ExProperties aliasTab;
      
      aliasTab = new ExProperties();
      try {
         // A FileNotFoundException or any other IOException from the load leads to createDefaults,
         // which fills aliasTab and writes it to this path so the next call loads it from disk.
         aliasTab.load(realmDir + aliasFile);
      } catch (FileNotFoundException ee) {
         createDefaults(realmDir, aliasFile, aliasTab);
      } catch (IOException ieee) {
         createDefaults(realmDir, aliasFile, aliasTab);
      }
      
      // The configured resource root overrides the "/" entry on every call, whether the table was
      // loaded or defaulted; this override lives only in the returned table and is not written
      // back.
      if (ServerEnv.getResourceRoot() != null) {
         aliasTab.setProperty("/", ServerEnv.getResourceRoot());
      }
      return aliasTab;
   }    
   
   public String getTempPath() {
      return Env.temporaryPath;
   }
   
   public ExProperties getAliasTable(String realmName, String userName)  throws NoSuchUserException {
      // User tables live one level below the realm: base "realms/", realm "sales" and user "bob"
      // give "realms/sales/bob/alias_table.properties".
      String realmDir = basePath + realmName + File.separator + userName + File.separator;
      String aliasFile = "alias_table.properties";
      ExProperties aliasTab;
      
      aliasTab = new ExProperties();
      try {
         // A missing or unreadable file is only logged, so callers get an empty table rather than
         // an exception.
         aliasTab.load(realmDir + aliasFile);
      } catch (IOException ieee) {
         JDebug.INFO("Cannot get alias table of user " + userName + " in realm " + realmName);
      }
      
      return aliasTab;
   }
   
   public ExProperties getAliasTableForGroup(String realmName, String groupName)  throws NoSuchGroupException {
      // Groups use the same directory layout as users, so a group and a user with the same name in
      // one realm read and write the same files.
      String realmDir = basePath + realmName + File.separator + groupName + File.separator;
      String aliasFile = "alias_table.properties";
      ExProperties aliasTab;
      
      aliasTab = new ExProperties();
      try {
         aliasTab.load(realmDir + aliasFile);
      } catch (IOException ieee) {
         JDebug.INFO("Cannot get alias table of group " + groupName + " in realm " + realmName);
      }
      
      return aliasTab;
   }
   public ExProperties getAliasPropValue(String realmName, String userName) throws NoSuchUserException {
   	String realmDir = basePath + realmName + File.separator + userName + File.separator;
      String aliasFile = "alias_prop.properties";
      ExProperties aliasTab;

      aliasTab = new ExProperties();
      try {
         // Kept separate from the alias table file; saveAlias and saveAliasForGroup always write
         // both files together.
         aliasTab.load(realmDir + aliasFile);
      } catch (IOException ieee) {
         JDebug.INFO("Cannot get alias properties of user " + userName + " in realm " + realmName);
      }
      
      return aliasTab;
   }
   
   public ExProperties getAliasPropValueForGroup(String realmName, String groupName) throws NoSuchGroupException {
   	String realmDir = basePath + realmName + File.separator + groupName + File.separator;
      String aliasFile = "alias_prop.properties";
      ExProperties aliasTab;

      aliasTab = new ExProperties();
      try {
         aliasTab.load(realmDir + aliasFile);
      } catch (IOException ieee) {
         JDebug.INFO("Cannot get alias properties of user " + groupName + " in realm " + realmName);
      }
      
      return aliasTab;
   }
   
   public ExProperties getDefaultAliasTab(String realmName) {
      String realmDir = basePath + realmName + File.separator;
      String aliasFile = "alias_table_default.properties";
      ExProperties aliasTab;
      
      aliasTab = new ExProperties();
      try {
         aliasTab.load(realmDir + aliasFile);
      } catch (IOException ieee) {
         // On any read failure the fallback maps the root "/" to itself and is then written to
         // disk, so the next call finds a file.
         aliasTab.setProperty("/", "/");
         JDebug.INFO("Getting default alias table failed!");
         
         //save default alias table
         try {
            //create path
            File dir = new File(realmDir);
            if (!dir.exists()) {
               dir.mkdirs();
            }
            
            // If the directory still cannot be created, the save's IOException is caught below and
            // the in-memory default is returned anyway.
            aliasTab.save(realmDir + aliasFile, null);
         } catch (IOException ex) {
         	ServiceLogger.logError("Cannot save default alias table.");
            JDebug.INFO("Cannot save default alias table.");
         }
      }
      
      return aliasTab;
   }
   
   public ExProperties getDefaultAliasPropValue(String realmName) {
   	String realmDir = basePath + realmName + File.separator;
      String aliasFile = "alias_prop_default.properties";
      ExProperties aliasTab;
      
      aliasTab = new ExProperties();
      try {
         // Unlike getDefaultAliasTab, a failure here is silent and writes no file, which leaves an
         // empty table.
         aliasTab.load(realmDir + aliasFile);
      } catch (IOException ieee) {
      }
      return aliasTab;
   }
   
   public ExProperties getRscProperties(String realmName) {
      String realmDir = basePath + realmName + File.separator;
      String rscFile = "resource.properties";
      ExProperties properties;
      
      properties = new ExProperties();
      try {
         // Read failures are logged at info level and yield an empty table; saveResource writes
         // this file from its alias argument.
         properties.load(realmDir + rscFile);
      } catch (FileNotFoundException ee) {
         JDebug.INFO(ee.getMessage());
      } catch (IOException ie) {
         JDebug.INFO(ie.getMessage());
      }

      return properties;
   }
   
   public void saveAliasForGroup(ExProperties aliastab, ExProperties aliasprop,String realName,
         String name) throws ResourceInfoException {
      try {
         	String realmDir = basePath + realName + File.separator + name + File.separator;
            File dir = new File(realmDir);
            if (!dir.exists()) {
               dir.mkdirs();
            }
            // The table file is written before the prop file. If the first save fails, the second
            // is not attempted, and the IOException is rethrown as a ResourceInfoException.
            aliastab.save(realmDir + "alias_table.properties", null);
            aliasprop.save(realmDir + "alias_prop.properties", null);
      } catch (IOException e) {
         ServiceLogger.logError("Cannot save alias table of group " + name +
               " in realm " + realName);
         JDebug.INFO("Cannot save alias table of group " + name + " in realm " +
               realName);
         throw new ResourceInfoException(e.getMessage());
      }
   }
   
   public void saveAlias(ExProperties aliastab, ExProperties aliasprop,String realName,
         String name) throws ResourceInfoException {
      try {
         // The reserved default name from getDefaultUserName is routed to realm-level files, the
         // ones getDefaultAliasTab and getDefaultAliasPropValue read, instead of to a user
         // subdirectory.
         if(name.equals(getDefaultUserName(realName))) {
            String realmDir = basePath + realName + File.separator;
            File dir = new File(realmDir);
            if (!dir.exists()) {
               dir.mkdirs();
            }
            aliastab.save(realmDir + "alias_table_default.properties", null);
            aliasprop.save(realmDir + "alias_prop_default.properties", null);
         } else {
            String realmDir = basePath + realName + File.separator + name + File.separator;
            File dir = new File(realmDir);
            if (!dir.exists()) {
               dir.mkdirs();
            }
            aliastab.save(realmDir + "alias_table.properties", null);
            aliasprop.save(realmDir + "alias_prop.properties", null);
         }
      } catch (IOException e) {
         ServiceLogger.logError("Cannot save alias table of user " + name +
               " in realm " + realName);
         JDebug.INFO("Cannot save alias table of user " + name + " in realm " +
               realName);
         throw new ResourceInfoException(e.getMessage());
      }
   }
   
   /* (non-Javadoc)
    * @see jet.server.resource.ResourceInfo#saveResource(java.lang.String, jet.cs.ExProperties, jet.cs.ExProperties)
    */
   public void saveResource(String realName, ExProperties resource,
         ExProperties alias) throws ResourceInfoException {
      String realmDir = basePath + realName + File.separator;
      File dir = new File(realmDir);
      if (!dir.exists()) {
         dir.mkdirs();
      }
      // resource is stored in resource.alias, the file getResource loads, and alias is stored in
      // resource.properties, the file getRscProperties loads.
      String resourceFileName = realmDir + "resource.alias";
      String aliasFileName = realmDir + "resource.properties";
      // If either save fails, the method throws before the resources are imported below.
      try {
         resource.save(resourceFileName, null);
         alias.save(aliasFileName, null);
      } catch (IOException e) {
         throw new ResourceInfoException(e.getMessage());
      }
      // the report server's tree of the realm takes in what was saved
      jet.server.jrc.security.UserDataToolkit.importResources(realName);
   }
   
   /**
    * create default files
    * @param dir
    * @param file
    * @param properties
    */
   private void createDefaults(String dir, String file, ExProperties properties) {
      // Defaults point the root alias "/" at a jreports folder under the home path: home
      // "/opt/app" gives "/opt/app/jreports". The separator check adds a separator only when the
      // home path lacks one.
      String resourcePath = Env.homePath;
      if(!resourcePath.endsWith(File.separator)) {
         resourcePath += File.separator;
      }
      properties.setProperty("/", resourcePath + "jreports");

      try {
         //create path
         File path = new File(dir);
         if(!path.exists()) {
            path.mkdirs();
         }

         // Save failures are logged and not rethrown, so getResource still returns the filled
         // table.
         properties.save(dir + file, null);
      } catch (IOException ex) {
         ServiceLogger.logError("Cannot save default resources." +
               ex.getMessage());
         JDebug.INFO("Cannot save default resources." +
               ex.getMessage());
      }      
   }
   
   public String getDefaultUserName(String realmName) {
      // The realm argument is ignored; every realm uses the same reserved name, which saveAlias
      // compares against.
      return "<Default>";   //$NON-NLS-1$
   }
   
   public String[] getAllUsers(String realmName) {
      try {
         // The enumeration is copied into a Vector and then into an array of known size. Each
         // element is cast to String, so a non-string name throws and lands in the catch.
         Enumeration users = UserDataToolkit.authenticator.getUserNames(realmName);
         Vector userNames = new Vector();
         while (users.hasMoreElements()) {
            userNames.addElement(users.nextElement());
         }
         String[] usNames = new String[userNames.size()];
         for(int i= 0; i<userNames.size(); i++) {
            usNames[i] = (String)userNames.elementAt(i);
         }
         
         return usNames;
         
      } catch(Exception e){
         e.printStackTrace();
      }
      // Any failure gives an empty array, not null, unlike getUsersFromGroup and getGroups.
      return (new String[0]);
   }
   
   public String[] getUsersFromGroup(String realmName, String groupName) {
   	SharedPasswordRealm realm = null;
   	GroupImpl group = null;
   	String[] users = null;
   	Vector uses = new Vector();
   	
      try {
         realm = (SharedPasswordRealm)Realm.get(realmName);
         
         // An unknown realm returns null here, and the caught realm and group exceptions also
         // leave users null, so callers must handle null as well as an empty array.
         if (realm == null) return null;
         
         group = (GroupImpl)realm.getGroup(groupName);
         
         Enumeration useNames = realm.getUserNames();
         
         while (useNames.hasMoreElements()) {
         	String userName = (String)useNames.nextElement();
         	
         	try {
	         	// Every user in the realm is tested against the group; a user whose lookup throws
	         	// NoSuchUserException is logged and skipped.
	         	if (group.isMember((UserImpl)realm.getUser(userName))) {
	         		uses.addElement(userName);
	         	}
         	} catch (NoSuchUserException e) {
         		ServiceLogger.logError(e);
         	}
         }
         
         users = new String[uses.size()];
         for(int i= 0; i<uses.size(); i++) {
            users[i] = (String)uses.elementAt(i);
         }
      } catch (NoSuchGroupException e) {
      	ServiceLogger.logError(e);
      } catch (NoSuchRealmException e) {
      	ServiceLogger.logError(e);
      } catch (BadRealmException e) {
      	ServiceLogger.logError(e);
      }
      
      return users;
   }
   
   public String[] getGroups(String realmName, String userName) {
   	SharedPasswordRealm realm = null;
   	String[] groups = null;
   	Vector gros = new Vector();
   	
      try {
         realm = (SharedPasswordRealm)Realm.get(realmName);
         
         if (realm == null) return null;
         
         Enumeration groNames = realm.getGroupNames();
         
         while (groNames.hasMoreElements()) {
         	String groName = (String)groNames.nextElement();
         	
         	try {
	         	// The user is looked up again for each group. If the user does not exist, every
	         	// group logs NoSuchUserException and the result is an empty array.
	         	if (((GroupImpl)realm.getGroup(groName)).isMember(
	         	(UserImpl)realm.getUser(userName))) {
	         		gros.addElement(groName);
	         	}
         	} catch (NoSuchGroupException e) {
         		ServiceLogger.logError(e);
         	} catch (NoSuchUserException e) {
         		ServiceLogger.logError(e);
         	}
         }
         
         groups = new String[gros.size()];
         for(int i= 0; i<gros.size(); i++) {
         	groups[i] = (String)gros.elementAt(i);
         }
      } catch (NoSuchRealmException e) {
      	ServiceLogger.logError(e);
      } catch (BadRealmException e) {
      	ServiceLogger.logError(e);
      }
      
      // Null when the realm is missing or its lookup throws; otherwise it holds the matching
      // groups in the order the realm enumerates them.
      return groups;
   }
}
