package jet.server.db.security2;

import java.util.Vector;

/**
 * An interface that provides extended access to AclEntryRecord
 */
public interface ExtendAclEntryTable {
	/**
	 * Get all extended record by principal's type. 
	 * @param principalType principal type.
	 * 
	 * @return Vector
	 */
	Vector getExtendAclEntryRecordsByPrincipaltype(byte principalType);
	
	/**
	 * Close this ExtendAclEntryTable
	 */
	void close();
	
	/**
	 * Add a record with given params
	 * @param principalName	the name of a principal
	 * @param principalType principal type
	 * @param permissions    permissions
	 * @return   ExtendAclEntryRecord
	 */
	ExtendAclEntryRecord addRecord(String principalName,byte principalType, int permissions);
	
	/**
	 * Delete a record that meets the given params.
	 * @param principalName	the name of a principal
	 * @param principalType		principal type
	 * @return boolean
	 */
	boolean deleteRecord(String principalName, byte principalType);
	
	/**
	 * Update the record with detailed identifications
	 * @param principalName	the name of a principal
	 * @param principalType	principal type
	 * @param permissions 	permissions
	 * @return boolean
	 */
	boolean updatePermissions(String principalName, byte principalType, int permissions);

	/**
	 * Get all extended records.
	 * @return Vector
	 */
	Vector getExtendAclEntryRecords();
	
	/**
	 * Get a specified extended record with given principal's name and type.
	 * @param principalName	the name of a principal
	 * @param principalType		principal type
	 * @return       ExtendAclEntryRecord
	 */
	ExtendAclEntryRecord getExtendAclEntryRecord(String principalName, byte principalType);
}
