package jet.server.intf.version;

import java.util.Vector;

/**
 * Records are passed and returned as Object, so callers cast them to the record class of the
 * implementing table. Versions are keyed by a resource id plus a version id.
 */
public interface AbstractVersionTable {

    /**
	* @return the version record identified by given resource id and version id
	*/
	public  Object getRecord(int resID, int verID);

	public  Vector getAllRecords(int resID);

	public  Vector getVersionNumbers(int resID);

	public  boolean updateRecord(Object ri);

	public  boolean delRecord(int resID, int verID);

	public boolean delRecords(int resID);

      /**
	* @return the number of version records in the table, which were generated from
	*         the source file specified by given resource id
	*/
	public  int getVersionAmount(int resID);

	/**
	* @return the latest version record in the table, which were generated from the
	*         source file specified by given resource id
	*/
	public  Object getLatestVerRec(int resID);

	/**
	* @return the earliest version record in the table, which were generated from
	*         the source file specified by given resource id
	*/
	public  Object getEarliestVerRec(int resID);

	/**
	* delete the earliest version record for the source file
	* @return the deletion result
	*/
	public  boolean delEarliestVersion(int resID);

}
