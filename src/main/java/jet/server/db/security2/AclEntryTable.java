package jet.server.db.security2;

import java.util.Vector;

/**
 * An interface that provides handler of Permissions for different type of principals.
 */
public interface AclEntryTable {
	/**
	 * Update the negative permissions with given aclID, name and type.
	 * @param aclID 	aclID
	 * @param principalName		principalName
	 * @param principalType		principalType
	 * @param permissions 	permissions
	 * @return		true for success, else false
	 */
	boolean updateNegPermissions(int aclID, String principalName, byte principalType, int permissions);

	/**
	 * Close this AclEntryTable
	 */
	void close();
	
	/**
	 * Add a AclEntryRecord for an identified aclID, principalType,
	 * principalName and permissions
	 * 
	 * @param aclID aclID
	 * @param principalType principalType
	 * @param principalName principalName
	 * @param positive if it is a positive record
	 * @param permissions permissions
	 * @return AclEntryRecord
	 */
	AclEntryRecord addRecord(int aclID, byte principalType, String principalName, boolean positive, int permissions);
	
	/**
	 * Get a AclEntryRecord for much more detailed parameters
	 * @param aclID aclID
	 * @param principalName principalName
	 * @param principalType principalType
	 * @param positive if it is a positive record
	 * @return AclEntryRecord
	 */
	AclEntryRecord getAclEntryRecord(int aclID, String principalName, byte principalType, boolean positive);
		
	/**
	 * Delete record sets with given aclID
	 * @param aclID aclID to be deleted.
	 * @return boolean
	 */
	boolean deleteRecord(int aclID);
	
	/**
	 * Delete a AclEntryRecord that meets the given params.
	 * @param aclID aclID
	 * @param principalName the name of the principal
	 * @param principalType principal type
	 * @return true for success, otherwise, false
	 */
	boolean deleteRecord(int aclID, String principalName, byte principalType);

	/**
	 * Delete a AclEntryRecord that meets the given params.
	 * @param aclID aclID
	 * @param principalName the name of the principal
	 * @param principalType principal type
	 * @param positive if it is a positive record
	 * @return true for success, otherwise, false
	 */
	boolean deleteRecord(int aclID, String principalName, byte principalType, boolean positive);

	/**
	 * Delete all AclEntryRecords for the given principalName and principalType.
	 * @param principalName the name of the principal
	 * @param principalType principal type
	 * @return boolean
	 */
	boolean deleteRecord(String principalName, byte principalType);
	
	/**
	 * Update the permissions of a given entryID.
	 * @param entryID entry id
	 * @param permissions permissions
	 * @return boolean
	 */
	boolean updatePermissions(int entryID, int permissions);
	
	/**
	 * Get a AclEntryRecord with a identified entryID
	 * @param entryID 	entry id
	 * @return AclEntryRecord
	 */
	AclEntryRecord getAclEntryRecordByEntryID(int entryID);
	
	/**
	 * Update the permissions with given aclID, name and type.
	 * @param aclID 	aclID
	 * @param principalName		principalName
	 * @param principalType		principalType
	 * @param permissions 	permissions
	 * @return		true for success, else false
	 */
	boolean updatePosPermissions(int aclID, String principalName, byte principalType, int permissions);
	
	/**
	 * Get all the AclEntryRecords that refer to a given aclID
	 * @param aclID aclID
	 * @return Vector
	 */
	Vector getAclEntryRecords(int aclID);
	
	/**
	 * Get all the AclEntryRecords with a given principalName and principal type
	 * @param principalName principalName
	 * @param principalType principalType
	 * @return Vector
	 */
	Vector getAclEntryRecords(String principalName, byte principalType);

}
