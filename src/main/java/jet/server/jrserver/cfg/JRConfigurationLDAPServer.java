/*
 * Holds an editable working copy of the LDAP settings as string values in a Hashtable and exposes
 * them through typed getters and setters for the admin configuration interface. The constructor
 * clones the stored properties from the shared LDAP manager, so edits stay in this copy until
 * saveProperties hands the map back to the manager, or until runAtServerRestart pushes it to the
 * cluster's backup admin members. Directory lookups (group and user names, descriptions, full
 * names, connection tests) each build a fresh LDAPEnvironments and LDAPConnectionImpl from either
 * this copy or a caller-supplied map, connect and query. Naming failures are logged and turned
 * into empty results. Role-map calls pass straight through to the manager.
 */
package jet.server.jrserver.cfg;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.NamingException;

import jet.server.api.admin.cfg.ConfigurationLDAPServer;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.Member;
import jet.server.api.http.HttpUtil;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.ldap.LDAPConnectionImpl;
import jet.server.jrc.security.ldap.LDAPEnvironments;
import jet.server.jrc.security.ldap.NoSuchRoleMapException;
import jet.server.jrc.security.ldap.RoleMapExistException;
import jet.server.jrc.security.ldap.intf.LDAPConnection;
import jet.server.jrc.security.ldap.intf.LDAPGroup;
import jet.server.jrc.security.ldap.intf.LDAPManager;
import jet.server.jrc.security.ldap.intf.LDAPUser;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

public class JRConfigurationLDAPServer implements ConfigurationLDAPServer {
    /**
     * Shared manager obtained in the constructor. It supplies the stored properties and the socket
     * timeout, and it receives saves and role-map changes.
     */
    private LDAPManager ldapManager;
    /**
     * Working copy of the settings, keyed by strings such as "url", "userDN" and
     * "enableLDAPSupport". The constructor replaces this initial empty table, and choosing
     * "Current Settings" in getDefauleSettingValue replaces it again.
     */
    private Hashtable settings = new Hashtable();
    /**
     *
     * @param property Hashtable
     * @return boolean
     */
    public boolean isConnection(Hashtable property) {
        // reset socketTimeout
        property.put("socketTime", ldapManager.getSocketTimeStr());

        // Tests the caller's map as given, not the working copy. The manager's socket timeout has
        // already been written into that map, so the caller's table is modified. The result is
        // whatever connect reports.
        LDAPEnvironments ld = new LDAPEnvironments(property);
        LDAPConnection conn = new LDAPConnectionImpl(ld);
        return conn.connect();
    }

    /**
     *
     * @param userMemeberType String
     */
    public void setGroupMemberType(String userMemeberType) {
        // Null or whitespace-only input is stored as ""; any other value is stored untrimmed, so "
        // member " keeps its spaces. The key spelling must match the one getDefauleSettingValue
        // writes.
        if(userMemeberType ==null ||userMemeberType.trim().length()<1) userMemeberType="";
        settings.put("groupMemeberType",userMemeberType);
    }

    /**
     *
     * @return String
     */
    public String getGroupMemberType() {
        // A missing or blank entry reads back as "", so this getter, like the other string getters
        // built the same way, does not hand null to callers.
        String userMemeberType = (String)settings.get("groupMemeberType");
        if(userMemeberType ==null ||userMemeberType.trim().length()<1) return "";
        return userMemeberType;
    }

    /**
     *
     * @param ip String
     */
    public void setLDAPURL(String ip) {
        if(ip ==null ||ip.trim().length()<1) ip="";
        settings.put("url",ip);
    }

    /**
     *
     * @return String
     */
    public String getLDAPURL() {
        String ip = (String)settings.get("url");
         if(ip ==null ||ip.trim().length()<1) return "";
        return ip;
    }

    /**
     *
     * @return boolean
     */
    public boolean isImportUserUponAuthentication() {
        // Only a value equal to "true", ignoring case, enables the option. A missing or blank
        // entry, or any other text such as "yes", gives false.
        String surport = (String)settings.get("enableAutoImportLDAPUser");

        if(surport ==null ||surport.trim().length()<1) return false;
        if(surport.equalsIgnoreCase("true"))
           return true;
        return false;
    }

    /**
     *
     * @param cn String
     */
    public void setGroupDistinguishName(String cn) {
           if(cn ==null ||cn.trim().length()<1) cn="";
        settings.put("groupDN",cn);
    }

    public String getGroupDistinguishName() {
        String cn = (String)settings.get("groupDN");
        if(cn ==null ||cn.trim().length()<1) return "";
        return cn;
    }

    /**
     *
     * @param rootNode String
     */
    public void setUserAttributeName(String rootNode) {
        if(rootNode ==null ||rootNode.trim().length()<1) rootNode="";
        settings.put("userAN",rootNode);
    }

    public String getUserAttributeName() {
        String rootNode = (String)settings.get("userAN");
        if(rootNode ==null ||rootNode.trim().length()<1) return "";
        return rootNode;
    }

    public void setUserDistinguishName(String rootNode) {
         if(rootNode ==null ||rootNode.trim().length()<1) rootNode="";
        settings.put("userDN",rootNode);
    }

    public String getUserDistinguishName() {
        String rootNode = (String)settings.get("userDN");
        if(rootNode ==null ||rootNode.trim().length()<1) return "";
        return rootNode;
    }

    /**
     *
     * @return String
     */
    public String getImportGroupType() {
        String rootNode = (String)settings.get("importGroupType");
        // Falls back to "role" when no type is stored or it is blank, unlike the other getters,
        // which fall back to "".
        if(rootNode ==null ||rootNode.trim().length()==0) return "role";
        return rootNode;
    }

    /**
     *
     * @return Vector
     */
    public Vector getRootUsers() {
        // Errors from the manager are logged and yield an empty Vector, so callers cannot tell a
        // failure from a directory with no users.
        try {
            return ldapManager.getAllLDAPUsers();
        }
        catch (NamingException ex) {
            ServiceLogger.logError(ex);
            return new Vector();
        }
    }

    /**
     *
     * @param set String
     */
    public void setImportGroupType(String set) {
       // Stored without the null/blank normalization the other setters use. A blank value still
       // reads back as "role" through getImportGroupType, while null is rejected by Hashtable.put
       // with a NullPointerException.
       settings.put("importGroupType",set);
    }

    /**
     *
     * @param sgir String
     */
    public void setGroupCommonName(String sgir) {
        if(sgir ==null ||sgir.trim().length()<1) sgir="";
        settings.put("groupCN",sgir);
    }

    /**
     *
     * @return String
     */
    public String getGroupCommonName() {
        String sgir = (String)settings.get("groupCN");
        if(sgir ==null ||sgir.trim().length()<1) return "";
        return sgir;
    }

    /**
     *
     * @param support boolean
     */
    public void setEncryptionInLayer(boolean support) {
      // Stored as the text "true" or "false", which isEncryptionInLayer compares against.
      settings.put("isUsingSSL",String.valueOf(support));
    }

    /**
     *
     * @param support String
     */
    public void setUserCommonName(String support) {
      if(support ==null ||support.trim().length()<1) support="";
        settings.put("userCN",support);
    }

    /**
     *
     * @return String
     */
    public String getGroupDescriptions(String groupName) {
        // Returns null when LDAP support is off in the working copy, but "" when the lookup fails
        // or finds nothing, so callers must handle both. The connection is built from the working
        // copy, so unsaved edits take effect here.
        if(!isLdapEnable()) return null;
        LDAPEnvironments ld=new LDAPEnvironments(settings);
        LDAPConnection conn=new LDAPConnectionImpl(ld);
        conn.connect();
        LDAPGroup lg=null;
        try {
            // Uses only the first element of the first Vector returned. An empty result returns
            // "".
            lg=(LDAPGroup)conn.getLDAPGroup(groupName)[0].get(0);
        }
        catch (NamingException ex) {
           ServiceLogger.logError(ex);
           return "";
        }
        catch (IndexOutOfBoundsException ex) {
           return "";
        }
        return lg.getProperty("description");
    }

    public String[] getUseServerList() {
        // Entries appear in this order when offered for selection. Each name other than "Current
        // Settings" matches a preset branch in getDefauleSettingValue, which compares names
        // ignoring case.
        return new String[]{"Current Settings",
        "Novell Directory Server",
        "iPlanet Directory Server",
        "Microsoft site Server",        
        "OpenLDAP Directory Server",
        "Win2000 Active Directory",
        "Lotus Domino on NT"};

    }

    /**
     *
     * @return String
     */
    public String getUserCommonName() {
        String support = (String)settings.get("userCN");
        if(support ==null ||support.trim().length()<1) return "";
        return support;
    }

    public boolean removeRoleMap(String roleMapName) throws NoSuchRoleMapException {
        return ldapManager.removeRoleMap(roleMapName);
    }

    /**
     *
     * @param serverName String
     */
    public void getDefauleSettingValue(String serverName) {
        // Despite its name, this returns nothing. It overwrites the user and group keys of the
        // working copy with presets for the named server and leaves keys such as "url",
        // "serverPort" and "password" untouched. A null, blank or unrecognised name changes
        // nothing.
        if (serverName == null) return;
        if (serverName.trim().length() > 0) {
            if (serverName.equalsIgnoreCase("iPlanet Directory Server")) {
               settings.put("userCN", "cn");
               settings.put("userDN", "ou=people");
               settings.put("userFilter", "(&(uid=*)(objectclass=person))");
               settings.put("userPassword", "userPassword");
               settings.put("userAN", "uid");

               settings.put("groupAdminGroup", "");
               settings.put("groupCN", "cn");
               settings.put("groupDN", "ou=groups");
               settings.put("groupFilter", "(&(cn=*)(objectclass=groupofuniquenames))");
               settings.put("groupMemeberType", "uniqueMember");
            }
            else if (serverName.equalsIgnoreCase("Microsoft site Server")) {
               settings.put("userCN", "cn");
               settings.put("userDN", "ou=Members");
               settings.put("userFilter", "(&(cn=*)(objectclass=member))");
               settings.put("userPassword", "userPassword");
               settings.put("userAN", "cn");

               settings.put("groupAdminGroup", "");
               settings.put("groupCN", "cn");
               settings.put("groupDN", "ou=groups");
               settings.put("groupFilter", "(&(cn=*)(objectclass=mgroup))");
               settings.put("groupMemeberType", "uniqueMember");
            }
            else if (serverName.equalsIgnoreCase("Novell Directory Server")) {
                settings.put("userCN", "cn");
                settings.put("userDN", "ou=people");
                settings.put("userFilter", "(&(cn=*)(objectclass=person))");
                settings.put("userPassword", "userPassword");
                settings.put("userAN", "uid");

                settings.put("groupAdminGroup", "");
                settings.put("groupCN", "cn");
                settings.put("groupDN", "ou=groups");
                settings.put("groupFilter", "(&(cn=*)(objectclass=groupofuniquenames))");
                settings.put("groupMemeberType", "uniqueMember");
            }
            else if (serverName.equalsIgnoreCase("OpenLDAP Directory Server")) {
                settings.put("userCN", "cn");
                settings.put("userDN", "ou=members");
                settings.put("userFilter", "(&(uid=*)(objectclass=person))");
                settings.put("userPassword", "userPassword");
                settings.put("userAN", "uid");

                settings.put("groupAdminGroup", "");
                settings.put("groupCN", "cn");
                settings.put("groupDN", "ou=groups");
                settings.put("groupFilter", "(&(cn=*)(objectclass=groupofuniquenames))");
                settings.put("groupMemeberType", "uniqueMember");
            }
            else if (serverName.equalsIgnoreCase("Win2000 Active Directory")) {
               // Active Directory differs from the other presets: users are named by
               // userPrincipalName, both users and groups sit under cn=users, and membership uses
               // the "member" attribute.
               settings.put("userCN", "userPrincipalName");
               settings.put("userDN", "cn=users");
               settings.put("userFilter", "(&(cn=*)(objectclass=person))");
               settings.put("userPassword", "userPassword");
               settings.put("userAN", "cn");

               settings.put("groupAdminGroup", "");
               settings.put("groupCN", "cn");
               settings.put("groupDN", "cn=users");
               settings.put("groupFilter", "(&(cn=*)(objectclass=group))");
               settings.put("groupMemeberType", "member");
            }
            else if (serverName.equalsIgnoreCase("Lotus Domino on NT")) {
              settings.put("userCN", "cn");
              // The Domino preset leaves both the user and group base DNs empty.
              settings.put("userDN", "");
              settings.put("userFilter", "(&(cn=*)(objectclass=person))");
              settings.put("userPassword", "userPassword");
              settings.put("userAN", "uid");

              settings.put("groupAdminGroup", "");
              settings.put("groupCN", "cn");
              settings.put("groupDN", "");
              settings.put("groupFilter", "(&(cn=*)(objectclass=groupofnames))");
              settings.put("groupMemeberType", "member");
            }
            else if(serverName.equalsIgnoreCase("Current Settings")){
                   // Replaces the whole working copy with a fresh clone of the manager's stored
                   // properties. This discards every unsaved edit, not just the user and group
                   // keys.
                   settings=(Hashtable)ldapManager.getLDAPProperties().clone();
            }
        }
    }

    /**
     *
     * @param userMemeberType boolean
     */
    public void setLdapEnable(boolean userMemeberType) {
        // Stored as "true" or "false". isLdapEnable reads it to gate the name, description,
        // full-name and query lookups.
        settings.put("enableLDAPSupport",String.valueOf(userMemeberType));
    }

    /**
     * Pushes the LDAP settings to every backup admin member of the cluster.
     */
    public void runAtServerRestart() {
         // Does nothing when the server has no cluster service. A failure to list the members is
         // logged and ends the push.
         ClusterService cs = HttpUtil.getHttpRptServer().getClusterService();
         if(cs == null) return;
         Member[] members=null;

         try
         {
           members = cs.getAllMembers();
         }
         catch (ClusterException ex)
         {
           ServiceLogger.logError(ex,3);
           return;
         }

         for (int i=0; i<members.length;i++){
           // Only backup admin members receive the settings; all other members are skipped.
           if(members[i].isBackupAdmin()){
             try{
               // The member's port is parsed here, so a non-numeric port throws
               // NumberFormatException, which the catch below logs like a remote failure. Each
               // member is tried on its own, so one failure does not stop the loop.
               MemberMonitor mm=(MemberMonitor)RemoteObjectFactory.getRemoteObject(members[i].getHost(),Integer.parseInt(members[i].getPort()),"MemberMonitor");
               // Sends the live working copy, including edits not yet saved through
               // saveProperties.
               mm.setLdapConfig(settings);
             }catch(Exception ex){
               ServiceLogger.logError(ex,3);
             }
           }
         }
    }

    /**
     *
     * @param port String
     */
    public void setEncryptionType(String port) {
    }

    /**
     *
     * @return String
     */
    public String getEncryptionType() {
         return "";
    }

    /**
     *
     * @return Vector
     */
    public Vector getGroupNames() {
        Vector names=new Vector();
        // Returns an empty Vector both when LDAP is disabled and when the group query fails, so
        // the result alone does not tell the cases apart.
        if(!isLdapEnable()) return names;
        LDAPEnvironments ld=new LDAPEnvironments(settings);
        LDAPConnection conn=new LDAPConnectionImpl(ld);
        conn.connect();
        Enumeration enus=null;
       try {
           Hashtable allGroups=conn.getAllLDAPGroups();
            // Only the keys of the returned table are used, so names come out in Hashtable
            // enumeration order, not sorted.
            enus=allGroups.keys();
       }
       catch (NamingException ex) {
           ServiceLogger.logError(ex);
           return names;
       }

        while(enus.hasMoreElements()){
          names.addElement((String)enus.nextElement());
        }
       return names;
    }

    public Vector getUserNames() {
        Vector names=new Vector();
        // Works like getGroupNames, but over the table of all users, and it returns only their
        // keys.
        if(!isLdapEnable()) return names;
        LDAPEnvironments ld=new LDAPEnvironments(settings);
        LDAPConnection conn=new LDAPConnectionImpl(ld);
        conn.connect();
        Enumeration enus=null;
       try {
           Hashtable allGroups=conn.getAllLDAPUsers();
            enus=allGroups.keys();
       }
       catch (NamingException ex) {
           ServiceLogger.logError(ex);
           return names;
       }

        while(enus.hasMoreElements()){
          names.addElement((String)enus.nextElement());
        }
       return names;
    }

    public void setFirstUseLocal(boolean b) {
    }

    public void setEncryptedPort(int p) {
    }


    /**
     *
     * @return int
     */
    public int getEncryptedPort() {
       return 0;
    }

    public void setEncryptedPort(String port) {
    }

    public boolean editRoleMap(String roleMapName, String newUserGroup,
                               String newWebRole) throws NoSuchRoleMapException {
       return ldapManager.editRoleMap(roleMapName, newUserGroup,
                               newWebRole);
    }

    public JRConfigurationLDAPServer() {
      ldapManager = UserDataToolkit.getLdapManager();
      settings = (Hashtable) ldapManager.getLDAPProperties().clone();
    }

    public Vector queryGroups(Hashtable proper) {
        Vector names=new Vector();
        // The enabled check reads the working copy, while the query itself runs against the
        // caller's map, which also gets the manager's socket timeout written into it.
        if(!isLdapEnable()) return names;

        // reset socketTimeout
        proper.put("socketTime", ldapManager.getSocketTimeStr());

        LDAPEnvironments ld=new LDAPEnvironments(proper);
        LDAPConnection conn=new LDAPConnectionImpl(ld);
        conn.connect();
        Enumeration enus=null;
       try {
           Hashtable allGroups=conn.getAllLDAPGroups();
            // Unlike getGroupNames, this collects the LDAPGroup values rather than the keys.
            enus=allGroups.elements();
       }
       catch (NamingException ex) {
           ServiceLogger.logError(ex);
           return names;
       }
        while(enus.hasMoreElements()){
          names.addElement((LDAPGroup)enus.nextElement());
        }
       return names;
    }


    /**
     *
     * @param p int
     */
    public void setLADPServerPort(int p) {
       // Stored as decimal text, which getLADPServerPort parses back.
       settings.put("serverPort",String.valueOf(p));
    }

    /**
     *
     * @return int
     */
    public int getLADPServerPort() {
        // Returns -1 when no port is stored, the entry is blank, or it is not a number. For
        // example, "389" gives 389, while "abc" leaves ret at -1 after the NumberFormatException
        // is swallowed. Surrounding spaces also fail the parse, because parseInt does not trim.
        int ret=-1;
        String temp=(String)settings.get("serverPort");
        if(temp ==null ||temp.trim().length()<1) return ret;
        try {
            ret=Integer.parseInt(temp);
         }catch(NumberFormatException e){
         }
        return ret;
    }

    public void setPassword(String pass) {
      // A blank password, including a whitespace-only one, is stored as "".
      if(pass ==null ||pass.trim().length()<1) pass="";
        settings.put("password",pass);
    }

    public String getPassword() {
        String pass = (String)settings.get("password");
        if(pass ==null ||pass.trim().length()<1) return "";
        return pass;
    }

    public void setRoot(String r) {
        if(r ==null ||r.trim().length()<1) r="";
      settings.put("rootEntry",r);
    }

    public String getRoot() {
        String rootNode = (String)settings.get("rootEntry");
        if(rootNode ==null ||rootNode.trim().length()<1) return "";
        return rootNode;
    }

    public boolean createNewRoleMap(String jetRoleName, String ldapEntry) throws RoleMapExistException {
        // Role maps bypass the working copy and saveProperties; this call goes straight to the
        // manager.
        return ldapManager.addRoleMap(jetRoleName,ldapEntry);
    }

    /**
     *
     * @param proper Hashtable
     * @return Vector
     */
    public Vector queryUsers(Hashtable proper) {
      Vector names=new Vector();
      if(!isLdapEnable()) return names;

      // reset socketTimeout
      proper.put("socketTime", ldapManager.getSocketTimeStr());

      LDAPEnvironments ld=new LDAPEnvironments(proper);
      LDAPConnection conn=new LDAPConnectionImpl(ld);
      conn.connect();

      Enumeration enus=null;
     try {
         Hashtable allUsers=conn.getAllLDAPUsers();
          // Returns the LDAPUser objects themselves, in Hashtable enumeration order.
          enus=allUsers.elements();
     }
     catch (NamingException ex) {
         ServiceLogger.logError(ex);
         return names;
     }
      while(enus.hasMoreElements()){
        names.addElement((LDAPUser)enus.nextElement());
      }
     return names;
    }

    /**
     *
     * @param dir String
     */
    public void setDirectoryManagerDN(String dir) {
       if(dir ==null ||dir.trim().length()<1) dir="";
      settings.put("directoryManagerDN",dir);
    }

    /**
     *
     * @return String
     */
    public String getDirectoryManagerDN() {
      String ans = (String)settings.get("directoryManagerDN");
      if(ans ==null ||ans.trim().length()<1) return "";
      return ans;
    }

    /**
     *
     * @return boolean
     */
    public boolean isEncryptionInLayer() {
       String ans = (String)settings.get("isUsingSSL");
       if(ans ==null ||ans.trim().length()==0) return false;
       // Trims and then compares case-sensitively, so " true " counts but "TRUE" does not.
       // isLdapEnable does the opposite: it ignores case but does not trim.
       if(ans.trim().equals("true"))
        return true;
       return false;
    }

    public void setGroupFilter(String regularExpressions){
       if(regularExpressions ==null ||regularExpressions.trim().length()<1) regularExpressions="";
      settings.put("groupFilter",regularExpressions);
    }

    public void setImportUserUponAuthentication(boolean isImport){
      settings.put("enableAutoImportLDAPUser",String.valueOf(isImport));
    }

    public String getGroupFilter(){
      String groupFilter=(String)settings.get("groupFilter");
      if(groupFilter ==null ||groupFilter.trim().length()<1) return "";
      return groupFilter;
    }
    public void setUserPassword(String p){
      if(p ==null ||p.trim().length()<1) p="";
      settings.put("userPassword",p);
    }

    public void setAdminGroup(String adminGroup){
       if(adminGroup ==null ||adminGroup.trim().length()<1) adminGroup="";
       settings.put("groupAdminGroup",adminGroup);
    }

    public String getAdminGroup(){
       String adminGroup=(String)settings.get("groupAdminGroup");
       if(adminGroup ==null ||adminGroup.trim().length()<1) return "";
       return adminGroup;
    }

    public String getUserPassword(){
      String p=(String)settings.get("userPassword");
      if(p ==null ||p.trim().length()<1) return "";
      return p;
    }

    public void setUserFilter(String regularExpressions){
      if(regularExpressions ==null ||regularExpressions.trim().length()<1) regularExpressions="";
      settings.put("userFilter",regularExpressions);
    }

    public String getUserFilter(){
      String userFilter=(String)settings.get("userFilter");
      if(userFilter ==null ||userFilter.trim().length()<1) return "";
      return userFilter;
    }

    public String getUserFullNames(String username){
      // Returns null when LDAP is disabled, and "" when the query fails or the user is absent. It
      // fetches every user and then selects the entry keyed by username, so the name must match
      // the key exactly, including case.
      if(!isLdapEnable()) return null;
      LDAPEnvironments ld=new LDAPEnvironments(settings);
      LDAPConnection conn=new LDAPConnectionImpl(ld);
      conn.connect();
      Hashtable users=null;
      try {
           users=conn.getAllLDAPUsers();
       }
       catch (NamingException ex) {
            ServiceLogger.logError(ex);
           return "";
       }
       LDAPUser temp=(LDAPUser)users.get(username);
       if(temp!=null){
         return temp.getProperty("full_name");
       }
      return "";
    }

    /**
     *
     * @return Hashtable
     */
    public Hashtable getProperties(){
        // Returns the live working copy, not a copy, so a caller's changes to it are saved and
        // pushed just like setter calls.
        return settings;
    }

    public void saveProperties() {
         // Hands the working copy to the manager. Edits made before this call do not reach the
         // manager's stored properties, since the working copy was cloned at construction.
         ldapManager.savePropertiese(settings);
    }

    public boolean isFirstUseLocal(){
     return false;
    }

    public Vector getAllRoleMaps(){
      return ldapManager.getRoleMaps();
    }

    /**
     * Any value other than "true" ignoring case counts as disabled, including " true " with
     * surrounding spaces.
     */
    public boolean isLdapEnable() {
        String enalbe = (String)settings.get("enableLDAPSupport");
        if(enalbe ==null ||enalbe.trim().length()<1) return false;
        if(enalbe.equalsIgnoreCase("true"))
           return true;
        return false;
    }

    public boolean isConnection() {
      // Tests the working copy rather than a supplied map, and does not reset the socket timeout
      // the way the Hashtable overload does.
      LDAPEnvironments ld=new LDAPEnvironments(settings);
      LDAPConnection conn=new LDAPConnectionImpl(ld);
      return conn.connect();
    }

}
