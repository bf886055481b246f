/*
 * Migrates security data from an old server home into a new one. Realms are read from the old
 * home's realm directory into the in-memory Realm registry, and each realm's groups, user members
 * and memberships are then copied into per-realm HSQLDB tables under the new home.
 * loadSecurityData drives the run and depends on call order: loadOldRealms fills the registry that
 * listRealmNames enumerates, and loadNewRealmNames fills newRealmName so that realms already in
 * the new home are not created again. The constructor sets the path fields, and the loading
 * methods append a trailing separator before joining file names to them.
 */
package jet.server.userman;

import guitools.toolkit.JDebug;

import java.io.File;
import java.security.Principal;
import java.security.acl.Group;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.cs.EncodeExProperties;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.db.Connector;
import jet.server.db.DataTable;
import jet.server.db.core.ConnectorManager;
import jet.server.db.factory.HSQLDataTableFactory;
import jet.server.db.security.RoleTableImpl;
import jet.server.db.security.UserProfileTableImpl;
import jet.server.db.security.UserTableImpl;
import jet.server.jrc.security.SharedPasswordRealm2;
import jet.server.util.ServerUtil;

/**
 * Load the old security data.
 */
public class OldDataLoader {
   /**
    * Old home's realm directory; loadOldRealms appends a trailing separator before joining
    * subdirectory names to it.
    */
   public String oldDataURL = "";
   public String newDataURL = "";
   /**
    * Directory holding the per-realm HSQLDB database files that addElement connects to.
    */
   public String newDataBaseURL = "";
   /**
    * Realm names read from realm.properties files already in the new home; loadNewRealmNames adds
    * each name once.
    */
   public Vector newRealmName = new Vector();
   /**
    * Cached Class object of Realm, filled on first use and used only as the lock in addRealm.
    */
   private static Class realmClassRef;

   /**
    * Returns an error message for a blank or invalid name and null otherwise, including when the
    * realm is already registered. Only a NoSuchRealmException from the lookup leads to a new realm
    * being created with the old scheme, registered and saved under newDataURL.
    */
   private String addRealm(String name, int scheme) throws BadRealmException {
      if(name == null || name.trim().equals("")) {
         return "realm name is blank";
      }

      // Makes newDataURL end with a separator before it is handed to the new realm and used as its
      // save location.
      if(!newDataURL.endsWith(File.separator)) {
         newDataURL += File.separator;
      }

      if(!jet.server.jrc.security.UserDataToolkit.isValidName(name)) {
         return "Invalid realm name. Valid name can contains only \"_0-9a-zA-Z\"";
      }

      Class c;

      if(realmClassRef != null){
         c = realmClassRef;
      }
      else{
         c = classForName("jet.server.userman.Realm");
         realmClassRef = c;
      }

      // Holding the lock across lookup and add keeps two callers of addRealm from both creating
      // the same realm.
      synchronized(c) {
         try {
            jet.server.jrc.security.Realm.get(name);
         } catch(NoSuchRealmException ex) {
            SharedPasswordRealm2 realm = new SharedPasswordRealm2(newDataURL, name);
            realm.setScheme(scheme);
            jet.server.jrc.security.Realm.add(realm);
            //save realm and user&group data
            realm.oldSave(newDataURL);
         }
      }

      return null;
   }

   /*
    * List the all realm names.
    * @return an enumeration of Strings representing real names. 
    */
   private Enumeration listRealmNames(){
      return Realm.getRealmNames();
   }

   /**
    * Both homes get a realm subdirectory, and the new home also gets a properties directory. For
    * example, old home /old/ gives /old/realm and new home /new gives /new/realm and
    * /new/properties, so a trailing separator is not doubled.
    */
   public OldDataLoader(String oldURL, String newURL){
      if(oldURL.endsWith(File.separator)){
         oldDataURL = oldURL + "realm";
      }
      else{
         oldDataURL = oldURL + File.separator + "realm";
      }

      if(newURL.endsWith(File.separator)){
         newDataURL = newURL + "realm";
         newDataBaseURL = newURL + "properties";
      }
      else{
         newDataURL = newURL + File.separator + "realm";
         newDataBaseURL = newURL + File.separator + "properties";
      }
   }

   /*
    * Load the old datas from dat file.
    */
   private void loadOldRealms() {
      JDebug.INFO("Loading security data files...");
      // Emptying the registry first means listRealmNames later returns only the realms read from
      // the old home.
      Realm.clearAll();

      if(!oldDataURL.endsWith(File.separator)) {
         oldDataURL = oldDataURL + File.separator;
      }

      String files[] = (new File(oldDataURL)).list();

      // A missing or empty directory leaves the registry empty, so loadSecurityData then migrates
      // nothing.
      if(files == null || files.length <= 0) {
         JDebug.INFO("Loading property files failed!  Using default...");
         return;
      }
      try{
         for(int i = 0; i < files.length; i++){
            File realmFile = new File(oldDataURL + files[i]);
            if(realmFile.isDirectory()){
               // Each subdirectory is read as one realm from its realm.properties file; the first
               // failure stops the loop, keeping the realms loaded so far. The realm is added
               // before it loads: the load's compatibility check looks it up by name.
               SharedPasswordRealm realm = new SharedPasswordRealm("");
               Realm.add(realm);
               realm.loadOld(oldDataURL, oldDataURL + files[i] + File.separator + "realm.properties");
            }
         }
      }
      catch (Exception ex){
         ex.printStackTrace();
         JDebug.INFO("Loading property files failed!  Using default...");
      }
   }
    
   private void loadNewRealmNames() {
      JDebug.INFO("Loading security data files...");
      if(!newDataURL.endsWith(File.separator)) {
         newDataURL = newDataURL + File.separator;
      }

      String files[] = (new File(newDataURL)).list();

      if(files == null || files.length <= 0) {
         return;
      }
      try{
         for(int i = 0; i < files.length; i++){
            File realmFile = new File(newDataURL + files[i]);
            if(realmFile.isDirectory()){
               // Only the name property is read; a file without it contributes the empty name.
               String filePath = newDataURL + files[i] + File.separator + "realm.properties";
               EncodeExProperties prop = new EncodeExProperties();
               prop.load(new File(filePath));
               String name = prop.getProperty("name", "");
               if(!newRealmName.contains(name)){
                  newRealmName.add(name);
               }
            }
         }
      }
      catch (Exception ex){
         // A failing file stops the scan but keeps the names gathered so far, so any later realm
         // directories are treated as new.
         ex.printStackTrace();
      }
   }

   /**
    * Load the datas from old jre data file to new jre data database.
    */
   public void loadSecurityData() throws SQLException, ClassNotFoundException, NoSuchRealmException, NoSuchGroupException, NoSuchUserException, BadRealmException {
      loadOldRealms();

      loadNewRealmNames();

      RoleTableImpl roleTable = null;
      UserTableImpl userTable = null;
      UserProfileTableImpl userProfileTable = null;

      Enumeration realmNames = listRealmNames();
      while(realmNames.hasMoreElements()){
         String realmName = (String)realmNames.nextElement();
         Realm realm = Realm.get(realmName);
         int realmScheme = realm.getScheme();
         // A realm already present in the new home only gets its tables opened; otherwise addRealm
         // first creates and saves it there.
         if(newRealmName.contains(realmName)){
            // Each addElement call opens its own connector to the realm's database, so the three
            // tables use separate connections to the same file.
            roleTable = RoleTableImpl.newInstance(addElement(realmName));
            userTable = UserTableImpl.newInstance(addElement(realmName));
            userProfileTable = UserProfileTableImpl.newInstance(addElement(realmName));
         } else {
            addRealm(realmName, realmScheme);
            System.out.println("Adding realm " + realmName + " to new system!");
            roleTable = RoleTableImpl.newInstance(addElement(realmName));
            userTable = UserTableImpl.newInstance(addElement(realmName));
            userProfileTable = UserProfileTableImpl.newInstance(addElement(realmName));
         }

         Enumeration allGroups = getAllGroups(realm);
         while(allGroups.hasMoreElements()){
            Group group = (Group)allGroups.nextElement();
            String groupName = group.getName();
            boolean administrator = false;
            // The administrators and everyone groups become administrator roles; every other group
            // is stored as a non-administrator role under RoleRoot.
            if(groupName.equals("administrators")|| groupName.equals("everyone")) {
               administrator = true;
            }
            // Roles, users and memberships that already exist are looked up first and skipped, so
            // repeating the migration adds only what is missing.
            if(roleTable.getRole(groupName) == null) {
               System.out.println("Adding group:" + groupName + " to new system!");
               roleTable.addRecord(groupName, "RoleRoot", administrator, "OldSecurityLoad");
            }

            // Only direct user members are visited; nested groups are not followed, so a user gets
            // a profile row only for groups that list them directly.
            Enumeration allUsers = add(group);
            while(allUsers.hasMoreElements()){
               String userName = (String)allUsers.nextElement();
               // The cast relies on loadOldRealms having registered each realm as a
               // SharedPasswordRealm.
               UserImpl user = (UserImpl)((SharedPasswordRealm)Realm.get(realmName)).getUser(userName);
               PasswordInfo pi = user.passwordInfo;
               AuditInfo ai = user.auditInfo;
               boolean specialUser = false;
               if(userName.equals("admin")|| userName.equals("guest")) 
                  specialUser = true;
               if(userTable.getUserRecordbyUN(userName) == null) {
                  System.out.println("Adding user:" + userName + " to new system!");
                  // The stored credential is the old auth info passed through ServerUtil.encode,
                  // the creation date is the time of migration, and the last two values are zero.
                  userTable.addRecord(userName, user.getFullname(), user.getDescription(), user.getEmail(), new Date(System.currentTimeMillis()), ServerUtil.encode((String)user.getAuthInfo()), specialUser, pi.permitBlank, pi.minLength, new Date(pi.lastModifyTime), pi.neverExpire, pi.expireTime, user.disabled, ai.auditFileAccessSuccess, ai.auditFileAccessFail, ai.auditManageSuccess, ai.auditManageFail, ai.noAudit, 0, 0);
               }
               // The profile row links the user to this group's role; a user in several groups
               // gets one row per group.
               if(userProfileTable.getRecord(userName, groupName) == null) {
                  userProfileTable.addRecord(userName, groupName);
               }
            }
         }
         // the realm's tables are closed before the next realm's are opened
         roleTable.close();
         userTable.close();
         userProfileTable.close();
      }
   }

   /*
    * Print the command line usage.
    */
   private static void printUsage(){
      System.out.println("java OldDataLoader oldJRHome newJRHome");
      System.out.println("For Example:");
      System.out.println("java OldDataLoader C:" + File.separator + "OldJREntServer " + "C:" + File.separator + "NewJREntServer");
   }

   public static void main(String args[])  {
      // Any argument count other than exactly two prints usage and does nothing.
      if(args.length != 2){
         printUsage();
         return;
      }
      OldDataLoader testLoader = new OldDataLoader(args[0], args[1]);
      try{
         testLoader.loadSecurityData();
      }
      catch(SQLException ex){
         ex.printStackTrace();
      }
      catch(ClassNotFoundException ex){
         ex.printStackTrace();
      }
      catch(NoSuchRealmException ex){
         ex.printStackTrace();
      }
      catch(NoSuchGroupException ex){
         ex.printStackTrace();
      }
      catch(NoSuchUserException ex){
         ex.printStackTrace();
      }
      catch(BadRealmException ex){
         ex.printStackTrace();
      }
   }

   /**
    * Turns the checked ClassNotFoundException into an error, so callers need no handler.
    */
   static private Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /** 
    * Return the names of the user members of this group.
    */
   private Enumeration add(Group group){
      // For GroupImpl, members() already drops names that no longer resolve to a user or group in
      // its realm. This loop keeps only the User entries and returns their names.
      Enumeration elements = group.members();
      Vector v = new Vector();
      while(elements.hasMoreElements()){
         Principal element = (Principal)elements.nextElement();
         String name = element.getName();
         if(element instanceof User) {
            v.addElement(name);
         }
      }
      return v.elements();
   }

   private DataTable addElement(String realmName) {
      //get conn
      Properties props = new Properties();
      // Connection settings for the realm's own HSQLDB database; the connector from
      // ConnectorManager backs the table returned by the factory.
      props.put("driver", "org.hsqldb.jdbcDriver");
      // Each realm has its own database, for example realm "sales" uses
      // <newJRHome>/properties/systable.sales.
      // shutdown=true: the database is written out when the realm's tables are closed, before the tool ends
      props.put("url", "jdbc:hsqldb:" + newDataBaseURL + File.separator + "systable." + realmName + ";shutdown=true");
      props.put("user", "sa");
      props.put("password", "");
      Connector conn = ConnectorManager.newInstance().getConnector(props);
      return new HSQLDataTableFactory().createDataTable(conn);
   }

   private Enumeration getAllGroups(Realm realm) throws BadRealmException {
      return realm.getGroups();
   }
}
