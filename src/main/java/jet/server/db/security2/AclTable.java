package jet.server.db.security2;

import java.util.Date;
import java.util.Vector;

/**
 * An interface that do all necessary operations for a table that was expected to store a
 * set of unique triplets: recordID, aclRecordName and aclCreator.
 */
public interface AclTable {
	/**
	 * Close the current AclTable 
	 */
	void close();
	
	/**
	 * Add a AclRecord with a unique triplets of recordID, name
	 * and creatorName.
	 * @param name name
	 * @param creatorName creatorName
	 * @param time time
	 * @param canAppend if it allows to append the id of this to the name
	 * @return AclRecord
	 */
	AclRecord addRecord(String name, String creatorName, Date time, boolean canAppend);

	/**
	 * Delete a AclRecord with a identified aclID.
	 * @param aclID aclID
	 * @return  boolean
	 */
	boolean deleteRecord(int aclID);

	/**
	 * Get a AclRecord with its id
	 * @param id  id
	 * @return AclRecord
	 */
	AclRecord getRecordByID(int id);

	/**
	 * Get all the recordIDs for the given table
	 * @return Vector
	 */
	Vector getAllAclID();
	
	/**
	 * Get a AclRecord with its name 
	 * @param name name
	 * @return AclRecord
	 */
	AclRecord getRecordByName(String name);
}
