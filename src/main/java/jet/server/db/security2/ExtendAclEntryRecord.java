package jet.server.db.security2;

/**
 * A extended record for the ACLENTRIES_version table.<br>
 * This extended class provides convenient access to principalName, principalType and permissions.
 */
public class ExtendAclEntryRecord {

	/**
	 * Holds only the principal and its mask, with no acl id or positive flag.
	 */
	private String principalName;		//principalName
	private byte principalType;		//principalType
	private int permissions;			//permissions

	/**
	 * Default constructor for this ExtendAclEntryRecord
	 */
	public ExtendAclEntryRecord() {
	}

	/**
	 * Instantiate an ExtendAclEntryRecord with params
	 * @param name the name a principal
	 * @param type principal type
	 * @param ps 	permissions
	 */
	public ExtendAclEntryRecord(String name, byte type, int ps) {
		// No checks are made on any value.
		this.principalName = name;
		this.principalType = type;
		this.permissions = ps;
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
	 * Set the value of principal name
	 * @param name principal name
	 */
	public void setPrincipalName(String name) {
		this.principalName = name;
	}

	/**
	 * Set the type of principal. 
	 * @param types principal type
	 */
	public void setPrincipalType(byte types) {
		this.principalType = types;
	}

	/**
	 * Get the permissions (mask) of this ExtendAclEntryRecord.
	 * @return int
	 */
	public int getPermissions() {
		return permissions;
	}

	/**
	 * Set the permissions (mask) of this ExtendAclEntryRecord.
	 * @param permissions permissions
	 */
	public void setPermissions(int permissions) {
		this.permissions = permissions;
	}

}
