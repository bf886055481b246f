package jet.server.db.security2;

/**
 * A record for the ACLENTRIES_version table.<br>
 * A record consists of 6 fields: entryID, aclID, principalName, principalType, isPositive and permissions.
 */
public class AclEntryRecord {
	/**
	 * The entry id is unique per row and comes from the table's id counter; aclID points at the id
	 * of an AclRecord.
	 */
	private int entryID;		
	private int aclID;	
	/**
	 * Kept as a byte because the principal_type column is TINYINT; the meaning of each value is
	 * decided by callers.
	 */
	private byte principalType;	
	private String principalName;
	/**
	 * A principal can hold one positive and one negative entry under the same acl, told apart only
	 * by this flag.
	 */
	private boolean positive;		//if it is a positive record
	/**
	 * Permission bit mask stored in an INTEGER column, so only the low 32 bits survive a round
	 * trip.
	 */
	private int permissions;

	public int getAclID() {
		return aclID;
	}

	public void setAclID(int i) {
		aclID = i;
	}

	/**
	 * Instantiate an AclEntryRecord without parameters
	 */
	public AclEntryRecord() {
	}

	/**
	 * Instantiate an AclEntryRecord with some parameters
	 * @param entryID	entry id 
	 * @param aclID		corresponding acl id 
	 * @param principalType	principal type
	 * @param principalName	corresponding name according to principal type 
	 * @param positive	if it is a positive record
	 * @param permissions	permissions
	 */
	public AclEntryRecord(int entryID, int aclID, byte principalType, String principalName, boolean positive, int permissions) {
		// No checks are made here; a null principalName is stored as given and will match nothing
		// in later name lookups.
		this.entryID = entryID;
		this.aclID = aclID;
		this.principalType = principalType;
		this.principalName = principalName;
		this.positive = positive;
		this.permissions = permissions;
	}

	/**
	 * Mark or unmark the record as a positive record
	 * @param positive	a positive record if param is true
	 */
	public void setPositive(boolean positive) {
		this.positive = positive;
	}

	/**
	 * Get the entry id
	 * @return int
	 */
	public int getEntryID() {
		return entryID;
	}

	/**
	 * Get the principal name, which is related to the principal type.
	 * @return a String
	 */
	public String getPrincipalName() {
		return principalName;
	}

	/**
	 * Get the principal type.
	 * @return byte
	 */
	public byte getPrincipalType() {
		return principalType;
	}

	/**
	 * Set the entry id
	 * @param entryID 
	 */
	public void setEntryID(int entryID) {
		this.entryID = entryID;
	}

	/**
	 * Set the value (name) of principal
	 * @param principalName principalName
	 */
	public void setPrincipalName(String principalName) {
		this.principalName = principalName;
	}

	/**
	 * Set the value of principal type
	 * @param principalType principal type
	 */
	public void setPrincipalType(byte principalType) {
		this.principalType = principalType;
	}

	/**
	 * Get the permissions (mask)
	 * @return int
	 */
	public int getPermissions() {
		return permissions;
	}

	/**
	 * Set the permissions (mask)
	 * @param permissions 
	 */
	public void setPermissions(int permissions) {
		this.permissions = permissions;
	}

	/**
	 * Check if it is a positive record
	 * @return boolean
	 */
	public boolean isPositive() {
		return positive;
	}

}
