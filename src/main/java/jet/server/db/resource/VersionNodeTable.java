package jet.server.db.resource;

import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import jet.util.IntKeyHashtable;

/**
 * Version rows extend node rows: each version shares its id with a node record and adds resource,
 * version number and expiration columns.
 */
public interface VersionNodeTable
{
	boolean deleteRecordsByResource(int resourceID);

	VersionNodeRecord getEarliestVersion(int resourceID);

	/*IntKeyHashtable will have only vector
	vector has all records belongs to each resouceID 
	and separated from other resourceID*/
	IntKeyHashtable getAllVersions() throws SQLException;

	VersionNodeRecord getVersionByID(int id) throws SQLException;

	Vector getExpiredVersions() throws SQLException;

	Vector getRecordsByResource(int resourceID) throws SQLException;

	int getVersionNodeAmount(int resourceID);

	/**
	 * Returns the new record, or null if the node row or the version row could not be written.
	 */
	VersionNodeRecord addRecord(String name,
					  String creatorName,
					  Date createTime,
					  int parentID,
					  int nodeType,
					  String description,
					  int resourceID,
					  int versionNumber,
					  long expirationTime);

	boolean deleteRecord(int id);

	/**
	 * Returns null when no version matches both the resource and the version number.
	 */
	VersionNodeRecord getRecord(int resourceID, int versionNumber)throws SQLException;

	boolean deleteAll();

	VersionNodeRecord getRecord(int id)throws SQLException;

	int getLatestVersionID(int resourceID);

	boolean deleteExpiredVersions()throws SQLException;

   /**
	*Sets a new expiration time for a version node.
	*@param id The id of the node(aka: version).
	*@param expirationTime The new expiration time.
	*/
	boolean updateExpirationTime(int id, long expirationTime);

}
