package jet.server.db.security2;

import java.util.Date;

/**
 * A record for the ACLS_version table.<br>
 * A record consists of 4 fields: id, name, creatorName and createTime.
 */
public class AclRecord {
	/**
	 * Stored in the id column; entries refer to an acl through this value as their aclID.
	 */
	private int recordID;
	private String name;
	private String creatorName;		//the name of the creator for this aclRecord 
	/**
	 * Kept in the database as milliseconds in a BIGINT column.
	 */
	private Date createTime;		//the created time

	/**
	 * Default constructor that constructs a AclRecord without any parameter.
	 */
	public AclRecord() {
	}

	/**
	 * Construct a AclRecord with some parameters
	 * @param id id
	 * @param name name
	 * @param creatorName creatorName
	 * @param time time
	 */
	public AclRecord(int id, String name, String creatorName, Date time) {
		this.recordID = id;
		this.name = name;
		this.creatorName = creatorName;
		this.createTime = time;
	}

	/**
	 * Get the created time
	 * @return Date
	 */
	public Date getCreateTime() {
		return createTime;
	}

	/**
	 * Set the created time
	 * @param time
	 */
	public void setCreateTime(long time) {
		// Takes epoch milliseconds, which is the form readRecord finds in the column.
		this.createTime = new Date(time);
	}

	/**
	 * Get the record id, which corresponds to the aclID of an entry.
	 * @return int  record id
	 */
	public int getID(){
		// Returns the same value as getRecordID.
		return this.recordID;
	}
	
	/**
	 * Get id of this ACL list.
	 * @return int
	 */
	public int getRecordID() {
		return recordID;
	}

	/**
	 * Set record id of this ACL list
	 * @param rid Record id of this ACL list
	 */
	public void setRecordID(int rid) {
		this.recordID = rid;
	}

	/**
	 * Get creator name of this AclRecord
	 * @return String
	 */
	public String getCreatorName() {
		return creatorName;
	}

	/**
	 * Get name of this AclRecord.
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set creator name.
	 * @param name created name.
	 */
	public void setCreatorName(String name) {
		this.creatorName = name;
	}

	/**
	 * Set name of this AclRecord.
	 * @param name name of this AclRecord
	 */
	public void setName(String name) {
		this.name = name;
	}

}
