/*
 * Declares storage operations for result version records keyed by a string task id rather than an
 * int resource id, so unlike the other version tables it does not extend the shared int-keyed
 * table interface. Records come back as ResultVersionRecord objects or as Vectors. They can be
 * looked up by task id plus version number, by record id, or by catalog id, and they can be
 * deleted singly, all at once or from the earliest version onward.
 */
package jet.server.intf.version;

import java.util.Vector;

import jet.server.db.version.ResultVersionRecord;

public interface DynamicResultVersionTable{

	public  int addRecord( String taskid, String resultName, long resultSize,
				           int  status, int  resultType, int serverMachine,
				           int pageCount, String reportName, String reportType,
				           long createTime, int loginUserId, String resultFormat,
				           long expireTime, boolean flashOnly, int thumbnailSize, int thumbnailFmt);

	public  boolean adjustRecordsAmount(String taskId, int amount);

	public  boolean updateRecord(Object ri);
	//delete the record get matched with given taskId and versionNo
	public  boolean deleteRecord(String taskId, int versionNo);
	//delete the record get matched with given taskId
	public  boolean deleteRecords(String taskId);


	public  Vector getAllRecords(String taskid);
	public  Vector getExpiredVersions();
	public  int getVersionAmount(String taskID);

	public  ResultVersionRecord getRecord(String taskId, int versionId);
	public  ResultVersionRecord getEarliestVerRec(String taskID);
	public  ResultVersionRecord getRecordByID(int rid);
	public  int getVersionRecordId(String taskId, int versionId);

	public  boolean delEarliestVersion(String taskID);

	public Vector getRecordsByCatalog(int catId);
}
