package jet.server.jrc.security;

import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.NotOwnerException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JSvrResource;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAcl;
import jet.cs.jacl.JAclEntry;
import jet.cs.jacl.JAclImpl;
import jet.cs.jacl.JPrivilege;
import jet.server.api.exception.NoSuchAclException;
import jet.server.db.security2.AclEntryTable;
import jet.server.db.security2.AclRecord;
import jet.server.db.security2.AclTable;
import jet.server.db.security2.ExtendAclEntryRecord;
import jet.server.db.security2.ExtendAclEntryTable;
import jet.server.log.ServiceLogger;

/**
 * Keeps the in-memory ACL table and the ACL, ACL entry and extend ACL entry tables in step.
 * Principal types are coded as 1 for BaseUser, 2 for BaseRole and 3 for any other principal.
 */
public class AclDataManager {
	private AclTable aclTable = null;
	private AclEntryTable aclEntryTable = null; 
	private SecurityDataImpl securityData = null;
	/**
	 * Shared with SecurityDataImpl and keyed by the ACL ID as a decimal string, so lookups must
	 * use String.valueOf(id) and not an Integer.
	 */
	private Hashtable acls; 
	/**
	 * This is replaced with a fresh copy from securityData.initExtendAcl() after every extend
	 * entry write made through this class. The privilege add and remove methods never replace it.
	 */
	private JAcl extendAcl = null;	
	private ExtendAclEntryTable extendAclEntryTable = null;
	
	/**
	 * Returns the names of roles (type 2) whose extend entry permission code includes the
	 * privilege. The result is an empty Vector, never null, when no records exist.
	 */
	public Vector getPrivilegedRoles(JPrivilege privilege) {
		Vector result = new Vector();
		// Reads the stored records directly and not extendAcl, so changes made by
		// addPrivilegedRoles show up here at once.
		Vector extendAclEntryRecords = extendAclEntryTable.getExtendAclEntryRecordsByPrincipaltype((byte)2);
		if(extendAclEntryRecords == null || extendAclEntryRecords.size() == 0) return result;
		Enumeration enm=extendAclEntryRecords.elements();
		while(enm.hasMoreElements()) {
			ExtendAclEntryRecord record = (ExtendAclEntryRecord)enm.nextElement();
			if(PermissionUtil.checkPermissionCode(record.getPermissions(), privilege)) {
				result.addElement(record.getPrincipalName());
			}
		}
		return result;
	}

	public synchronized int getDefaultAclID() {
		return securityData.defaultAclID;
	}

	/**
	 * Returns false when the ID is unknown or either delete fails. The map entry is dropped only
	 * after both table deletes succeed.
	 */
	public synchronized boolean removeAcl(int aclID) {
		try {
			// Called only to confirm the ID exists. The ACL it returns is not used.
			getAcl(aclID);
		} catch (NoSuchAclException e) {
			ServiceLogger.logError(e);
			return false;
		}

		//	delete the acl entry from database, then delete the item from Hashtable
		if( aclEntryTable.deleteRecord(aclID)!= false) {
		    if ( aclTable.deleteRecord(aclID) != true) {
            	ServiceLogger.logError(JSvrResource.getMessage( "SECURITY_ERR_6_ACL_DATABASE_REMOVED_FAILED"));
            	return false;
			}
			else {
		    	acls.remove(String.valueOf(aclID));
		    	return true;
			}
		}
        
		ServiceLogger.logError(JSvrResource.getMessage( "SECURITY_ERR_7_ACL_ENTRY_DATABASE_REMOVED_FAILED"));
		return false;
    }
	
	/**
	 * Same as getPrivilegedRoles, but for user records (type 1).
	 */
	public Vector getPrivilegedUsers(JPrivilege privilege) {
		Vector result = new Vector();
		Vector extendAclEntryRecords = extendAclEntryTable.getExtendAclEntryRecordsByPrincipaltype((byte)1);
		if(extendAclEntryRecords == null || extendAclEntryRecords.size() == 0) return result;
		Enumeration enm=extendAclEntryRecords.elements();
		while(enm.hasMoreElements()) {
			ExtendAclEntryRecord record = (ExtendAclEntryRecord)enm.nextElement();
			if(PermissionUtil.checkPermissionCode(record.getPermissions(), privilege)) {
				result.addElement(record.getPrincipalName());
			}
		}
		return result;
	}

	/**
	 * Takes the shared map and the table handles from impl once. Later reassignments inside impl
	 * are not seen here.
	 */
	public AclDataManager(SecurityDataImpl impl) {
		securityData = impl;
		acls = impl.getAclsHT();
		aclEntryTable = impl.getAclEntryTable();
		aclTable = impl.getAclTable();
		extendAcl = impl.getExtendAcl();
		extendAclEntryTable = impl.getExtendAclEntryTable();
	}		
	
    //-----------------------------------------------------------------------------
    //	Name: removeAllAclEntry
    //	Description: remove all AclEntry from the Acl with the input ID
    //	Returns: nothing
    //	Callers: Administrator
    //----------------------------------------------------------------------------- 
	public synchronized void removeAllAclEntry(int aclID) {
		JAclImpl acl;
		try {
			acl = (JAclImpl)getAcl(aclID);
		} catch (NoSuchAclException e) {			
			ServiceLogger.logError(e);
			return;
		}

		// The in-memory entries are cleared first. The database delete result is ignored, so the
		// two can drift apart on failure.
		acl.removeAllEntries();
		aclEntryTable.deleteRecord(aclID);
	}

    //-----------------------------------------------------------------------------
    //	Name: getAclEntry
    //	Description: get the AclEntry of the Acl with the input ID
    //	Returns: the AclEntry object
    //	Callers: Administrator
	//	throws: NoSuchAclException, NoSuchAclEntryException
    //-----------------------------------------------------------------------------
	public synchronized JAclEntry getAclEntry(int aclID, Principal principal, boolean positive) throws NoSuchAclException, NoSuchAclEntryException {

		JAcl acl = (JAcl)acls.get(String.valueOf(aclID));
		if (acl == null) {
			throw new NoSuchAclException(JSvrResource.getMessage( "SECURITY_ERR_2_ACL_NOT_EXIST", String.valueOf(aclID)));
		}
		// A null result is turned into an exception. The two-argument overload instead returns
		// nulls.
		JAclEntry entry = acl.getJAclEntry(principal, positive);
		if (entry  == null ) {	
			throw new NoSuchAclEntryException(JSvrResource.getMessage( "SECURITY_ERR_8_ACL_ENTRY_NOT_EXSIT", principal.getName()));
		}
	
		return entry;
	}
	
    //-----------------------------------------------------------------------------
    //	Name: getAclEntry
    //	Description: get both the two AclEntry of the Acl with the input ID
    //	Returns: the two AclEntry objects: one positive and the other negative
    //	Callers: Administrator
	//	throws: NoSuchAclException, NoSuchAclEntryException    
    //----------------------------------------------------------------------------- 
	public synchronized JAclEntry[] getAclEntry(int aclID, Principal principal) 
				throws NoSuchAclException, NoSuchAclEntryException {

		JAcl acl = (JAcl)acls.get(String.valueOf(aclID));
		if (acl == null) {
			throw new NoSuchAclException(JSvrResource.getMessage( "SECURITY_ERR_2_ACL_NOT_EXIST", String.valueOf(aclID)));
		}

		JAclEntry ret[] = new JAclEntry[2];
		ret[0] = acl.getJAclEntry(principal, true);
		ret[1] = acl.getJAclEntry(principal, false);
	
		return ret;
	}
	
    //-----------------------------------------------------------------------------
    //	Name: removeExtendAclEntry
    //	Description: remove the ExtendAclEntry from all the ExtendAclEntry list
    //	Returns: true, if succeed; false, otherwise
    //	Callers: Administrator
    //-----------------------------------------------------------------------------
	public synchronized boolean removeExtendAclEntry(JAclEntry entry) {
		Principal principal = entry.getPrincipal();
		String name = principal.getName();
		int type = 0;
		if(principal instanceof BaseUser) {
			type = 1;
		} else if(principal instanceof BaseRole) {
			type = 2;
		} else {
			type = 3;
		}
        // The delete is keyed only by name and type, so the entry's permissions play no part in
        // which record is removed.
        boolean result = extendAclEntryTable.deleteRecord(name, (byte)type);
        if(result) {
        	extendAcl = securityData.initExtendAcl();
        }
        return result;
	}

	public String removePrivilegedGroups(JPrivilege privilege, Vector group_names) {
		return removePrivilegedPrincipals(privilege, group_names, (byte)3);
	}
    //-----------------------------------------------------------------------------
    //	Name: removePrivilegedPrincipals
    //	Description: remove the privilege from all principals
    //	Returns: error message or null
    //	Callers: Administrator
    //-----------------------------------------------------------------------------
	public String removePrivilegedPrincipals(JPrivilege privilege, Vector names, byte principalType) {
		String result = null;
		StringBuffer sb = new StringBuffer();
		Enumeration enm = names.elements();
		while(enm.hasMoreElements()) {
			String name = (String)enm.nextElement();
			ExtendAclEntryRecord record = extendAclEntryTable.getExtendAclEntryRecord(name, principalType);
			if(record != null) {
				int new_permission = PermissionUtil.removePermissionFromCode(record.getPermissions(), privilege);
				if(!extendAclEntryTable.updatePermissions(name, principalType, new_permission)) 
					sb.append(name).append(", ");
			} else {
				sb.append(name).append(", ");
			}
		}
		if(sb.length() != 0){
			// For a, b the message is "Remote [a, b, ] error!", trailing separator included.
			result = "Remote ["+sb.toString()+"] error!";
		}
		return result;
	}
	
	public String removePrivilegedRoles(JPrivilege privilege, Vector group_names) {
		return removePrivilegedPrincipals(privilege, group_names, (byte)2);
	}
    //-----------------------------------------------------------------------------
    //	Name: addAcl
    //	Description: add a Acl record into the database, then add the Acl object
    //		to Acl Hashtable
    //	Returns: the acl's ID if successly; -1, otherwise
    //	Callers: Administrator
    //-----------------------------------------------------------------------------
	public synchronized int addAcl(String description, JAcl acl) throws AclExistException {
     	//	get the AclRecord matched name first       
		String AclName = acl.getName();      
		AclRecord record = aclTable.getRecordByName(AclName);
		if( record != null) {
	   		throw new AclExistException(JSvrResource.getMessage("SECURITY_ERR_3_ACL_EXIST", AclName));
		}

		// The ACL row is written before its entries. Entry failures do not roll it back, so the ID
		// is still returned.
		record = aclTable.addRecord(AclName, description, new Date(System.currentTimeMillis()), true);
		if( record == null ) return -1;

        int aclID = record.getID();
		// insert the Acl Entries of the Acl into AclEntry database
		boolean isSucceed = true;
	   	Principal principal;
		for (Enumeration E = acl.entries(); E.hasMoreElements() ;) {

			JAclEntry entry = (JAclEntry)E.nextElement();	  
			principal = entry.getPrincipal();

			String principal_name = principal.getName(); 
			int principal_type;
			if ( principal instanceof BaseUser) 
				principal_type = 1;
			else 
				if ( principal instanceof BaseRole) 
					principal_type = 2;
				else
					principal_type = 3;

			boolean isPositive	= !entry.isNegative();
		
			int permissions = PermissionUtil.turnPermissionsToCode(entry);
		
			// An entry already stored for the same ID, name, type and sign is skipped. It stays in
			// the acl object and is not counted as a failure.
			if( aclEntryTable.getAclEntryRecord(aclID, principal_name, (byte)principal_type, isPositive) != null)
				continue;
        	isSucceed = aclEntryTable.addRecord(aclID, (byte)principal_type, principal_name, isPositive, permissions) != null;
            // isSucceed holds the result of this entry's insert. After a failed insert, only this
            // entry is removed from the acl object.
            if(isSucceed != true) {
            	// NotOwnerException is swallowed, so the entry simply stays in the acl object.
            	try {
					acl.removeEntry(principal, entry);
				} catch (NotOwnerException e1) {	
				}
            }                
		}
       
        // The caller's acl object itself is stored, so later changes to it are seen through the
        // map.
        acls.put(String.valueOf(aclID), acl);
		return aclID;
	}
	
	/**
	 * Makes an update or insert for each name. Failures are silently ignored, unlike in
	 * removePrivilegedPrincipals.
	 */
	private void addPrivilegedPrincipals(JPrivilege privilege, Vector names, byte principalType) {
		Enumeration enm = names.elements();
		while(enm.hasMoreElements()) {
			String name = (String)enm.nextElement();
			ExtendAclEntryRecord record = extendAclEntryTable.getExtendAclEntryRecord(name, principalType);
			if(record != null) {
				int new_permission = PermissionUtil.addPermissionToCode(record.getPermissions(), privilege);
				extendAclEntryTable.updatePermissions(name, principalType, new_permission);
			} else {
				// A principal with no record starts from an empty code, so the result holds only
				// this privilege.
				int permissions = 0;
				permissions = PermissionUtil.addPermissionToCode(permissions, privilege);
				extendAclEntryTable.addRecord(name, principalType, permissions);
			}
		}
	}
	
	public void addPrivilegedGroups(JPrivilege privilege, Vector names) {
		addPrivilegedPrincipals(privilege, names, (byte)3);
	}
	
	/**
	 * Overwrites the whole permission code of an existing record, not just adding to it. Returns
	 * null on success or an error message if the insert fails.
	 */
	public String addExtendAclEntry(JAclEntry entry) {
		Principal principal = entry.getPrincipal();
		String name = principal.getName();
		int type = 0;
		if(principal instanceof BaseUser) {
			type = 1;
		} else if(principal instanceof BaseRole) {
			type = 2;
		} else {
			type = 3;
		}
		int permissions = PermissionUtil.turnPermissionsToCode(entry);
		ExtendAclEntryRecord record = extendAclEntryTable.getExtendAclEntryRecord(name, (byte)type);
		if(record != null) {
			// The update result is ignored. Only a failed insert is reported.
			extendAclEntryTable.updatePermissions(name, (byte)type, permissions);
		} else {
			record = extendAclEntryTable.addRecord(name, (byte)type, permissions);
			if(record == null) {
				return JSvrResource.getMessage("SECURITY_ERR_5_ACL_ENTRY_DATABASE_ADDED_FAILED");
			}
		}
		extendAcl = securityData.initExtendAcl();
		return null;
	}
	
    //-----------------------------------------------------------------------------
    //	Name: removePrivilegedUsers
    //	Description: remove the input privilege from users
    //	Returns: error message or null
    //	Callers: Administrator
    //----------------------------------------------------------------------------- 
	public String removePrivilegedUsers(JPrivilege privilege, Vector user_names) {
		return removePrivilegedPrincipals(privilege, user_names, (byte)1);
	}
	
    //-----------------------------------------------------------------------------
    //	Name: getExtendAcl
    //	Description: get the extend acl definition for the whole system.
    //	Returns: the extend acl
    //	Callers: Administrator
	//	Throws: NoSuchAclException
    //-----------------------------------------------------------------------------
	public JAcl getExtendAcl() throws NoSuchAclException {
		// extendAcl may be null if initExtendAcl returned null.
		if(extendAcl == null) throw new NoSuchAclException(JSvrResource.getMessage( "SECURITY_ERR_2_ACL_NOT_EXIST", "extend acl"));
		return extendAcl;
	}
    
    //-----------------------------------------------------------------------------
    //	Name: addPrivilegedRoles
    //	Description: add the input privilege to roles
    //	Callers: Administrator
    //----------------------------------------------------------------------------- 	
	public void addPrivilegedRoles(JPrivilege privilege, Vector role_names) {
		addPrivilegedPrincipals(privilege, role_names, (byte)2);
	}

    //-----------------------------------------------------------------------------
    //	Name: getDefaultAcl
    //	Description: get the Default Acl object
    //	Returns: Default Acl: the whole System only has one DefaultAcl Object
    //	Callers: get basic & Account Acl Object
	//	throws: NoSuchAclException	
    //-----------------------------------------------------------------------------
    public synchronized JAcl getDefaultAcl() throws NoSuchAclException {
	
		int id 	= securityData.defaultAclID;
		JAcl acl = (JAcl)acls.get(String.valueOf(id));

		if (acl  == null) {
			throw new NoSuchAclException(JSvrResource.getMessage("SECURITY_ERR_1_DEFAULT_ACL_NOT_EXIST"));
		}

		return acl;
    }
	
    //-----------------------------------------------------------------------------
    //    Name: getAcl
    //    Description: method to return the Acl object of the ID
    //    Returns: the found Acl
    //    Callers: get basic & Account Acl Object
  	//	throws: NoSuchAclException	
   //-----------------------------------------------------------------------------
	public synchronized JAcl getAcl(int id) throws NoSuchAclException {
       	int aclID = id;
       	 JAcl acl = (JAcl)acls.get(String.valueOf(aclID));

        if (acl == null) {
			throw new NoSuchAclException(JSvrResource.getMessage("SECURITY_ERR_2_ACL_NOT_EXIST", String.valueOf(aclID)));
		}
        
		return acl;
    }
	
    //-----------------------------------------------------------------------------
    //	Name: getAllAclID
    //	Description: get all the ID of the Acl
    //	Returns: the enumeration of ID
    //-----------------------------------------------------------------------------
	public synchronized Enumeration getAllAclID() {
		// The keys are decimal strings, not Integers. The enumeration is live over the map, so it
		// is not covered by this lock once returned.
		return acls.keys();
	}
	
    //-----------------------------------------------------------------------------
    //	Name: addPrivilegedUsers
    //	Description: add the input privilege to users
    //	Callers: Administrator
    //-----------------------------------------------------------------------------
	public void addPrivilegedUsers(JPrivilege privilege, Vector user_names) {
		addPrivilegedPrincipals(privilege, user_names, (byte)1);
	}
    
    //-----------------------------------------------------------------------------
    //	Name: addAclEntry
    //	Description: put an AclEntry into the Acl with the input ID
    //	Returns: null, if succeed; error message, otherwise
    //	Callers: Administrator
    //-----------------------------------------------------------------------------
	public synchronized String addAclEntry(int aclID, JAclEntry entry) throws NoSuchAclException, AclEntryExistsException {
		Acl acl = getAcl(aclID);

		Principal principal = entry.getPrincipal();
		String principal_name = principal.getName();

		int principal_type;
		if ( principal instanceof BaseUser) 
			principal_type = 1;
		else if ( principal instanceof BaseRole)
			principal_type = 2;
		else principal_type = 3;
        
		boolean isPositive		= !entry.isNegative();
		int permissions 		= PermissionUtil.turnPermissionsToCode(entry);
        // The check covers the database only, so an entry held in memory but not stored can still
        // be added.
        if(aclEntryTable.getAclEntryRecord(aclID, principal_name, (byte)principal_type, isPositive) != null) {
        	String[] params = new String[]{principal_name, String.valueOf(aclID)};
	        throw new AclEntryExistsException(JSvrResource.getMessage( "SECURITY_ERR_4_ACLENTRY_EXIST", params));
        }

		if( aclEntryTable.addRecord(aclID, (byte)principal_type, principal_name,
				isPositive, permissions) != null) 
        	try {
        		acl.addEntry(principal, entry);
        	} catch (NotOwnerException e1) {	        
        	}
        else {
     		return JSvrResource.getMessage( "SECURITY_ERR_5_ACL_ENTRY_DATABASE_ADDED_FAILED");   			
        }
        return null;		
	}
	
	public  Vector getPrivilegedGroups(JPrivilege privilege) {
		Vector result = new Vector();
		Vector extendAclEntryRecords = extendAclEntryTable.getExtendAclEntryRecordsByPrincipaltype((byte)3);
		if(extendAclEntryRecords == null || extendAclEntryRecords.size() == 0) return result;
		Enumeration enm=extendAclEntryRecords.elements();
		while(enm.hasMoreElements()) {
			ExtendAclEntryRecord record = (ExtendAclEntryRecord)enm.nextElement();
			if(PermissionUtil.checkPermissionCode(record.getPermissions(), privilege)) {
				result.addElement(record.getPrincipalName());
			}
		}
		return result;
	}
    //-----------------------------------------------------------------------------
    //	Name: remove
    //	Description: remove the AclEntries of the specified principal from the Acl
    //	Returns: true, if succeed; false, otherwise
    //	Callers: Administrator
	//	throws: NoSuchAclException, NoSuchAclEntryException
    //-----------------------------------------------------------------------------
	public synchronized boolean remove(int aclID, Principal principal) throws NoSuchAclEntryException, NoSuchAclException {     
		
		JAcl acl = getAcl(aclID);

		String principal_name = principal.getName();
		int principal_type;
		if ( principal instanceof BaseUser) 
			principal_type = 1;
		else if ( principal instanceof BaseRole)
			 principal_type = 2;
		else principal_type = 3;		

		//	get the one or two AclEntry of the specified principal
		JAclEntry entry[] = getAclEntry(aclID, principal);

		// A single delete by ID, name and type removes both the positive and negative rows.
		if(aclEntryTable.deleteRecord(aclID, principal_name, (byte)principal_type)) {
			if(entry[0] != null) acl.removeJAclEntry(principal, true);
			if(entry[1] != null) acl.removeJAclEntry(principal, false);
			return true;
		}
		else {
    		ServiceLogger.logError(JSvrResource.getMessage( "SECURITY_ERR_9_ACL_ENTRY_DATABASE_REMOVED_FAILED_NAME", principal_name));
			return false;            
        }
	}

};
