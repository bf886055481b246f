/*
 * Keeps the server's per-realm services in static hashtables keyed by realm name, and builds them
 * at startup. buildResourceAndSecurity is the entry point. In local mode it picks an
 * authentication scheme (custom providers, or else a configured UserAuthenticator), sets up the
 * mail list, then loads or creates the realms; for each realm, addAllManager creates a data
 * service, a security service, a version service and a resource tree. The provider and
 * authenticator fields that initSecurity sets decide which SecurityService implementation
 * addAllManager builds, so initSecurity must run before buildSecurityProviders. In remote mode the
 * security adapter, NLS manager and mail list are looked up on the given host and port instead.
 * Helper methods read and write realm.properties and per-user folder.properties under
 * ServerEnv.realmsPath, and tear down or clear the cached services.
 */
package jet.server.jrc.security;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.Classes;
import jet.Env;
import jet.bean.JREngine;
import jet.cs.CSUtil;
import jet.cs.EncodeExProperties;
import jet.cs.ExProperties;
import jet.cs.util.APIConst;
import jet.server.ServerEnv;
import jet.server.api.UserMailList;
import jet.server.api.UserMailListFactory;
import jet.server.api.custom.security.AuthenticationProvider;
import jet.server.api.custom.security.AuthorizationProvider;
import jet.server.api.exception.NodeExistsException;
import jet.server.intf.jrs.RemoteNLSManager;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.NLSManager;
import jet.server.intf.resource.Node;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.SecurityAdapter;
import jet.server.intf.security.SecurityProvider;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.JRDataService;
import jet.server.jrc.JRRemoteMailList;
import jet.server.jrc.JRRemoteMailListBase;
import jet.server.jrc.JRVersionService;
import jet.server.jrc.resource.ResourceToolkit;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.resource.nls.NLSManagerImpl;
import jet.server.jrc.security.custom.DefaultAuthenticationProvider;
import jet.server.jrc.security.custom.DefaultAuthorizationProvider;
import jet.server.jrc.security.ldap.LDAPData;
import jet.server.jrc.security.ldap.LDAPManagerImpl;
import jet.server.jrc.security.ldap.intf.LDAPManager;
import jet.server.jrrmisvr.JRNLSManager;
import jet.server.jrserver.rmi.JRRemoteNLSManager;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.userman.JReportImplementation;
import jet.server.userman.SecurityDataLoader;
import jet.server.userman.UserAuthenticator;
import jet.server.userman.UserMailListImpl;
import jet.universe.ConvertCat;

/**
 * Every member is static, so the toolkit is used without creating an instance.
 */
public class UserDataToolkit {
    /**
     * The admin name is passed as the acting user when resources are imported into a realm's tree.
     */
    public static final String admin = "admin";
    public static final String guest = "guest";
    public static final String adminGroup = "administrators";
    public static final String worldGroup = "everyone";
    /**
     * Name of the single realm that initUserData creates when no realm is registered.
     */
    public static final String defaultRealm = "defaultRealm";
    /**
     * Stored in each user's directory, realmsPath + realm + separator + lower-cased user name +
     * separator.
     */
    public static final String USER_FOLDER_PROP_FILENAME = "folder.properties";
    /**
     * Keys of folder.properties: "my" holds the path of the user's own folder, and "public" holds
     * the public catalog name.
     */
    public static final String PROP_MY = "my";
    public static final String PROP_PUBLIC = "public";
    
    
    /**
     * Per-realm registries keyed by realm name. Each add method puts one entry and each remove
     * method drops one key. The removeAll methods clear the table and then replace it with a new
     * one.
     */
    public static Hashtable htResourceManager = new Hashtable();
    public static Hashtable htSecurityService = new Hashtable();
    public static Hashtable htSecurityProvider = new Hashtable();
    public static Hashtable htVersionService = new Hashtable();
    public static Hashtable htDataService = new Hashtable();
    /**
     * Set during initSecurity; addAllManager picks the SecurityService implementation according to
     * which of these three is non-null.
     */
    private static UserAuthenticator userAuthenticator = null;
    private static AuthenticationProvider authenticationProvider = null;
    private static AuthorizationProvider authorizationProvider = null;
    
    /**
     * Holds either the local SecurityAdapterImpl or the remote stub from connectRemote;
     * shutdownServer sets it back to null.
     */
    public static SecurityAdapter securityAdapter = null;
    public static LDAPManager ldapManager;
    
    /**
     * Always assigned through setSecurityData, so JREngine holds the same object.
     */
    private static ExSecurityData securityData;
    
    private static NLSManager nlsManager = null;
    /**
     * Fallback list; getMailList returns the authenticator's own list first when there is one.
     */
    public static UserMailList mailList = null;   
    private static UserMailListFactory mailListFactory = null;
    
    
    

public UserDataToolkit()
{
	super();
}

/**
 * Accepts only ASCII letters, digits and underscore: "sales_2" passes, while "sales-2" fails at
 * '-'. An empty name returns true because the loop never runs, and a null name throws
 * NullPointerException.
 */
public static boolean isValidName(String name)
{
    for (int i=0; i<name.length(); i++)
  	{
		char ch = name.charAt(i);
		if ((ch >= '0' && ch <= '9')
			|| (ch >= 'a' && ch <= 'z')
			|| (ch >= 'A' && ch <= 'Z')
			|| (ch == '_') )
		{
			continue;
		}
		return false;
  	}
    return true;
}




/**
 * Merges the realm's realm.properties into prop. It returns quietly when prop is null, the name is
 * null or empty, or the file is missing. realmsPath is prefixed directly to the realm name, with
 * no separator added between them.
 */
public static void loadRealmProperties(ExProperties prop,String realmName) throws IOException {	    
    if(prop==null || (realmName==null || realmName.length()==0))  		
        return;
    //join path
    String fname = ServerEnv.realmsPath+realmName+File.separator+ "realm.properties";
    File file=new File(fname);
    if(!file.exists())//如果不存在，返回
        return;
    prop.load(file);
}


/**
 * Returns null for a null or empty name. Otherwise it always returns a new object, which stays
 * empty when the realm has no realm.properties.
 */
public static EncodeExProperties loadRealmProperties(String realmName) throws IOException {	    
    if(realmName==null || realmName.length()==0)  		
        return null;
    EncodeExProperties prop=new EncodeExProperties();
    loadRealmProperties(prop, realmName);
    return prop;
}


/**
 * Builds the security system locally, or connects to the remote one when not local.
 */
public static Vector buildResourceAndSecurity(boolean isLocal,String host,int port, boolean isDemo) throws Exception{
    // Stays null in remote mode, so remote callers get null rather than an empty Vector.
    Vector realms = null;
    //load user info
    if (isLocal) {
		// initSecurity must come first, because addAllManager, called from buildSecurityProviders,
		// reads the provider and authenticator fields that initSecurity sets.
		initSecurity();
		realms = buildSecurityProviders(isDemo);
	}
	
	if( isLocal == false ) {
		connectRemote(host, port);
	}
	else {
		try {
			// Locally the adapter and NLS manager are created here. Only when RMI is running are
			// they published, under the names "securityAdapter" and "NLSManager" that
			// connectRemote looks up.
			securityAdapter = new SecurityAdapterImpl();
			if (RemoteObjectFactory.isStartedRMI())
				RemoteObjectFactory.register( "securityAdapter", securityAdapter);
		} catch(RemoteException e){
			ServiceLogger.logError(e);
			// A failure becomes an unchecked exception so startup stops; the RemoteException
			// itself only reaches the log.
			throw new RuntimeException("can not build security system, failed!");
		}
		try{
			// This replaces the NLSManagerImpl that buildSecurityProviders set, so getNLSManager
			// returns the instance that is wrapped for RMI.
			nlsManager = new NLSManagerImpl();			
			JRRemoteNLSManager remoteNlsManager = new JRRemoteNLSManager(nlsManager);
			if (RemoteObjectFactory.isStartedRMI())
			    RemoteObjectFactory.register( "NLSManager", remoteNlsManager);
		} catch(RemoteException e){			
			ServiceLogger.logError(e);
			throw new RuntimeException("can not build NLS system, failed.");
		}
		
	}
	return realms;
}



    /**
     * Chooses the mail list in this order: a factory class named by com.mirevo.mailListFactory,
     * then a class named by com.mirevo.mailList, then the UserMailList entry used with
     * bin/classes.properties. A failed factory is only logged, and the next choice is tried.
     */
    private static void initMailList(String path) {
        
        UserMailListFactory mlf = null;
        if( System.getProperty("com.mirevo.mailListFactory")!=null ){
            try{
                // The factory is stored even if its getInstance later yields null or throws.
                mlf = (UserMailListFactory)(Class.forName(System.getProperty("com.mirevo.mailListFactory")).newInstance());
                setMailListFactory( mlf );
            }catch(Throwable t){
                ServiceLogger.logError(t);
            } 
        }
        
        UserMailList uml = null;
        // Any Throwable here leaves uml null, so the property-named or classes.properties choice
        // applies.
        try{
            if (mlf!=null)
            	uml = mlf.getInstance( null );
        }catch(Throwable t){
            ServiceLogger.logError(t, 3);
        }
        
        if (uml!=null)
            setMailList(uml);
        else if (System.getProperty("com.mirevo.mailList")!=null){   
            try{
				// If the class cannot be loaded, instantiated or cast, UserMailListImpl is used
				// instead and the error is logged.
				setMailList((UserMailList)(Class.forName(System.getProperty("com.mirevo.mailList"))).newInstance());				
            }
            catch(Throwable t){
			    setMailList(new UserMailListImpl());
                ServiceLogger.logError(t);
            }    
        }
        else{
            String sclass = path + "bin" +
                File.separator + "classes.properties";            
            try {
			    ExProperties passedProperties = new ExProperties();
			    // This entry, class.UserMailList=UserMailListImpl, goes to Classes.loadData
			    // together with the classes.properties path. Classes.newInstance("UserMailList")
			    // then creates whatever class Classes holds for that key.
			    passedProperties.put("class.UserMailList",
				"jet.server.userman.UserMailListImpl");
			    Classes.loadData(sclass,passedProperties);
			    setMailList((UserMailList)(Classes.newInstance("UserMailList")));
			    
			    if(ServiceLogger.isLoggable(4, 1)) {
					/* debugging */
					String props = "";
					props += "class.UserMailList = " +
								Classes.getClass("UserMailList");
					ServiceLogger.logDebug(
						"ServerEnv.loadProps @ " + props);
			    }
            } catch (Exception ex) {
		        ServiceLogger.logError(ex);
			    // Unlike the earlier branches, a failure in this branch aborts startup with an
			    // unchecked exception.
			    throw new RuntimeException("Exception when reading " +
		                "classes.properties:"+ex.getMessage());
            }      
            
        }
        
        try{
            // Wraps whatever getMailList returns. In initSecurity this runs before
            // initAuthenticator, so unless a userAuthenticator is already set, the list wrapped
            // here is the one chosen above.
            if (RemoteObjectFactory.isStartedRMI()){
                RemoteObjectFactory.register("UserMailList", new JRRemoteMailListBase(getMailList()) );
            }
        }
        catch(RemoteException e){
            // A failed registration is logged only when that log level is enabled, and it never
            // stops startup.
            if( ServiceLogger.isLoggable(2, 3) )
        	    ServiceLogger.logError(e, 3);
        }
    }


    /**
     * Calls quit on each realm's resource tree before the table is cleared and replaced.
     */
    public static void removeAllResourceManager(){
        ResourceTreeManagerImpl rm;
    	Enumeration elements = htResourceManager.elements();
		while(elements.hasMoreElements()){
			rm = (ResourceTreeManagerImpl)elements.nextElement();
			rm.quit();
			rm=null;
        }
    	htResourceManager.clear();
        htResourceManager = new Hashtable();
    }
    /**
     * Returns null for an unknown realm. In saveUserFolderProperties that null ends in an
     * exception that is caught and logged.
     */
    public static ResourceTreeManagerImpl getResourceManager(String realm){
		return (ResourceTreeManagerImpl)htResourceManager.get(realm);		
    }
    

    /**
     * Drops the providers without calling anything on them.
     */
    public static void removeAllSecurityProvider(){        
        htSecurityProvider.clear();
    	htSecurityProvider = new Hashtable();        
    }

    private static void setMailList(UserMailList ml){
		mailList = ml;
    }
    public static UserMailList getMailList(){
        if (userAuthenticator!=null){
            UserMailList uml = userAuthenticator.getMailList();
            if (uml!=null)
                return uml;
        }
        return mailList;
    }
    public static void removeSecurityService(String realm){
        htSecurityService.remove(realm);
    }

    
    public static SecurityProvider getSecurityProvider(String realm){    
        return (SecurityProvider)htSecurityProvider.get(realm);
    }
    public static void removeVersionService(String realm){        
        htVersionService.remove(realm);
    }
   
    
    /**
     * Stays null until buildSecurityProviders or connectRemote sets it.
     */
    public static ExSecurityData getSecurityData(){
        return securityData;
    }
    
	/**
	 * Setting both in one place keeps the toolkit and JREngine on the same security data.
	 */
	private static void setSecurityData(ExSecurityData sd) {
        securityData = sd;
        JREngine.setSecurityData(sd);
    }
    
    /**
     * Calls quit on each data service before the table is cleared and replaced, the same way as
     * for resource trees.
     */
    public static void removeAllDataService(){
        JRDataService ds;
    	Enumeration elements = htDataService.elements();
		while(elements.hasMoreElements()){
			ds = (JRDataService)elements.nextElement();
			ds.quit();
			ds = null;
        }
    	htDataService.clear();
        htDataService = new Hashtable();
    }
    public static JRDataService getDataService(String realm){
		return (JRDataService)htDataService.get(realm);		
    }

    /**
     * Realm names come from the external authenticator when one is set, and otherwise from Realm's
     * own registry.
     */
    public static Enumeration getRealmNames(){
        if (userAuthenticator!=null){
            return userAuthenticator.getRealmNames();
        }
		else{
            return Realm.getRealmNames();
		}
    }

    /**
     * Removes every registered realm, then creates, registers and saves a single defaultRealm.
     * Errors are logged and printed but not thrown, so the caller goes on with whatever Realm
     * lists afterwards.
     */
    public static void initUserData(){
        try{
            Realm.clearAll();
            SharedPasswordRealm2 realm = 
                new SharedPasswordRealm2(defaultRealm);
            Realm.add(realm);
            realm.save();
		}catch (Exception e){
			ServiceLogger.logError(e);
			e.printStackTrace(System.err);
		}
    }

    /**
     * Returns true only when the classes.properties path completes. When com.mirevo.authenticator
     * is set it returns false even if that class loads, so initSecurity's result stays false in
     * that case.
     */
    private static boolean initAuthenticator(String path) {

        boolean ret = false;
        if (System.getProperty("com.mirevo.authenticator")!=null){
            try{
                // On failure userAuthenticator stays null, and addAllManager falls back to
                // SecurityServiceImpl.
                userAuthenticator = (UserAuthenticator)(Class.forName(System.getProperty("com.mirevo.authenticator")).newInstance());

            }catch(Throwable t){
                ServiceLogger.logError(t);
            }
        }
        else{
            String sclass = path + "bin" +
                File.separator + "classes.properties";
            try {	
			    ExProperties passedProperties = new ExProperties();
			    Classes.loadData(sclass, passedProperties);
			    // retrieve the UserAuthenticator class loaded from classes.properties
			    userAuthenticator = (UserAuthenticator)(Classes.newInstance("UserAuthenticator"));

			    // For the built-in implementation, the loader class and its data path are put into
			    // Classes. The sdpath system property, when set, takes the place of realmsPath.
			    if (userAuthenticator instanceof JReportImplementation) {
				    passedProperties = new ExProperties();
				    passedProperties.put( "class.UserAuthenticator.loader",
                            "jet.server.userman.SecurityDataLoaderImpl");
				    String sdpath = System.getProperty("sdpath");
				    if( sdpath==null ){
					    sdpath = ServerEnv.realmsPath;
				    }
				    passedProperties.put( "UserAuthenticator.loader.path",
							    sdpath );
				    Classes.setData( passedProperties );
			    }
				if(ServiceLogger.isLoggable(4, 1)) {
					/* debugging */
					String props = "";
					String sep = System.getProperty("line.separator") + "\t";
					props += "class.UserAuthenticator = " +
								Classes.getClass("UserAuthenticator");
					props += sep + "class.UserAuthenticator.loader = " +
								Classes.getClass("UserAuthenticator.loader");
					props += sep + "UserAuthenticator.loader.path = " +
								Classes.getProperty("UserAuthenticator.loader.path");
					
					ServiceLogger.logDebug(
						"ServerEnv.loadProps @ " + props);
				}			        

			    // the admin pages' toolkit authenticates through the same one
			    jet.server.userman.UserDataToolkit.authenticator = userAuthenticator;
			    // Runs the loader on the path stored above. For other authenticators this depends
			    // only on what classes.properties defines for the loader.
			    if(Classes.getClass("UserAuthenticator.loader")!=null) {
				    ((SecurityDataLoader)(Classes.newInstance("UserAuthenticator.loader"))).loadData(Classes.getProperty("UserAuthenticator.loader.path"));						    
			    }
			    ret = true;
            } catch (Exception ex) {
		        ServiceLogger.logError(ex);		
            } 
        }
        return ret;
    }

    /**
     * Deletes a directory's contents depth-first and then the path itself; a plain file is deleted
     * directly. For "/r/sales" holding a.txt and a subfolder x, it deletes "/r/sales/a.txt",
     * recurses into "/r/sales/x", then deletes "/r/sales". Delete results are ignored, so an item
     * that cannot be removed leaves its parents in place without any error.
     */
    public static void deleteFile(String filePath){
      File file = new File(filePath);

	  if(file.isDirectory()){
        // The trailing separator lets each child name be appended by plain concatenation.
        if(!filePath.endsWith(File.separator))
          filePath+=File.separator;
        String fileList[] = file.list();
        if(fileList != null && fileList.length > 0){
          for(int i=0;i<fileList.length;i++){
            File curFile = new File(filePath+fileList[i]);
            if(curFile.isDirectory())
              deleteFile(curFile.getPath());
            else
              curFile.delete();
          }
        }
      }

      file.delete();
    }



    public static LDAPManager getLdapManager() {
		return ldapManager;
    }

    public static NLSManager getNLSManager() {
        return nlsManager;
    }
    
    private static void setNlsManager(NLSManager nlsManager1) {
        nlsManager = nlsManager1;
    }
    
    public static void setLdapManager(LDAPManager ldapManager1) {
        ldapManager = ldapManager1;
    }

    /**
     * Only drops the mapping; unlike removeAllResourceManager, the tree's quit is not called here.
     */
    public static void removeResourceManager(String realm){
		htResourceManager.remove(realm);
    }
    /**
     * Clears resource trees, security services, version services and data services; the security
     * provider table is not part of this sweep.
     */
    public static void removeAllManager(){
        removeAllResourceManager();        
        removeAllSecurityService();
        removeAllVersionService();
        removeAllDataService();
    }

    /**
     * Only drops the adapter reference; nothing else is closed here.
     */
    public static void shutdownServer() {
	    securityAdapter=null;
    }

	/***
         * Creates default realm-related properties of user resource folder
	 */
	public static ExProperties getDefaultUserFolderProperties(ExProperties properties, String realmName, String userName )
																										throws IOException{
	
		// User names are lower-cased so the directory does not depend on case: realm "sales" with
		// user "Bob" gives realmsPath + "sales/bob/", and "my" becomes that directory + "my".
		userName = userName.toLowerCase();        
		
		String dir = ServerEnv.realmsPath + realmName + File.separator + userName + File.separator;
	    File file = new File(dir);
	    if( !file.exists() ) { //如果不存在，创建目录
	  	  file.mkdirs();
	    }
	
		String publicPath = ServerEnv.getDefaultPublicCatalog();
	  	String myPath = dir+PROP_MY;
	  	
	  	// With null properties a new object is filled. Otherwise the caller's object is modified
	  	// and returned, and any existing "public" and "my" values are overwritten.
	  	ExProperties props = properties == null ? new ExProperties() : properties;
	  	props.setProperty(PROP_PUBLIC, publicPath );
	  	props.setProperty(PROP_MY, myPath);
	  		  	
	  	return props;
	}

	public static void saveUserFolderProperties(ExProperties properties, String realmName, String userName ) 
																										throws IOException{
		
		// The lower-cased name is used only for the directory; the unchanged userName is what
		// getRealPath receives below.
		String lowerName = userName.toLowerCase();        
		
		String dir = ServerEnv.realmsPath + realmName + File.separator + lowerName + File.separator;
	    File file = new File(dir);
	    if( !file.exists() ) { //如果不存在，创建目录
	  	  file.mkdirs();
	    }
	
		ExProperties props = properties;
	  	// Missing keys fall back to the same defaults as getDefaultUserFolderProperties, but those
	  	// defaults are not written into props, so the saved file holds only what the caller put
	  	// in.
	  	String publicPath = props.getProperty(PROP_PUBLIC, ServerEnv.getDefaultPublicCatalog() );
	  	String myPath = props.getProperty(PROP_MY, dir+PROP_MY);
	  	// The file is written before the folder is created and the catalog is copied, so it exists
	  	// even if those later steps fail.
	  	props.save(dir+USER_FOLDER_PROP_FILENAME,"User Resource");

		File myF = new File(myPath);
		if( !myF.exists() ) {
			myF.mkdirs();
		}

		// The public catalog is copied into the user's "my" folder only once. With a public real
		// path ending in "pub.cat" and myPath ".../sales/bob/my", ConvertCat writes
		// ".../sales/bob/my/pub.cat", but only if that file is absent.
		try{
			ResourceTreeManagerImpl rm = getResourceManager(realmName);
			  
			String publicRealPath = rm.getRealPath(userName, publicPath);
			if (publicRealPath == null){ // no public catalog to copy; one named but not found is logged
			    if (publicPath.length() > 0)
			        ServiceLogger.logError("Cannot find realpath of the public catalog \""+
			        publicPath+"\" when saving "+USER_FOLDER_PROP_FILENAME+
			        " for the user \""+userName+"\"!");  
			    return;
			}
			    
			// The real path is normalised with CSUtil.getStdName before its file name is taken.
			publicRealPath = CSUtil.getStdName(publicRealPath);
			File publicF = new File(publicRealPath);
			
			String myRealPath = myPath + File.separator + publicF.getName();
			File publicF_copy = new File(myRealPath);
			if( !publicF_copy.exists() ){//copy the public catalog into the user's own folder
				ConvertCat publicCat = new ConvertCat( publicRealPath, myRealPath );
				publicCat.convert();
			}					  
		}catch(Throwable t){
		    ServiceLogger.logError(t);
		}		  	
	}


    /**
     * Unlike the removeAll methods, this empties the existing tables in place instead of replacing
     * them. Trees get quit, version and data services get clearMem, and security services are only
     * dropped.
     */
    public static void clearMem(){
        ResourceTreeManagerImpl rm;
    	SecurityService s;
    	JRVersionService vs;
    	JRDataService ds;
    	Enumeration elements;
        if (htResourceManager!=null){
		    elements = htResourceManager.elements();		
		    while(elements.hasMoreElements()){
			    rm = (ResourceTreeManagerImpl)elements.nextElement();
			    rm.quit();
			    rm=null;
		    }
    	    htResourceManager.clear();
        }
        if (htSecurityService!=null){
            elements = htSecurityService.elements();
		    while(elements.hasMoreElements()){
			    s = (SecurityService)elements.nextElement();
			    s=null;
		    }            
		    htSecurityService.clear();
        }
        if (htVersionService!=null){
            elements = htVersionService.elements();
		    while(elements.hasMoreElements()){
			    vs = (JRVersionService)elements.nextElement();
                vs.clearMem();
			    vs=null;
		    }  
        	htVersionService.clear();          
        }
        if (htDataService!=null){            
            elements = htDataService.elements();
		    while(elements.hasMoreElements()){
			    ds = (JRDataService)elements.nextElement();
                ds.clearMem();
			    ds=null;
		    }  
        	htDataService.clear();          
        }

    }

    /**
     * The authentication class comes from com.mirevo.AuthenticationProvider, or else from
     * ServerEnv's custom setting, and the authorization class is found the same way. Load failures
     * throw and stop startup. Returns true when at least one provider is configured, and the
     * missing one is filled with its default: if only an authorization class is set,
     * DefaultAuthenticationProvider is paired with it.
     */
    private static boolean initProviders( String path ){
        boolean ret = false;
        String sclass = System.getProperty("com.mirevo.AuthenticationProvider");
        if( sclass != null ){             
            try{
                authenticationProvider = (AuthenticationProvider)(Class.forName(sclass).newInstance());
            }catch(Throwable t){
                ServiceLogger.logError(t);
                throw new RuntimeException("Failed to load AuthenticationProvider: "+sclass);
            }
        }
        else{//custom provider from the server environment
            sclass = ServerEnv.getCustomAuthenticationProvider();
            if( sclass != null ){
                try{
                    authenticationProvider = (AuthenticationProvider)(Class.forName(sclass).newInstance());
                }catch(Throwable t){
                    ServiceLogger.logError(t);
                    throw new RuntimeException("Failed to load AuthenticationProvider: "+sclass);
                }
            }
        }
        
        String authzClass = System.getProperty("com.mirevo.AuthorizationProvider");
        if( authzClass != null ){
            // the same class may serve as both providers
            if (sclass != null && authzClass.equals(sclass)){
                try{
                    authorizationProvider = (AuthorizationProvider)authenticationProvider;
                }catch(ClassCastException cce){
                    ServiceLogger.logError(cce);
                    // A failed authorization load also clears authenticationProvider, so no
                    // half-configured pair is left behind.
                    authenticationProvider = null;
                    throw new RuntimeException("Failed to load AuthorizationProvider: "+authzClass);
                }
            }
            else{
                try{
                    authorizationProvider = (AuthorizationProvider)(Class.forName(authzClass).newInstance());
                }catch(Throwable t){
                    ServiceLogger.logError(t);
                    authenticationProvider = null;
                    throw new RuntimeException("Failed to load AuthorizationProvider: "+authzClass);
                }
            }
        }
        else{//custom provider from the server environment
            authzClass = ServerEnv.getCustomAuthorizationProvider();
            if( authzClass != null ){
                if (sclass != null && authzClass.equals(sclass)){
                    try{
                        authorizationProvider = (AuthorizationProvider)authenticationProvider;
                    }catch(ClassCastException cce){
                        ServiceLogger.logError(cce);
                        authenticationProvider = null;
                        throw new RuntimeException("Failed to load AuthorizationProvider: "+authzClass);
                    }
                }
                else{
                    try{
                        authorizationProvider = (AuthorizationProvider)(Class.forName(authzClass).newInstance());
                    }catch(Throwable t){
                        ServiceLogger.logError(t);
                        authenticationProvider = null;
                        throw new RuntimeException("Failed to load AuthorizationProvider: "+authzClass);
                    }
                }
            }
        }
        
        // When this returns true, initSecurity skips initAuthenticator and addAllManager builds
        // SecurityServiceImpl2.
        if (authenticationProvider!=null || authorizationProvider!=null){
            if (authenticationProvider==null){
                authenticationProvider = new DefaultAuthenticationProvider();                
            }
            if (authorizationProvider==null){
                authorizationProvider = new DefaultAuthorizationProvider();
            }
            ret = true;
        }
        return ret;
    }
    private static Vector buildSecurityProviders(boolean isDemo)
        throws Exception{
		
		// An empty realm list triggers initUserData, so at least defaultRealm exists before the
		// loop.
		Enumeration realmNames = getRealmNames();
        if( !realmNames.hasMoreElements() ){
			if(ServiceLogger.isLoggable(4, 1))
				ServiceLogger.logDebug("ServerEnv.loadProps @ Before UserDataToolkit.initUserData");
			initUserData();
			if(ServiceLogger.isLoggable(4, 1))
				ServiceLogger.logDebug("ServerEnv.loadProps @ After UserDataToolkit.initUserData");
			realmNames = getRealmNames();
        }
		// In demo mode the existing managers are kept. Otherwise every per-realm table except
		// security providers is emptied before rebuilding.
		if (!isDemo){			
			removeAllManager();				
		}        
		Vector realms = new Vector();
		while (realmNames.hasMoreElements()) {
			String realm = (String)realmNames.nextElement();
            // A bad realm name aborts the whole build by throwing; realms already set up earlier
            // in the loop stay registered.
            if (!isValidName(realm)){
                RuntimeException ex = new RuntimeException (
                    "Invalid realm name:"+realm+'\n'+
                    "Valid name can contains only \"_0-9a-zA-Z\"");
                ServiceLogger.logError(ex);
                throw ex;
            }
            // Each realm is registered again, loaded from its realm.properties, saved back, and
            // then gets its services through addAllManager.
            SharedPasswordRealm2 passwordRealm = new SharedPasswordRealm2(realm);
            Realm.add(passwordRealm);
            passwordRealm.load(ServerEnv.realmsPath + realm + File.separator + "realm.properties");
			passwordRealm.save();
			
			ServiceLogger.logDebug("ServerEnv.loadProps @ Before UserDataToolkit.addAllManager(" + realm + ")");
			UserDataToolkit.addAllManager(realm);
            ServiceLogger.logDebug("ServerEnv.loadProps @ After UserDataToolkit.addAllManager(" + realm + ")");
            realms.addElement(realm);
		}
					
		LDAPData.setPath(ServerEnv.propertiesPath);
		setLdapManager(new LDAPManagerImpl());	
	
		// Requires a SecurityService registered for ServerEnv.getActiveRealm(); for a realm not
		// built above, getSecurityService returns null and this line throws.
		setSecurityData(UserDataToolkit.getSecurityService(ServerEnv.getActiveRealm()).getSecurityData());
		setNlsManager(new NLSManagerImpl());
		if(ServiceLogger.isLoggable(4, 1))
			ServiceLogger.logDebug("ServerEnv.loadProps @ realms = " + realms);
			
		if( realms.size() == 0 ){
			String str = "No realm found!";
			ServiceLogger.logError(str );
			throw new RuntimeException(str);//抛出错误，不能启动				
		}
			
			
		if(ServiceLogger.isLoggable(4, 1))
			ServiceLogger.logDebug(
				"ServerEnv.loadProps @ activeRealm = " + ServerEnv.getActiveRealm());
				
        return realms;

    }

    public static void setMailListFactory(UserMailListFactory mailListFactory) {
        UserDataToolkit.mailListFactory = mailListFactory;
    }
    public static UserMailListFactory getMailListFactory() {
        return mailListFactory;
    }
    
    public static void removeAllSecurityService(){        
        htSecurityService.clear();
    	htSecurityService = new Hashtable();        
    }
    

    public static SecurityService getSecurityService(String realm){    
        return (SecurityService)htSecurityService.get(realm);
    }

    public static void removeAllVersionService(){        
        htVersionService.clear();
    	htVersionService = new Hashtable();        
    }
    
    public static JRVersionService getVersionService(String realm){    
        return (JRVersionService)htVersionService.get(realm);
    }



	/**
	 * An empty name returns early, since it would otherwise delete the whole realms directory; a
	 * null name throws NullPointerException.
	 */
	public static void deleteRealmData(String realm)
	{
	  if (realm.equals("")) return;
	  deleteFile(ServerEnv.realmsPath+realm+File.separator);
	}

	/**
	 * Env.homePath is given a trailing separator so that "bin" + separator + "classes.properties"
	 * can be appended. Providers are tried first, the mail list is always set up, and the
	 * authenticator is loaded only when no provider was configured. The result says whether either
	 * scheme was set up.
	 */
	private static boolean initSecurity(){
        boolean res = false;
		String path = Env.homePath;
		if( !path.endsWith(File.separator) )
			path += File.separator;
	    
        res = initProviders(path);
        initMailList(path);        
        if (!res)
            res = initAuthenticator(path );
        
        return res;
    }    
    


	/**
	 * Save realm properties
	 */
	public static void saveRealmProperties(
            ExProperties realmProp, String realm) throws IOException{
		// Creates the realm directory if needed, then writes realm.properties there with an empty
		// header.
		String dir = ServerEnv.realmsPath + realm + File.separator;
	    File file = new File(dir);
	    if( !file.exists() ) { //如果不存在，创建目录
	  	  file.mkdirs();
	}		

	realmProp.save(dir+"realm.properties","");
    }

   public static void saveOldRealmProperties(ExProperties realmProp, String From, String realm) throws IOException {
		
		 // Same as saveRealmProperties, but under the caller's base directory From, which is
		 // concatenated directly with the realm name.
		 String dir = From + realm + File.separator;
	    File file = new File(dir);
	    if( !file.exists() ) { //如果不存在，创建目录
	  	  file.mkdirs();
	 }		

	realmProp.save(dir+"realm.properties","");    
	
   }


	/**
	 * Always return a non-null ExProperties object.
	 * If no "folder.properties" found, return a default one.
	 */
	public static ExProperties checkUserFolderProperties(String realmName, String userName)
																throws IOException {
	
		// A missing folder.properties is replaced by defaults that are saved at once, which also
		// creates the "my" folder and copies the public catalog. An existing file is loaded as it
		// is, without filling in missing keys.
		userName = userName.toLowerCase();        
		
		String dir = ServerEnv.realmsPath + realmName + File.separator + userName + File.separator;
		
		ExProperties property = new ExProperties();
		
		String fname = dir + USER_FOLDER_PROP_FILENAME;
		File file = new File(fname);
		if( !file.exists() ) { 
	  		property = getDefaultUserFolderProperties(property, realmName, userName);
	  		saveUserFolderProperties(property, realmName, userName);
	    }else{
			property.load(dir+USER_FOLDER_PROP_FILENAME);
		}
	  	
	  	return property;
	}
 
    

	/**
	 *remove indicated security provider.
	 */
	public static void removeSecurityProvider(String realm){
		htSecurityProvider.remove(realm);
	}
	



	/**
	 * Looks up the security adapter, NLS manager and mail list on the remote server.
	 */
	private static void connectRemote(String host, int port) {
		// Each failed lookup stops the client with an unchecked exception. The mail list is built
		// from host and port afterwards, with no lookup of its own.
		try {
			securityAdapter = (SecurityAdapter) RemoteObjectFactory.getRemoteObject(host, port, "securityAdapter");
			// The remote security data is built on the adapter just looked up.
			setSecurityData(new SecurityDataRemoteImpl(securityAdapter));
		} catch(Exception e){
			ServiceLogger.logError(e);
			throw new RuntimeException("can not build security system, failed.");
		}
		
		try {
			RemoteNLSManager remoteNLSManager = (RemoteNLSManager) RemoteObjectFactory.getRemoteObject(host, port, "NLSManager");
			setNlsManager(new JRNLSManager(remoteNLSManager));	
		} catch(Exception e) {			
			ServiceLogger.logError(e);
			throw new RuntimeException("can not build NLS system, failed.");
		}
		
		mailList = new JRRemoteMailList(host, port);
	}
	    
    

	public static void addSecurityService(String realm, SecurityService service){
		htSecurityService.put(realm, service);
    }
    
	public static void addVersionService(String realm, JRVersionService service){
		htVersionService.put(realm, service);
	}
    public static void addAllManager(String realm)
											throws Exception
    {
		// Get the Data Service
		//
		JRDataService dataService = new JRDataService(realm);
		// The data service is registered first, because the version service, the resource tree and
		// the built-in security service are all built on it.
		addDataService(realm, dataService);
		ServiceLogger.logDebug("ServerEnv.loadProps @ After UserDataToolkit.addDataService",3);
		boolean bJRSecuProvider = false;
		SecurityService secuService;
		// Configured providers win and give SecurityServiceImpl2. Next, an authenticator that is
		// not a JReportImplementation gives SecurityServiceImpl3. Otherwise the built-in
		// SecurityServiceImpl is used, and it is the only kind also registered as a
		// SecurityProvider.
		if (authenticationProvider!=null){
    		// Get the Security Provider
    		secuService = new SecurityServiceImpl2(realm, authenticationProvider, authorizationProvider);            
		}
        else if(userAuthenticator!=null && !(userAuthenticator instanceof JReportImplementation)){
    		secuService = new SecurityServiceImpl3(realm, userAuthenticator);
        }
		else{
    		secuService = new SecurityServiceImpl(dataService);
    		bJRSecuProvider = true;
		}
	
		addSecurityService(realm, secuService);
		ServiceLogger.logDebug("ServerEnv.loadProps @ After UserDataToolkit.addSecurityService",3);
		
		// Get the history dir
		
		String historyDir = System.getProperty("history_dir")!= null ?System.getProperty("history_dir") : 
		Env.homePath + "history";
		// A shared history directory overrides both the history_dir system property and homePath +
		// "history".
		if(ServerEnv.isSharedHistDir())
		   historyDir = ServerEnv.getSharedHistDir();
		
		// Get the Version Service
		//
		JRVersionService versionService = new JRVersionService(
				dataService, historyDir);
		addVersionService(realm, versionService);
		ServiceLogger.logDebug("ServerEnv.loadProps @ After UserDataToolkit.addVersionService",3);
		
		ResourceTreeManagerImpl rtm =  new ResourceTreeManagerImpl
								(
									dataService,
									versionService,
									secuService,
                                    realm
								);
		addResourceManager(realm, rtm);
		ServiceLogger.logDebug("ServerEnv.loadProps @ After UserDataToolkit.addResourceManager",3);
		
		// The built-in service needs its tree, which only exists after ResourceTreeManagerImpl is
		// created, so this linking and the provider registration come last.
		if (bJRSecuProvider){
			((SecurityServiceImpl)secuService).setResourceTreeManager(rtm);
			addSecurityProvider(realm, (SecurityProvider)secuService);
			ServiceLogger.logDebug("ServerEnv.loadProps @ After UserDataToolkit.addSecurityProvider",3);
		}
	}


	public static void addResourceManager(String realm, ResourceTreeManagerImpl rtm){
 		// Errors while building or importing are printed and logged, but the tree is still
 		// registered, so the realm keeps a manager even if its tree is only partly loaded.
 		try{
			rtm.initTree();
			// an empty tree gets the default tree plus the configured resources
			if (rtm.getRoot()==null){
				rtm.loadDefaultTree();
				ExProperties props = ResourceToolkit.getResources(realm);
				// Resources come from the realm's resource.alias when ResourceToolkit finds one;
				// otherwise they come from the server resource root directory, if one is
				// configured.
				if (props!=null){
				    importResources(rtm, props, true);
				}else{
					if (ServerEnv.getResourceRoot()!=null)
					    ResourceToolkit.importResources(new File(ServerEnv.getResourceRoot()), rtm.getRoot(),true,rtm,admin);
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
			ServiceLogger.logError(ex);

		}
		htResourceManager.put(realm, rtm);   		
	}

	/**
	 * Imports the realm's resources (realm/<name>/resource.alias, which the admin pages' resource
	 * tree saves) into the tree: "/" names what goes into the root, each other key is a folder
	 * path. With overwrite false, resources already in the tree are kept as they are.
	 */
	public static void importResources(ResourceTreeManagerImpl rtm, ExProperties props, boolean overwrite)
		throws Exception {
		// The "/" entry is imported straight into the root. When the loop later meets "/", it
		// yields no tokens, so parentNode stays the root and the check below skips it.
		String fileName=props.getProperty("/");
		ResourceToolkit.importResources(new File(fileName), rtm.getRoot(), true, overwrite, rtm, admin);
		String key;
		Folder parentNode;
		Folder temp;
		Node temp_sub;
		Enumeration enu = props.keys();
		while (enu.hasMoreElements()){
			key = (String)enu.nextElement();
			String oldName = null;
			oldName = props.getProperty(key);
			// A key such as "reports/sales" walks root, then reports, then sales, creating each
			// folder that is missing and reusing any that exists.
			StringTokenizer tokens = new StringTokenizer(key, "/");
			parentNode = rtm.getRoot();
			boolean exist = false;
			while (tokens.hasMoreTokens()){
				String sub = tokens.nextToken();
				Hashtable pro = new Hashtable();
				pro.put(APIConst.TAG_NODE_NAME,sub);
				try {
					temp = rtm.addSubFolder(parentNode, pro, "admin");
					parentNode = temp;
				} catch (NodeExistsException e) {
					// An existing node with that name is reused when it is a folder. A non-folder
					// stops the walk, and this key is skipped.
					temp_sub = parentNode.getChild(sub);
					// 1 is the folder node type
					if (temp_sub.getNodeType() == 1){
						parentNode = (Folder)temp_sub;
					} else {
						parentNode = null;
						exist = true;
						break;
					}
				}
			}

			// Imports the key's source only into a folder below the root that was reached without
			// conflict.
			if (parentNode != null && parentNode != rtm.getRoot()  && !exist) {
				File file = new File(oldName);
				ResourceToolkit.importResources(file, parentNode, true, overwrite, rtm, "admin");
			}
		}
	}

	/**
	 * Brings what the admin pages saved in the realm's resource.alias into the realm's tree.
	 */
	public static void importResources(String realm) {
		// Nothing happens for an unknown realm or a realm without resource.alias. Overwrite is
		// false, so resources already in the tree are kept.
		ResourceTreeManagerImpl rtm = getResourceManager(realm);
		ExProperties props = ResourceToolkit.getResources(realm);
		try {
			if (rtm != null && props != null)
				importResources(rtm, props, false);
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
	}

	public static void addSecurityProvider(String realm, SecurityProvider service){
		htSecurityProvider.put(realm, service);
	}
	
	/**
	 * The removed service is destroyed rather than quit, unlike in removeAllDataService.
	 */
	public static void removeDataService(String realm){
    	((JRDataService)htDataService.remove(realm)).destroy();
    }

    /**
     * Leaves the realm's data service and security provider registered; removeDataService and
     * removeSecurityProvider handle those separately.
     */
    public static void removeManager(String realm){
        removeResourceManager(realm);
        removeSecurityService(realm);        
        removeVersionService(realm);
    }

    /**
     * Each tree reloads in turn; an SQLException is logged for that realm and the loop goes on
     * with the rest.
     */
    public static void reloadAllResourceTree(){

        Enumeration re = htResourceManager.keys();
        ResourceTreeManagerImpl rtm;
        while (re.hasMoreElements()){
            rtm = (ResourceTreeManagerImpl)htResourceManager.get(re.nextElement());
            try{
                rtm.reloadTree();    
            }catch(SQLException e){
                ServiceLogger.logError(e,2);
            }
        }
        
        
        
    }
	public static void addDataService(String realm, JRDataService service){
		htDataService.put(realm, service);
    }
	
}
