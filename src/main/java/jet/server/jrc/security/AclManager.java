/*
 * Manages access control lists on top of an AclDataManager and a SecurityData. Storage and lookup
 * go to the data manager, while this class converts between name-keyed tables and ACL entries:
 * SecurityData turns user, role and group names into principals, and each entry is filled with
 * permissions before it is handed to the data manager or added to an ACL. A separate extended ACL
 * holds per-principal privileges. The set*Privileges methods write entries into it, the
 * get*Privileges methods read back only the deploy-report privilege as its string name, and the
 * add/removePrivileged* methods update both the data manager's lists and the matching extended ACL
 * entry. The Hashtable[] shape that getAclPermssions produces is the same one addAcl and
 * setPermissions consume.
 */
package jet.server.jrc.security;

import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.AclEntry;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAcl;
import jet.cs.jacl.JAclEntry;
import jet.cs.jacl.JAclEntryImpl;
import jet.cs.jacl.JAclImpl;
import jet.cs.jacl.JPermission;
import jet.cs.jacl.JPermissionImpl;
import jet.cs.jacl.SecurityData;
import jet.server.api.exception.NoSuchAclException;
import jet.server.intf.security.Role;
import jet.server.intf.security.User;
import jet.server.log.ServiceLogger;

/**
 *	AclManager is responsible for:
 *  	1) ACL management
 *      2) Summary of ACL information including 
 *         users, groups and roles.
 *  
 */
public class AclManager {
    
    /**
     * Resolves user, role and group names to principals, and is passed to every JAclEntryImpl and
     * JAclImpl this class creates.
     */
    private SecurityData securityData;
    /** Holds value of property dataManager. */
    private AclDataManager dataManager;	

	/**
	 * Builds three tables from the ACL's positive entries. Index 0 maps user names, index 1 maps
	 * role names and index 2 maps every other principal's name, each to a Vector of that entry's
	 * permissions. Negative entries are skipped, so a denied principal does not appear at all.
	 * Keys are principal names, so a later entry with the same name in the same bucket replaces
	 * the earlier one.
	 */
	public Hashtable[] getAclPermssions(int aclID) throws NoSuchAclException,NotOwnerException{
	    
        // All three tables are created up front, so an ACL with no entries yields three empty
        // tables rather than nulls.
        Hashtable[] results = new Hashtable[3];
        results[0] = new Hashtable();
        results[1] = new Hashtable();
        results[2] = new Hashtable();
	    
	    Acl acl = getAcl(aclID);
	    Enumeration entries = acl.entries();
	    while(entries.hasMoreElements()){
	        JAclEntry aclEntry = (JAclEntry)entries.nextElement();
            if(aclEntry.isNegative()) continue;
            Enumeration enumeration = aclEntry.permissions();
            Principal principal = aclEntry.getPrincipal();
            String principalName = principal.getName();
            Vector permList;
            // BaseUser is tested before BaseRole, and any principal that is neither goes to index
            // 2, which addAcl and setPermissions later read as group names.
            if(principal instanceof BaseUser){
                permList = new Vector();
                while(enumeration.hasMoreElements()) permList.add(enumeration.nextElement());
	            results[0].put(principalName, permList);
            }
            else if(principal instanceof BaseRole){
                permList = new Vector();
                while(enumeration.hasMoreElements()) permList.add(enumeration.nextElement());
	            results[1].put(principalName, permList);
            }
            else{
                permList = new Vector();
                while(enumeration.hasMoreElements()) permList.add(enumeration.nextElement());
            	results[2].put(principalName, permList);
            }
        }
	    return results;
	}

	public int getDefaultAclID() {
	    
	    return dataManager.getDefaultAclID();
	}
    
    /**
     * Builds a fresh entry for the named role and hands it to the data manager's extended ACL.
     * Only the deploy-report privilege is recognised, compared ignoring case, and other strings
     * are ignored. An empty or unrecognised list therefore still stores an entry with no
     * permissions.
     */
    public void setRolePrivileges(String roleName,Vector privileges) {
        JAclEntryImpl aclEntry = new JAclEntryImpl(roleName,this.securityData);
        aclEntry.setPrincipal(this.securityData.getRole(roleName));
        for(int i = 0 ; i < privileges.size() ; i ++) {
            String p = (String)privileges.elementAt(i);
            if( p.equalsIgnoreCase(CSUtil.PRIVILEGE_DEPLOY_REPORT))
            	aclEntry.addPermission(JPermissionImpl.DEPLOY_REPORT);
        }
        this.dataManager.addExtendAclEntry(aclEntry);
    }
    
    public boolean removeAcl(int aclID) {
       return this.dataManager.removeAcl(aclID); 
    }
    
    /**
     * Scans every positive entry of the extended ACL for a matching role name and reports each
     * deploy-report permission as its string constant. A missing extended ACL is caught and yields
     * an empty Vector, so the caller sees the same result as for a role with no privileges.
     */
    public Vector getRolePrivileges(String roleName) {
        Vector privileges = new Vector();
        Acl extendAcl = null;
        try {
            extendAcl = this.getExtendAcl();
        }catch(NoSuchAclException e) {
            extendAcl = null;
        }	    
	    if( extendAcl != null ) {
	        Enumeration extendAclEntry = extendAcl.entries();
	        while(extendAclEntry.hasMoreElements()) {
	            JAclEntry aclEntry = (JAclEntry)extendAclEntry.nextElement();
	            if(aclEntry.isNegative()) continue;
	            Enumeration enumeration = aclEntry.permissions();
	            Principal principal = aclEntry.getPrincipal();
	            String principalName = principal.getName();
	            // The match needs the Role interface and a case-insensitive name match, so a user
	            // or group that shares the role's name is not counted.
	            if( principal instanceof Role && principalName.equalsIgnoreCase(roleName)) {
            		while(enumeration.hasMoreElements()) {
                		JPermission rolePrivilege = (JPermission)enumeration.nextElement();
                		if(rolePrivilege.equals(JPermissionImpl.DEPLOY_REPORT))
                			privileges.add(CSUtil.PRIVILEGE_DEPLOY_REPORT);
            		}
	            }
	        }
	        return privileges;
	    }
	    else return privileges;
    }
    
    /**
     * The type string is turned into a privilege by PermissionUtil before the data manager looks
     * up the roles.
     */
    public Vector getPrivilegedRoles(String strPermissionType) {
        return this.dataManager.getPrivilegedRoles(PermissionUtil.turnStringToPrivilege(strPermissionType));
    }
    
    public Vector getPrivilegedUsers(String strPermissionType) {
        return this.dataManager.getPrivilegedUsers(PermissionUtil.turnStringToPrivilege(strPermissionType));
    }
    
    
    /**
     * Both collaborators are stored as given and used throughout, so neither should be null.
     */
    public AclManager(AclDataManager aAclDataManager,SecurityData aSecurityData) {
        this.dataManager = aAclDataManager;
        this.securityData = aSecurityData;
    }
    
    /**
     *  AclManager method,to get an AclEntry by principal
     */
    public JAclEntry getAclEntry(int aclID,Principal principal,boolean fExactMatch)
    	throws NoSuchAclException,NoSuchAclEntryException{
    	    
        return this.dataManager.getAclEntry(aclID,principal, fExactMatch);
    }
    
    /**
     * Finds the extended ACL entry whose principal name equals entryName ignoring case and whose
     * kind code equals entryType. It removes the first such entry through the data manager and
     * returns that result. For example, entryName "Admins" with entryType 2 matches a BaseRole
     * named "admins" but not a BaseGroup of that name, whose code is 3. When nothing matches,
     * NoSuchAclEntryException is thrown instead of returning false.
     */
    public boolean removeExtendAclEntry(String entryName, byte entryType) throws NoSuchAclEntryException,NoSuchAclException{
        Acl extendAcl = getExtendAcl();
        if(extendAcl != null) {
            Enumeration enumeration = extendAcl.entries();
            while(enumeration.hasMoreElements()){
                JAclEntry aclEntry = (JAclEntry)enumeration.nextElement();
                Principal principal = aclEntry.getPrincipal();
                String principalName = principal.getName();
                // entry type: 1 = user, 2 = role, 3 = group
                int type;
                // BaseUser is checked first, then BaseRole, and anything else is coded as a group.
                if(principal instanceof BaseUser) type = 1;
                else if(principal instanceof BaseRole) type = 2;
                else type = 3;
                if(principalName.equalsIgnoreCase(entryName) && type == entryType){
                    return this.dataManager.removeExtendAclEntry(aclEntry);
                }
            }
        }
        throw new NoSuchAclEntryException("No such acl entry as principal name "+entryName);
    }
    
    /**
     * Updates the data manager's group list first and returns its string. Then, for each group
     * name, the permissions parsed from strPermissionType are removed from that group's exact
     * extended ACL entry. A group without an entry is skipped by removePermissions, and a missing
     * extended ACL is only logged, so the returned string reflects just the data manager step.
     */
    public String removePrivilegedGroups(String strPermissionType, Vector vtGroups) {
        String strRtn = this.dataManager.removePrivilegedGroups(PermissionUtil.turnStringToPrivilege(strPermissionType),vtGroups);
        
        Enumeration enumGroupNames = vtGroups.elements();
        while( enumGroupNames.hasMoreElements() ) {
            String aStrGroupName = (String)enumGroupNames.nextElement();
            // Fetch corresponding group
            BaseGroup aGroup = this.securityData.getGroup(aStrGroupName);
            try{
                // The extended ACL is fetched again for each name, so a failure is logged per name
                // and the loop goes on.
                removePermissions(getExtendAcl().getJAclEntry(aGroup, true), strPermissionType);
            }catch(NoSuchAclException e){ServiceLogger.logError(e);}
        }
        return strRtn;
    }
    
    /**
     * Works like setRolePrivileges but takes a principal from the caller. The entry is named from
     * aPrincipal.getName(), so a null principal throws before anything is stored.
     */
    public void setPrivileges(Principal aPrincipal,Vector privileges) {
       JAclEntryImpl aclEntry = new JAclEntryImpl(aPrincipal.getName(),this.securityData);
       aclEntry.setPrincipal(aPrincipal);
        for(int i = 0 ; i < privileges.size() ; i ++) {
            String p = (String)privileges.elementAt(i);
            if( p.equalsIgnoreCase(CSUtil.PRIVILEGE_DEPLOY_REPORT))
            	aclEntry.addPermission(JPermissionImpl.DEPLOY_REPORT);
        }
        this.dataManager.addExtendAclEntry(aclEntry);
    }
    
    /**
     * Reads only the exact-match entry for aPrincipal instead of scanning names as
     * getRolePrivileges does, and it does not test isNegative. A null principal, a missing
     * extended ACL or a missing entry each give an empty Vector.
     */
    public Vector getPrivileges(Principal aPrincipal) {
        Vector privileges = new Vector();
        JAcl extendAcl = null;
        try {
            extendAcl = this.getExtendAcl();
        }catch(NoSuchAclException e) {
            extendAcl = null;
        }
	    if( extendAcl != null && aPrincipal != null) {
	        JAclEntry aclEntry = extendAcl.getJAclEntry(aPrincipal, true);
	        if(aclEntry != null) {
	            Enumeration enumeration = aclEntry.permissions();
            	while(enumeration.hasMoreElements()) {
                	JPermission rolePrivilege = (JPermission)enumeration.nextElement();
                	if(rolePrivilege.equals(JPermissionImpl.DEPLOY_REPORT))
                		privileges.add(CSUtil.PRIVILEGE_DEPLOY_REPORT);
            	}
	        }
	        return privileges;
	    }
	    else return privileges;
    }
    
    /**
     * Works like removePrivilegedGroups but for roles. The data manager is updated first, then
     * each named role's exact extended ACL entry loses the parsed permissions.
     */
    public String removePrivilegedRoles(String strPermissionType, Vector vtRoles) {
        String strRtn = this.dataManager.removePrivilegedRoles(PermissionUtil.turnStringToPrivilege(strPermissionType),vtRoles);
                
        Enumeration enumRoleNames = vtRoles.elements();
        while( enumRoleNames.hasMoreElements() ) {
            String aStrRoleName = (String)enumRoleNames.nextElement();
            // Fetch corresponding role
            BaseRole aRole = this.securityData.getRole(aStrRoleName);
            try{
            	removePermissions(getExtendAcl().getJAclEntry(aRole, true), strPermissionType);
            }catch(NoSuchAclException e){ServiceLogger.logError(e);}
         }
         return strRtn;
     }

    /**
     * Registers a ready-built ACL under aAclName and returns the id the data manager assigns.
     * AclExistException comes from the data manager.
     */
    public int addAcl(String aAclName,JAcl aAcl) throws AclExistException{
	    return this.dataManager.addAcl(aAclName,aAcl);
	}
    
    /**
     * Builds a new ACL from the three-table format and registers it, returning its id. It returns
     * -1 when results is null or all three tables are null. The array needs at least three slots,
     * and each table value must be a Vector of JPermission. Names that SecurityData cannot resolve
     * are skipped without error.
     */
    public int addAcl(String aclName, Hashtable[] results) throws NotOwnerException,AclExistException{
        if(results == null) return -1;
        if(results[0] == null && results[1] == null && results[2] == null) return -1;
        // The ACL object's own name gets the current time in milliseconds appended, so "reports"
        // at 12345 ms becomes "reports12345". The final addAcl call still registers the ACL under
        // the plain aclName.
        String uniqueAclName = aclName + System.currentTimeMillis();
        JAclImpl aAcl = new JAclImpl(uniqueAclName,securityData);
        if(results[0] != null){
            Enumeration enumeration = results[0].keys();
            while(enumeration.hasMoreElements()){
                String userName = (String)enumeration.nextElement();
                BaseUser aUser = this.securityData.getUser(userName);
                if(aUser == null) continue;
                JAclEntryImpl aAclEntry = new JAclEntryImpl(userName,this.securityData);
                aAclEntry.setPrincipal(aUser);
                Enumeration privilegeEnumeration = ((Vector)results[0].get(userName)).elements();
                while( privilegeEnumeration.hasMoreElements() ) {
                      aAclEntry.addPermission((JPermission)privilegeEnumeration.nextElement());
                }
                // The principal itself is passed as the caller argument of addEntry, and any
                // NotOwnerException propagates out of this method.
                aAcl.addEntry(aUser,aAclEntry);
            }
        }
        if(results[1] != null){
            Enumeration enumeration = results[1].keys();
            while(enumeration.hasMoreElements()){
                String roleName = (String)enumeration.nextElement();
                BaseRole aRole = this.securityData.getRole(roleName);
                if(aRole == null) continue;
                JAclEntryImpl aAclEntry = new JAclEntryImpl(roleName,this.securityData);
                aAclEntry.setPrincipal(aRole);
                Enumeration privilegeEnumeration = ((Vector)results[1].get(roleName)).elements();
                while( privilegeEnumeration.hasMoreElements() ) {
                      aAclEntry.addPermission((JPermission)privilegeEnumeration.nextElement());
                }
                aAcl.addEntry(aRole,aAclEntry);
            }
        }
        if(results[2] != null){
            Enumeration enumeration = results[2].keys();
            while(enumeration.hasMoreElements()){
                String groupName = (String)enumeration.nextElement();
                BaseGroup aGroup = this.securityData.getGroup(groupName);
                if(aGroup == null) continue;
                JAclEntryImpl aAclEntry = new JAclEntryImpl(groupName,this.securityData);
                aAclEntry.setPrincipal(aGroup);
                Enumeration privilegeEnumeration = ((Vector)results[2].get(groupName)).elements();
                while( privilegeEnumeration.hasMoreElements() ) {
                      aAclEntry.addPermission((JPermission)privilegeEnumeration.nextElement());
                }
                aAcl.addEntry(aGroup,aAclEntry);
            }
        }
        // Registration happens only after every entry is built, so an exception while building
        // leaves nothing registered.
        return addAcl(aclName,aAcl);
    }
	
	/**
	 * Removes each permission parsed from the type string from the given entry, changing the entry
	 * in place. A null entry, or a string that parses to nothing, leaves everything unchanged.
	 */
	private void removePermissions(JAclEntry aclEntry, String aStrGroupType){
	    if(aclEntry == null) return;
	    Vector tmpResult = JSPermissionImpl.parseCmds(aStrGroupType);
	    if( tmpResult == null || tmpResult.size() == 0 ) return;
	    for(int i = 0; i < tmpResult.size(); i++){
	    	Permission permission = (Permission)tmpResult.elementAt(i);
	        aclEntry.removePermission(permission);
	    }
	}
	/**
	 * Works like removePrivilegedGroups but resolves user names through SecurityData.getUser.
	 */
	public String removePrivilegedUsers(String strPermissionType, Vector vtUserNames) {
        String strRtn = this.dataManager.removePrivilegedUsers(PermissionUtil.turnStringToPrivilege(strPermissionType),vtUserNames);
                
        Enumeration enumUserNames = vtUserNames.elements();
        while( enumUserNames.hasMoreElements() ) {
            String aStrUserName = (String)enumUserNames.nextElement();
            // Fetch corresponding user
            BaseUser aUser = this.securityData.getUser(aStrUserName);
            try{
            	removePermissions(getExtendAcl().getJAclEntry(aUser, true), strPermissionType);
            }catch(NoSuchAclException e){ServiceLogger.logError(e);}
        }
        return strRtn;
	}
	
    /**
     * Adds the privilege to the data manager's group list, then grants the parsed permissions on
     * each group's extended ACL entry. NoSuchAclException and NotOwnerException are logged per
     * group and never reach the caller.
     */
    public void addPrivilegedGroups(String strPermissionType, Vector vtGroups) {
        this.dataManager.addPrivilegedGroups(PermissionUtil.turnStringToPrivilege(strPermissionType),vtGroups);
                
        Enumeration enumGroupNames = vtGroups.elements();
        while( enumGroupNames.hasMoreElements() ) {
            String aStrGroupName = (String)enumGroupNames.nextElement();
            // Fetch corresponding group
            BaseGroup aGroup = this.securityData.getGroup(aStrGroupName);
            try{
                JAcl extAcl = this.getExtendAcl();
            	// The exact-match lookup may return null, and that null tells addPermissions to
            	// create a new entry.
            	addPermissions(extAcl, extAcl.getJAclEntry(aGroup, true), aGroup, strPermissionType);
            }catch(NoSuchAclException e){ServiceLogger.logError(e);}
            catch(NotOwnerException e){ServiceLogger.logError(e);}
        }
    }
	
	public boolean removeAclEntry(int aclID, Principal principal)
		throws NoSuchAclEntryException,NoSuchAclException{
	    
        return this.dataManager.remove(aclID, principal);
	}
	
	/**
	 * The read methods and the add/removePrivileged* methods use this accessor. The set*Privileges
	 * methods write through dataManager.addExtendAclEntry instead.
	 */
	public JAcl getExtendAcl() throws NoSuchAclException {
	    
        return this.dataManager.getExtendAcl();
	}

    /**
     * Works like setRolePrivileges but resolves the principal with SecurityData.getUser.
     */
    public void setUserPrivileges(String userName,Vector privileges) {
        JAclEntryImpl aclEntry = new JAclEntryImpl(userName,this.securityData);
        aclEntry.setPrincipal(this.securityData.getUser(userName));
        for(int i = 0 ; i < privileges.size() ; i ++) {
            String p = (String)privileges.elementAt(i);
            if( p.equalsIgnoreCase(CSUtil.PRIVILEGE_DEPLOY_REPORT))
            	aclEntry.addPermission(JPermissionImpl.DEPLOY_REPORT);
        }
        this.dataManager.addExtendAclEntry(aclEntry);
    }
    
    /**
     * Performs the same scan as getRolePrivileges but matches principals that implement the User
     * interface.
     */
    public Vector getUserPrivileges(String userName){
        Vector privileges = new Vector();
        Acl extendAcl = null;
        try {
            extendAcl = this.getExtendAcl();
        }catch(NoSuchAclException e) {
            extendAcl = null;
        }	    
	    if( extendAcl != null ) {
	        Enumeration extendAclEntry = extendAcl.entries();
	        while(extendAclEntry.hasMoreElements()) {
	            JAclEntry aclEntry = (JAclEntry)extendAclEntry.nextElement();
	            if(aclEntry.isNegative()) continue;
	            Enumeration enumeration = aclEntry.permissions();
	            Principal principal = aclEntry.getPrincipal();
	            String principalName = principal.getName();
	            if( principal instanceof User && principalName.equalsIgnoreCase(userName)) {
            		while(enumeration.hasMoreElements()) {
                		JPermission rolePrivilege = (JPermission)enumeration.nextElement();
                		if(rolePrivilege.equals(JPermissionImpl.DEPLOY_REPORT))
                			privileges.add(CSUtil.PRIVILEGE_DEPLOY_REPORT);
            		}
	            }
	        }
	        return privileges;
	    }
	    else return privileges;
    }
    
	// Creates the entry when the principal has none yet and adds it to the ACL after granting the permissions
	private void addPermissions(JAcl aAcl, JAclEntry aclEntry, Principal aPrincipal, String aStrGroupType)
		throws NotOwnerException {
        // bAdd records whether the entry is new. An entry that came from the ACL lookup is changed
        // in place, so adding it a second time is skipped.
        boolean bAdd = false;
	    if(aclEntry == null) {
            bAdd = true;
	        aclEntry = new JAclEntryImpl(aPrincipal.getName(),this.securityData);
	    }
        // The principal is set even on an existing entry, which binds that entry to aPrincipal.
        aclEntry.setPrincipal(aPrincipal);
	    Vector tmpResult = JSPermissionImpl.parseCmds(aStrGroupType);
	    // A type string that parses to nothing still lets a new, empty entry be added below.
	    if( tmpResult != null && tmpResult.size() != 0 ) {
	        for(int i = 0; i < tmpResult.size(); i++){
	        	Permission permission = (Permission)tmpResult.elementAt(i);
	            aclEntry.addPermission(permission);
	        }
	    }
        if( bAdd )
            aAcl.addEntry(aPrincipal,aclEntry);
	}
	
	/**
	 * Works like addPrivilegedGroups but for roles resolved through SecurityData.getRole.
	 */
	public void addPrivilegedRoles(String strPermissionType, Vector vtRoles) {
        this.dataManager.addPrivilegedRoles(PermissionUtil.turnStringToPrivilege(strPermissionType),vtRoles);
                
        Enumeration enumRoleNames = vtRoles.elements();
        while( enumRoleNames.hasMoreElements() ) {
            String aStrRoleName = (String)enumRoleNames.nextElement();
            // Fetch corresponding role
            BaseRole aRole = this.securityData.getRole(aStrRoleName);
            try{
                JAcl extAcl = this.getExtendAcl();
            	addPermissions(extAcl, extAcl.getJAclEntry(aRole, true), aRole, strPermissionType);
            }catch(NoSuchAclException e){ServiceLogger.logError(e);}
            catch(NotOwnerException e){ServiceLogger.logError(e);}
        }
    }
	
	/**
	 * Turns a null from the data manager into a NoSuchAclException with a localized message, so
	 * this method never returns null.
	 */
	public JAcl getDefaultAcl() throws NoSuchAclException {
	    
        JAcl defaultAcl = this.dataManager.getDefaultAcl();
	    if(defaultAcl == null)
	        throw new NoSuchAclException(JSvrResource.getMessage("SECURITY_ERR_1_DEFAULT_ACL_NOT_EXIST"));
        return defaultAcl;
	}
	
	/**
	 * Unlike getDefaultAcl, this returns whatever the data manager gives without checking it.
	 */
	public JAcl getAcl(int aclID) throws NoSuchAclException{
	    return dataManager.getAcl(aclID);
	}
	
	/**
	 * Replaces the entries of an existing ACL with those described by the three tables.
	 */
	public void setPermissions(int aAclID, Hashtable[] results) throws NoSuchAclException{
        // The result is discarded. The call is made only for the NoSuchAclException it can throw
        // before any entry is removed.
        this.dataManager.getAcl(aAclID);
	    // A null results leaves the ACL untouched. Any non-null array first clears every entry, so
	    // an array of three null tables empties the ACL.
	    if(results == null) return;
	    dataManager.removeAllAclEntry(aAclID);
        if(results[0] == null && results[1] == null && results[2] == null) return;
        if(results[0] != null){
            Enumeration enumeration = results[0].keys();
            while(enumeration.hasMoreElements()){
                String userName = (String)enumeration.nextElement();
                BaseUser aUser = this.securityData.getUser(userName);
                // Unknown names are skipped after the clear, so they lose their old entries
                // without getting new ones.
                if(aUser == null) continue;
                JAclEntryImpl aAclEntry = new JAclEntryImpl(userName,this.securityData);
                aAclEntry.setPrincipal(aUser);
                Enumeration privilegeEnumeration = ((Vector)results[0].get(userName)).elements();
                while( privilegeEnumeration.hasMoreElements() ) {
                      aAclEntry.addPermission((JPermission)privilegeEnumeration.nextElement());
                }
                // A duplicate entry is logged and skipped, and the remaining names are still
                // processed.
                try{
                	this.addAclEntry(aAclID,aAclEntry);
                }catch(AclEntryExistsException e){ServiceLogger.logError(e);}
            }
        }
        if(results[1] != null){
            Enumeration enumeration = results[1].keys();
            while(enumeration.hasMoreElements()){
                String roleName = (String)enumeration.nextElement();
                BaseRole aRole = this.securityData.getRole(roleName);
                if(aRole == null) continue;
                JAclEntryImpl aAclEntry = new JAclEntryImpl(roleName,this.securityData);
                aAclEntry.setPrincipal(aRole);
                Enumeration privilegeEnumeration = ((Vector)results[1].get(roleName)).elements();
                while( privilegeEnumeration.hasMoreElements()) {
                      aAclEntry.addPermission((JPermission)privilegeEnumeration.nextElement());
                }
                try{
                	this.addAclEntry(aAclID,aAclEntry);
                }catch(AclEntryExistsException e){ServiceLogger.logError(e);}
            }
        }
        if(results[2] != null){
            Enumeration enumeration = results[2].keys();
            while(enumeration.hasMoreElements()){
                String groupName = (String)enumeration.nextElement();
                BaseGroup aGroup = this.securityData.getGroup(groupName);
                if(aGroup == null) continue;
                JAclEntryImpl aAclEntry = new JAclEntryImpl(groupName,this.securityData);
                aAclEntry.setPrincipal(aGroup);
                Enumeration privilegeEnumeration = ((Vector)results[2].get(groupName)).elements();
                while( privilegeEnumeration.hasMoreElements() ) {
                      aAclEntry.addPermission((JPermission)privilegeEnumeration.nextElement());
                }
                try{
                	this.addAclEntry(aAclID,aAclEntry);
                }catch(AclEntryExistsException e){ServiceLogger.logError(e);}
            }
        }
	}
	
	public Enumeration getAllAclID() {
	    
        return this.dataManager.getAllAclID();
	}
	
	public String addAclEntry(int aAclID, JAclEntry aAclEntry)
		throws AclEntryExistsException,NoSuchAclException{
	    
        return this.dataManager.addAclEntry(aAclID,aAclEntry);
	}
	
	/**
	 * Works like addPrivilegedGroups but for users resolved through SecurityData.getUser.
	 */
	public void addPrivilegedUsers(String strPermissionType, Vector vtUserNames) {
        this.dataManager.addPrivilegedUsers(PermissionUtil.turnStringToPrivilege(strPermissionType),vtUserNames);
        
        Enumeration enumUserNames = vtUserNames.elements();
        while( enumUserNames.hasMoreElements() ) {
            String aStrUserName = (String)enumUserNames.nextElement();
            // Fetch corresponding user
            BaseUser aUser = this.securityData.getUser(aStrUserName);
            try{
                JAcl extAcl = this.getExtendAcl();
            	addPermissions(extAcl, extAcl.getJAclEntry(aUser, true), aUser, strPermissionType);
            }catch(NoSuchAclException e){ServiceLogger.logError(e);}
            catch(NotOwnerException e){ServiceLogger.logError(e);}
        }
    }
	
	/**
	 * Converts the type string with PermissionUtil and returns the data manager's group list for
	 * that privilege.
	 */
	public Vector getPrivilegedGroups(String strPermissionType) {
        return this.dataManager.getPrivilegedGroups(PermissionUtil.turnStringToPrivilege(strPermissionType));
    }
}
