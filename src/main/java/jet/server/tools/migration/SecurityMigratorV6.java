/*
 * Copies users, groups and ACLs from old realm folders into the per-realm database tables of a new
 * home. The constructor loads every old realm into the jet.server.userman.Realm registry and
 * collects the realm names already present in the new home. setDataToolkit must then supply a
 * DataToolkitV6 holding a data service and resource manager for each old realm before
 * loadSecurityData runs; main does this through addAllManager. For each realm, loadSecurityData
 * turns groups into roles and member users into user records and user-role links. It copies ACLs
 * with their non-negative entries, then maps each resource name to its new ACL ID in protections.
 */
package jet.server.tools.migration;

import guitools.toolkit.JDebug;

import java.io.File;
import java.security.Principal;
import java.security.acl.Group;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.EncodeExProperties;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.db.security2.AclEntryTable;
import jet.server.db.security2.AclTable;
import jet.server.db.security2.RoleTable;
import jet.server.db.security2.UserProfileTable;
import jet.server.db.security2.UserTable;
import jet.server.jrc.JRDataService;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.security.Realm;
import jet.server.jrc.security.SharedPasswordRealm2;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.userman.AclEntryImpl;
import jet.server.userman.AclImpl;
import jet.server.userman.AuditInfo;
import jet.server.userman.PasswordInfo;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.User;
import jet.server.userman.UserImpl;
import jet.server.util.ServerUtil;

public class SecurityMigratorV6
{
    /**
     * Both homes are given a trailing separator by the load methods and createRealm before paths
     * are built by concatenation.
     */
    private String oldDataHome = "";
    private String newDataHome = "";
	private DataToolkitV6 dataToolkit = null;
	
    /**
     * Realm names read from the "name" property of each realm.properties in the new home;
     * loadSecurityData skips createRealm for these.
     */
    private Vector newRealmNames = new Vector();

    /**
     * Maps realm name to a table of resource name to Integer ACL ID; loadSecurityData fills it and
     * getProtections reads it.
     */
    private Hashtable protections = new Hashtable();

    /**
     * Loaded lazily and used only as the lock object in createRealm.
     */
    private static Class realmClass;
     
    /**
     * Returns a message string for a blank or invalid name and null otherwise. A new
     * SharedPasswordRealm2 with the given scheme is created, added to the
     * jet.server.jrc.security.Realm registry and saved under newDataHome only when lookup throws
     * NoSuchRealmException.
     */
    private String createRealm(String ctxID, int scheme) throws BadRealmException {
        if (ctxID == null || ctxID.trim().equals(""))
            return "realm name is blank";

        if (!newDataHome.endsWith(File.separator))
            newDataHome += File.separator;

        if (!UserDataToolkit.isValidName(ctxID))
            return("Invalid realm name. Valid name can contains only \"_0-9a-zA-Z\"");
        
        Class tmp;
        if ( (tmp=realmClass) == null)
        {
            tmp = realmClass = loadClass("jet.server.userman.Realm");
        }
        
        // Holding the class lock makes the lookup and the add one step for threads that enter
        // createRealm.
        synchronized (tmp)
        {
            try
            {
                Realm.get(ctxID);
            }
            catch (NoSuchRealmException ex)
            {
                SharedPasswordRealm2 realm = new SharedPasswordRealm2(newDataHome, ctxID);
                realm.setScheme(scheme);
                Realm.add(realm);
                realm.oldSave(newDataHome);
		    }
		}
        return null;
    }

    public Hashtable getProtections(String realmName)
    {
        return (Hashtable) protections.get(realmName);
    }

    /**
     * Returns the names in the jet.server.userman.Realm registry, which loadOldRealms fills.
     */
    public Enumeration getAllRealmNames() {
    	return jet.server.userman.Realm.getRealmNames();
    }

    /**
     * Old realms load first because loadOldRealms clears the shared registry; the new home is only
     * read and never registered.
     */
    public SecurityMigratorV6(String oldDataHome, String newDataHome)
    {
        this.oldDataHome = oldDataHome;
        this.newDataHome = newDataHome;

        loadOldRealms();
        loadNewRealms();
    }

    private void loadOldRealms() {
		JDebug.INFO("Loading security data files...");

        //先清空Realm中缓存的数据
        jet.server.userman.Realm.clearAll();
        
		if (!oldDataHome.endsWith(File.separator)) {
			oldDataHome += File.separator;
		}
		// list returns null for a missing or unreadable folder, and then only the default message
		// is logged.
		String[] realmNames = new File(oldDataHome).list();
		if ((realmNames != null) && (realmNames.length > 0)) {
			try {
				for (int i = 0; i < realmNames.length; i++) {
					File realmDirectory = new File(oldDataHome + realmNames[i]);
					if (realmDirectory.isDirectory()) {
		                // Each subdirectory of the old home is treated as a realm and must contain
		                // realm.properties; one failure ends the whole loop and falls through to
		                // the "using default" message. The realm is added before it loads: the
		                // load's compatibility check looks it up by name.
		                SharedPasswordRealm realm = new SharedPasswordRealm("");
		            	jet.server.userman.Realm.add(realm);
		                realm.loadOld(oldDataHome, oldDataHome + realmNames[i] + File.separator + "realm.properties");
		            }
		        }
		        // Reached only when every directory loads, so the default message marks a partial
		        // or failed load.
		        return;
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		}
		JDebug.INFO("Loading property files failed!  Using default...");
    }

    /**
     * Reads realm names only; no realm is registered. A missing "name" property adds the empty
     * string. An exception stops the loop but keeps the names already found, and no message is
     * logged.
     */
    private void loadNewRealms() {
    	JDebug.INFO("Loading security data files...");

    	if (!newDataHome.endsWith(File.separator)) {
    		newDataHome += File.separator;
    	}
    	String[] realmNames = new File(newDataHome).list();
    	if ((realmNames != null) && (realmNames.length > 0)) {
    		try {
                for (int i = 0; i < realmNames.length; i++) {
                	File realmDirectory = new File(newDataHome + realmNames[i]);
                    if (realmDirectory.isDirectory()) {
		                String filePathNamme = newDataHome + realmNames[i] + File.separator + "realm.properties";
		                EncodeExProperties properties = new EncodeExProperties();

		            	properties.load(new File(filePathNamme));

		            	String key = "name";
		            	String value = properties.getProperty(key, "");
		            	if (!newRealmNames.contains(value)) {
		            		newRealmNames.add(value);
		            	}
		            }
		        }
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
        }
    }

    /**
     * Precondition: setDataToolkit has been called with a toolkit holding a data service and
     * resource manager for every realm name here; otherwise dataService is null at the first table
     * lookup. Work is per realm, and the helper tables are recreated for each one.
     */
    public void loadSecurityData(boolean isV590OrLat) throws SQLException, ClassNotFoundException, NoSuchRealmException, NoSuchGroupException, NoSuchUserException, BadRealmException {
        Enumeration resources = null;
        String resourceName = null;

        int id = -1;

        AclImpl newAcl = null;
        
        Hashtable htAclNamesAndIDs = null;
        Hashtable htResourceNamesAndAclIDs = null;

        Enumeration acls = null;
        Enumeration entries = null;

        AclEntryImpl newAclEntry = null;

        Enumeration groups = null;
        Enumeration users = null;
        Group group = null;
        UserImpl user = null;
        String groupName = null;
        String userName = null;

        Enumeration enum_ = getAllRealmNames();
        String realmName = null;
        jet.server.userman.Realm realm = null;

        JRDataService dataService = null;
        
        ResourceTreeManagerImpl resourceManager = null;

        AclEntryTable aclEntryTable = null;
        AclTable aclTable = null;
        RoleTable roleTable = null;
        UserTable userTable = null;
        UserProfileTable userProfileTable = null;
        
		System.out.println("start migrate security data");
        while (enum_.hasMoreElements()) {
        	realmName = (String) enum_.nextElement();
        	htAclNamesAndIDs = new Hashtable();
        	htResourceNamesAndAclIDs = new Hashtable();
        	realm = jet.server.userman.Realm.get(realmName);
        	int scheme = realm.getScheme();
    		System.out.println("realm: " + realmName);

    		// Realms already found in the new home keep their existing definition.
    		if (!newRealmNames.contains(realmName)) {
    	        createRealm(realmName, scheme);
    		}

	        dataService = dataToolkit.getDataService(realmName);
	    		
	        //取出所有资源树的信息
	        resourceManager = dataToolkit.getResourceManager(realmName);
	        
	        aclEntryTable = dataService.getAclEntryTable();
	        aclTable = dataService.getAclTable();
	        roleTable = dataService.getRoleTable();
	        userTable = dataService.getUserTable();
	        userProfileTable = dataService.getUserProfileTable();

	        groups = getAllGroups(realm);
	        
	        //逐一取出所有的Group实例
	        while (groups.hasMoreElements()) {
	    		//从老的数据库加载数据
	            group = (Group) groups.nextElement();
	            groupName = group.getName();

	            // Only "administrators" and "everyone" become built-in roles. A role is added only
	            // if missing, so running again does not duplicate it.
	            boolean isBuildin = false;
	            if (groupName.equals("administrators") || groupName.equals("everyone")) {
	            	isBuildin = true;
	            }
	            //判断角色是否已存在
	            if (roleTable.getRole(groupName) == null) {
	            	roleTable.addRecord(groupName, isBuildin, "OldSecurityLoad", 0);
	            }
	    		
	            // Only User principals are returned, so members that are groups are not linked.
	            users = getGroupUserNames(group);
	            //逐一取出所有的User实例
	            while (users.hasMoreElements()) {
	            	//从老的数据库加载数据
	                userName = (String) users.nextElement();
	                // The user is fetched from the registry through a SharedPasswordRealm cast;
	                // its password and audit settings are read directly as fields.
	                user = (UserImpl) ((SharedPasswordRealm) jet.server.userman.Realm.get(realmName)).getUser(userName);
	                PasswordInfo passwordInfo = user.passwordInfo;
	                AuditInfo auditInfo = user.auditInfo;

	        		
	                //判断普通用户名是否已经存在
	                if (userTable.getUserRecordbyUN(userName) == null) {
	                    boolean isBuildinUser = false;
	                    // Only "admin" and "guest" are flagged as built-in users.
	                    if (userName.equals("admin") || userName.equals("guest")) {
	                    	isBuildinUser = true;
	                    }
	                    
		                // Record creation time is now, and the password is stored as
		                // ServerUtil.encode of the auth info. Last-modify time comes from the old
		                // millisecond value. Existing users are left untouched and get no new user
		                // folder.
		                userTable.addRecord(userName, user.getFullname(), 
		                        user.getDescription(), user.getEmail(), 
		                        new Date(System.currentTimeMillis()), 
		                        ServerUtil.encode((String) user.getAuthInfo()), isBuildinUser, 
		            			passwordInfo.getPermitBlankFlag(), 
		            			passwordInfo.getMinLength(), 
		            			new Date(passwordInfo.getLastModifyTime()), 
		            			passwordInfo.getNeverExpireFlag(), 
		            			passwordInfo.getExpireTime(), 
		            			user.isDisabled(), 
		            			auditInfo.isAuditFileAccessSuccess(),
		        				auditInfo.isAuditFileAccessFail(), 
		        				auditInfo.isAuditManageSuccess(),
		        				auditInfo.isAuditManageFail(), 
		        				auditInfo.isNoAudit(), 
		        				0, 0);
	                 
		                //在对应的资源库文件夹下addUserFolder
		                resourceManager.addUserFolder(userName, "admin");
		            }

	                //判断是否存在角色用户关联
	                if (userProfileTable.getRecord(userName, groupName) == null) {
	                	// A user in two groups gets one user record but two role links.
	                	userProfileTable.addRecord(userName, groupName);
	                }
	            }
	        }

	        //加载Acl从老的数据库到新的数据库中
	        //得到所有的Acl
	        acls = realmAcls(realm);
	        while (acls.hasMoreElements()) {
        		//根据老的Acl设定
	            newAcl = (AclImpl) acls.nextElement();
	            // Unlike roles and users, ACLs are added without an existence check. The returned
	            // ID is kept by ACL name for the resource mapping below.
	            id = aclTable.addRecord(newAcl.getName(), "SystemLoader", new Date(System.currentTimeMillis()), false).getID();
	            htAclNamesAndIDs.put(newAcl.getName(), new Integer(id));
	    		
                entries = newAcl.entries();
                while (entries.hasMoreElements()) {
                	newAclEntry = (AclEntryImpl) entries.nextElement();
                	// don't save negative acl entry
                	if (!newAclEntry.isNegative()) {
	                	// The old permission enumeration is converted to new permissions, adding
	                	// VISIBLE for "Browse" when the source is older than 5.9.0, and then
	                	// packed into an int code.
	                	int permissions = TurnToNewPermissions.turnPermissionsToCode(TurnToNewPermissions.toNewPermissions(newAclEntry.permissions(), isV590OrLat));
	                	Principal principal = newAclEntry.getPrincipal();
		        		int tempIntKey = -1;
		        		// 1 = user, 2 = group
		        		if (principal instanceof User) {
		        			tempIntKey = 1;
		        		} else {
		        			tempIntKey = 2;
		        		}
	                	// Each entry is stored under the new ACL ID with the principal's name and
	                	// the packed permission code.
	                	aclEntryTable.addRecord(id, (byte) tempIntKey, principal.getName(), true, permissions);
                	}
	            }
	        }

	        resources = realm.getResourceNames();
	        while (resources.hasMoreElements()) {
	        	resourceName = (String) resources.nextElement();
	        	// Every resource's ACL name must be among the ACLs migrated above, because
	        	// Hashtable.put throws NullPointerException on a null value.
	        	htResourceNamesAndAclIDs.put(resourceName, htAclNamesAndIDs.get(realm.getResource(resourceName).getAclName()));
	        }
	        
	        // Replaces any earlier mapping for the same realm.
	        protections.put(realmName, htResourceNamesAndAclIDs);
    		System.out.println("complete security data migration in realm: " + realmName + " successfully!");
        }

		System.out.println("complete all security data migration successfully!");
    }

    private static void printUsage()
    {
        System.out.println("java OldDataLoader oldJRHome newJRHome isV590OrLater");
        System.out.println("For Example:");
        System.out.println("java OldDataLoader C:" + File.separator
                            + "OldJREntServer C:" + File.separator
                            + "NewJREntServer " + "true");
    }

    public void setDataToolkit(DataToolkitV6 dataToolkit) {
        this.dataToolkit = dataToolkit;
    }

    public static void main(String[] args) {
        // Exactly three arguments are required; any other count prints usage and exits without
        // work.
        if (args.length != 3) {
            printUsage();
            return;
        }
        
        // As MigrationToV6 sets it up: the realm folders of the two homes, and the new home's
        // data services of each realm, which loadSecurityData writes into.
        String oldHome = args[0].endsWith(File.separator) ? args[0] : args[0] + File.separator;
        String newHome = args[1].endsWith(File.separator) ? args[1] : args[1] + File.separator;
        // Report and history locations point into the new home before the loader and toolkit are
        // built.
        jet.server.jrc.resource.ResourceToolkit.setReportHome(newHome);
        jet.server.jrc.resource.ResourceToolkit.setHistDir(newHome + "history" + File.separator);
        jet.server.ServerEnv.histPath = newHome + "history" + File.separator;
        // The constructor loads the old realms, so getAllRealmNames below already returns them.
        SecurityMigratorV6 loader = new SecurityMigratorV6(oldHome + "realm", newHome + "realm");
        jet.server.ServerEnv.realmsPath = newHome + "realm" + File.separator;
        // The new home is the toolkit's home folder, so the workspace reads
        // newHome/bin/dbconfig.xml.
        DataToolkitV6 toolkit = new DataToolkitV6(newHome, newHome + "properties" + File.separator, newHome + "history" + File.separator);
        loader.setDataToolkit(toolkit);

        boolean isV590OrLat = false;
        // Any argument ending in lowercase "true" counts, for example "xtrue"; "TRUE" does not.
        if (args[2].endsWith("true")) {
        	isV590OrLat = true;
        }

        try {
            for (Enumeration realms = loader.getAllRealmNames(); realms.hasMoreElements();)
                toolkit.addAllManager((String) realms.nextElement(), null);
            loader.loadSecurityData(isV590OrLat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // the data services write their databases out when they end; their remote objects would
        // keep the JVM running
        toolkit.removeAllManager();
        System.exit(0);
    }

    private Enumeration realmAcls(jet.server.userman.Realm realm) throws BadRealmException {
    	return realm.getAcls();
    }

    private static Class loadClass(String className)
    {
        try
        {
           return Class.forName(className);
        }
        catch (ClassNotFoundException cls)
        {
            // A missing class becomes an Error, which callers of createRealm do not declare or
            // catch.
            throw new NoClassDefFoundError(cls.getMessage());
        }
    }

    private Enumeration getAllGroups(jet.server.userman.Realm realm) throws NoSuchRealmException, BadRealmException {
    	return realm.getGroups();
    }


    /**
     * Collects names into a Vector and returns its enumeration, so only direct User members are
     * listed.
     */
    private Enumeration getGroupUserNames(Group group)
            throws NoSuchRealmException, BadRealmException, NoSuchGroupException {
    	Enumeration enum_ = group.members();
        Vector usersVector = new Vector();
        while (enum_.hasMoreElements()) {
            Principal principal = (Principal) enum_.nextElement();
            String name = principal.getName();
            if (principal instanceof User) {
                usersVector.addElement(name);
            }
        }   
        return usersVector.elements();
    }
}
