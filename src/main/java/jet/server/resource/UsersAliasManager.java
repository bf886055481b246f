package jet.server.resource;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.ExProperties;
import jet.server.api.exception.NoSuchUserException;

/**
 * Maintains all the AliasInfo instances for one realm.
 * Each pair of (resouceName, fileName) can be viewed as a virtual file.
 * The AliasInfo instances provide virtual information and password information
 * of these virtual files for users.
 * The virtual files are usually organized as a tree structure.
 */
public class UsersAliasManager {

    /**
     * Resource manager for current realm.
     */
    private RptResourceManager resourceManager = null;

    /**
     * AliasInfo for all the users, key is user name, value is AliasInfo instance
     */
    private Hashtable aliasInfos = new Hashtable();

    /**
     * The user with this name is the default user.
     * All the users not defined in the resource file will log in with the
     * privilege of this user.
     */
    private String defaultUserName = null;

    /*
     * AliasInfo instance for non-secured mode
     */
    private AliasInfoWithoutSecurity noSecurityAliasInfo = null;

    /**
     *
     * Creates a new instance of UsersAliasManager.
     * @param resourceManager   resource manager instance
     */
    public UsersAliasManager (RptResourceManager resourceManager) {
        this.resourceManager = resourceManager;
        // The default user name must be set before createDefaultAliasInfo runs, because that
        // method uses it as the map key.
        defaultUserName = resourceManager.getResourceInfo().getDefaultUserName(resourceManager.getRealm());
      
        // The shared no-security instance exists only when the realm needs no security; otherwise
        // it stays null.
        if (!resourceManager.needSecurity()){
        	noSecurityAliasInfo = new AliasInfoWithoutSecurity(resourceManager.getResourceTreeMan());
        }
        		
        createDefaultAliasInfo();
    }

    public String[] checkAlias(String resourceName, Vector virtualFiles, Vector vCats, boolean onlyCatName){
    	// Returns the first non-null result. Hashtable key order is unspecified, so when several
    	// users match, which one answers is not fixed. Returns null when nothing matches or the
    	// map is empty.
    	Enumeration enu = aliasInfos.keys();
    	String[] ret = null;
    	while (enu.hasMoreElements()){
    		String k = (String)enu.nextElement();
    		Object o = aliasInfos.get(k);
    		if (!(o instanceof GenericAliasInfo))
    			continue;
    		ret = ((GenericAliasInfo)o).checkCatAlias(resourceName, virtualFiles, vCats, onlyCatName);
    		if (ret != null)
    			return ret;
    	}
    	return ret;
    }
    
    /**
     * @return      ResourceInfo instance 
     */
    public ResourceInfo getResourceInfo() {
        return resourceManager.getResourceInfo();
    }

    /**
     * Create default AliasInfo instance for default user.
     */
    public void createDefaultAliasInfo() {
        ResourceInfo resourceInfo = resourceManager.getResourceInfo();
        String realm = resourceManager.getRealm();

        ExProperties rTab = resourceInfo.getDefaultAliasTab(realm);
        ExProperties rMsg = resourceInfo.getDefaultAliasPropValue(realm);
    
        try {
        	aliasInfos.put(defaultUserName, 
        		new AliasInfoForDefaultUser(resourceManager.getResourceInfo(), realm, defaultUserName, 
        					resourceManager.getResourceTreeMan(), rTab, rMsg));
        } catch(AliasTableError ate) {
        	// On failure the error object itself is stored under the default user name, so
        	// anything reading that key must test the type with instanceof.
        	aliasInfos.put(defaultUserName, ate);
        }
    }

    /**
     * @return      resource manager instance
     */
    public RptResourceManager getResourceManager() {
        return resourceManager;
    }

    /**
     * Reload alias information for specified user.
     * @param userName      user name
     */
    public GenericAliasInfo reload(String userName) throws NoSuchUserException, AliasTableError {
        // Dropping the cached entry makes getAliasInfo rebuild it from the alias tables.
        aliasInfos.remove(userName);
        return getAliasInfo(userName);
    }

    /**
     * Checks whether specified user has authorization to access resources under the
     * current tree node.
     * @param userName      user name
     * @return              return true if the user is authorized, otherwise return false
     */
    public boolean isAuthorized(String userName) {
    	// Every user of the realm is loaded first so the search below covers all of them. A user
    	// whose table fails to load is skipped, so one bad table does not stop the check.
    	String[] users = resourceManager.getResourceInfo().getAllUsers(resourceManager.getRealm());
    	for (int i=0, len=users.length; i<len; i++){
	        try {
	            getAliasInfo(users[i]);
	        } catch(AliasTableError ate) {
	        } catch(NoSuchUserException nsu) {
	        }
    	}
    	
        Enumeration enu = aliasInfos.keys();
        
        StringBuffer sbuf = new StringBuffer();
        while (enu.hasMoreElements()) {
        	Object o = aliasInfos.get(enu.nextElement());
        	// Skips an AliasTableError stored for the default user.
        	if (o instanceof GenericAliasInfo){
                // The user is authorized as soon as any loaded alias info resolves a resource name
                // for userName.
                if (((GenericAliasInfo) o).getResourceName(userName, sbuf) != null)
                    return true;
        	}
        }
        
        return false;
    }

    /**
     * Gets alias info for specified user.
     * @param userName      user name
     * @return              AliasInfo object for the specified user
     * @throws  AliasTableError     problem loading user alias file
     * @throws  NoSuchUserException user not found
     */
    public GenericAliasInfo getAliasInfo(String userName) throws NoSuchUserException, AliasTableError {
        // The info is built on the first request and cached. If construction throws, nothing is
        // cached and the next call tries again.
        Object cached = aliasInfos.get(userName);
        if (cached instanceof AliasTableError)
            throw (AliasTableError) cached;
        GenericAliasInfo aliasInfo = (GenericAliasInfo) cached;
        if (aliasInfo == null) {
            ResourceInfo resourceInfo = resourceManager.getResourceInfo();
            String realm =resourceManager.getRealm();
            
            ExProperties rTab = resourceInfo.getAliasTable(realm, userName);
            ExProperties rMsg = resourceInfo.getAliasPropValue(realm, userName);

            // The default entry may be missing or may hold an AliasTableError; in both cases the
            // new info gets a null default.
            Object o = aliasInfos.get(defaultUserName);
            AliasInfoForDefaultUser defaultInfo = null;
            if (o instanceof AliasInfoForDefaultUser){
            	defaultInfo = (AliasInfoForDefaultUser)o;
            }
            
            aliasInfo = new AliasInfoForNormalUser(
                resourceManager.getResourceInfo(),
                realm, userName,
                resourceManager.getResourceTreeMan(),
                rTab, rMsg, defaultInfo);
                
            aliasInfos.put(userName, aliasInfo);
        }
        return aliasInfo;
    }
    
    /**
     * encapsuate an AliasInfo object.
     * @param obj     GenericAliasInfo: AliasInfoForNormalUser or AliasInfoForDefaultUser.
     */
    public void setAliasInfo(GenericAliasInfo obj){
    	// Replaces any entry already held for the same user name.
    	aliasInfos.put(obj.getUserName(), obj);
    }
    
    public String getRealm(){
    	return resourceManager.getRealm();
    }

    /**
     * Gets Alias according application security condition.
     * @param userName      user name
     * @return              AliasInfo object for the specified user
     * @throws  AliasTableError     problem loading user alias file
     * @throws  NoSuchUserException user not found
     */
    public GenericAliasInfo getAliasInfoAcrdToSecurity(String userName) throws NoSuchUserException, AliasTableError {
    	// Without security every caller receives the one shared instance, and userName is ignored.
    	if (resourceManager.needSecurity()){
    		return getAliasInfo(userName);
    	}
    	
    	return noSecurityAliasInfo;
    }

    /**
     * dispose all the AliasInfoForNormalUser instances, and make their alias trees being reconstructed.
     */
    public void resetNormalUserAliasTree(){
    	Enumeration enu = aliasInfos.keys();
        while (enu.hasMoreElements()) {
        	Object key = enu.nextElement();
        	Object o = aliasInfos.get(key);
        	// Only default-user infos are kept. A stored AliasTableError is removed as well, so
        	// normal users built afterwards get a null default until createDefaultAliasInfo runs
        	// again.
        	if (!(o instanceof AliasInfoForDefaultUser)) {
        		aliasInfos.remove(key);
            }
        }
    }
    
    /**
     * Builds an instance with null tables and does not cache it; returns null if construction
     * fails. userName must not be null.
     */
    public GenericAliasInfo createNewAliasInfo(String userName){
    	try{
	    	if (userName.equals(defaultUserName)) {//for default user
	        	return new AliasInfoForDefaultUser(resourceManager.getResourceInfo(), resourceManager.getRealm(), userName, 
	        					resourceManager.getResourceTreeMan(), null, null);
	        } else {//for normal user
	        	Object obj = aliasInfos.get(defaultUserName);
	        	AliasInfoForDefaultUser dfUserAlias = null;
	        	if (obj instanceof AliasInfoForDefaultUser)
	        		dfUserAlias = (AliasInfoForDefaultUser) obj;
	        	return new AliasInfoForNormalUser(resourceManager.getResourceInfo(), 
					resourceManager.getRealm(), userName, 
					resourceManager.getResourceTreeMan(), null, null, dfUserAlias);
	        }
    	}catch(AliasTableError ate){
    		return null;
    	}
    }
}
