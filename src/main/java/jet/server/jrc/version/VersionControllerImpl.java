/*
 * Keeps version history for three resource kinds, chosen by resource type 1 (catalog), 2 (report)
 * and 3 (result), by pairing rows in the version tables reached through the data service with
 * archived files handled by a VersionFolderManager. Public entry points switch on the type and
 * delegate to per-kind private helpers, which turn table records into info objects and back.
 * Result ids below -1 name dynamic results: they are translated through the resource map table
 * into the key the dynamic result table uses, while other ids go to the regular result table.
 * Catalog and report paths are stored relative to the history directory fixed in the constructor
 * and re-prefixed when read. setVersionFolderManager must run before any call that deletes
 * archives, and setSchedulingService before parameter files of launch type 8 results are cleaned
 * up.
 */
package jet.server.jrc.version;

import java.io.File;
import java.util.Date;
import java.util.Vector;

import jet.Env;
import jet.server.ServerEnv;
import jet.server.db.version.CatalogVersionRecord;
import jet.server.db.version.ReportVersionRecord;
import jet.server.db.version.ResultVersionRecord;
import jet.server.intf.jrs.DataService;
import jet.server.intf.resource.CatalogInfo;
import jet.server.intf.resource.ReportInfo;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.ResultInfo;
import jet.server.intf.version.AbstractVersionTable;
import jet.server.intf.version.CatalogVersionTable;
import jet.server.intf.version.DynamicResultVersionTable;
import jet.server.intf.version.ReportVersionTable;
import jet.server.intf.version.ResultVersionTableNew;
import jet.server.intf.version.VersionController;
import jet.server.jrc.JRDataService;
import jet.server.jrc.JRSchedulingService;
import jet.server.jrc.resource.CatalogInfoImpl;
import jet.server.jrc.resource.ReportInfoImpl;
import jet.server.jrc.resource.ResultInfoImpl;
import jet.server.log.ServiceLogger;
import jet.server.schedule.TimeLaunchableObj;
import jet.util.IntKeyHashtable;

public class VersionControllerImpl implements VersionController {
	/**
	 * Held as the concrete JRDataService because the constructor casts its argument to it; every
	 * table lookup in this class goes through it.
	 */
	JRDataService dataService = null;
	/**
	 * Read only by deleteParamFile, to see whether a scheduled task still exists; it must be set
	 * through setSchedulingService before that path runs, and clearMem nulls it.
	 */
	JRSchedulingService schedulingService = null;
	/**
	 * Created by setVersionFolderManager and nulled by clearMem; each archive deletion
	 * dereferences it, so it has to be set first.
	 */
	private VersionFolderManager folderManager = null;
	/**
	 * Absolute prefix that always ends in the file separator after construction; catalog and
	 * report paths are stored without it and regain it on read.
	 */
	private String historyDir = null;

	/**
	 * Add version into the version storage.
	 * @param res the resource to store
	 * @param resID the resource id
	 * @param versionComment the version comment
	 * @return int version id, or -1 on failure
	 */
	public int addVersion(ResourceInfo res, int resID, String versionComment) {
		// Stays -1 when the type is not 1, 2 or 3, so an unknown type reports failure the same way
		// as a failed insert.
		int version = -1;
		if (res == null)
			return -1;
		// The type code decides the cast, so a resource whose type code does not match its class
		// throws ClassCastException here.
		switch (res.getResourceType()) {
			case 1 :
				version = addCatalogVersion((CatalogInfoImpl) res, resID, versionComment);
				break;
			case 2 :
				version = addReportVersion((ReportInfo) res, resID, versionComment);
				break;
			case 3 :
				version = addResultVersion((ResultInfoImpl) res, resID, versionComment);
				break;
		}
		return version;
	}

	/**
	 * A resID of -1 sends the result to the dynamic table instead. Any other id is inserted into
	 * the regular result table, and -1 comes back if that insert throws.
	 */
	private int addResultVersion(ResultInfo res, int resID, String comment) {
		if (resID == -1)
			return addDynamicResultVersion(res, comment);
		ResultVersionTableNew table = dataService
				.getResultVersionTableNew();
		int version = -1;
		try {
			// Zero stands for no expiration time; toResultInfo later turns it into a Date at the
			// epoch, not null.
			long expireTime = 0;
			if (res.getExpireationTime() != null)
				expireTime = res.getExpireationTime().getTime();
			// The result's own creator and created time (a migrated version keeps them); a new
			// result, which has no created time yet, is created now.
			version = table.addRecord(
					res.getName(),
					resID,
					res.getCreator(),
					res.getCreatedTime() > 0 ? res.getCreatedTime() : System.currentTimeMillis(),
					"",
					0,
					res.getCatalogVerNum(),
					res.getCatalogResourceId(),
					res.getReportVerNum(),
					res.getReportResourceId(),
					res.getParamFile(),
					res.getResultFile(),
					res.getResultFormats(),
					res.getLaunchType(),
					res.getTaskId(),
					expireTime,
					res.getExpire(),
					res.getExpireationMethod(),
					res.getSpecifiedFolder(),
					res.getReportAmount());
		} catch (Exception e) {
			// The failure is only logged; the caller learns of it through the -1 return.
			ServiceLogger.logError(e);
		}
		return version;
	}

	/**
	 * Overwrites one stored result version with the fields of res, stamping the current time, and
	 * deletes the old archive when the result file path changes.
	 */
	private void updateResultVersion(ResultInfo res, int resID, int versionID,
			String versionComment) {
		// The stored version is read first so its file can be compared. The comparison trims and
		// ignores case, so " A.html" and "a.html" count as the same file and the archive is kept.
		ResultInfo oldRes = (ResultInfo) getResultVersion(resID, versionID);
		if (!oldRes.getResultFile().trim().equalsIgnoreCase(
				res.getResultFile().trim()))
			folderManager.delVersionArchive(oldRes.getResultFile());
		ResultVersionRecord record = new ResultVersionRecord(
				versionID,
				res.getName(),
				resID,
				res.getCreator(),
				res.getCreatedTime(),
				versionComment,
				System.currentTimeMillis(),
				res.getCatalogVerNum(),
				res.getCatalogResourceId(),
				res.getReportVerNum(),
				res.getReportResourceId(),
				res.getParamFile(),
				res.getResultFile(),
				res.getResultFormats(),
				res.getLaunchType(),
				res.getTaskId(),
				res.getExpireationTime() != null ? res.getExpireationTime().getTime() : 0,
				res.getExpire(),
				res.getExpireationMethod(),
				res.getSpecifiedFolder());
		// Set separately because the record constructor takes no report amount.
		record.setReportAmount(res.getReportAmount());
		// Ids of 0 and above go to the regular table; -1 and below go to the dynamic table,
		// matching how addResultVersion routes -1.
		if (resID >= 0)
			dataService.getResultVersionTableNew().updateRecord(record);
		else
			dataService.getDynamicResultVersionTable().updateRecord(record);
	}

	/**
	 * Same dispatch as addVersion; an unknown type does nothing, and a null res throws at once
	 * because nothing checks for it.
	 */
	public void updateVersion(ResourceInfo res, int resID, int versionID,
			String versionComment) {
		switch (res.getResourceType()) {
			case 1 :
				updateCatalogVersion((CatalogInfoImpl) res, resID, versionID,
						versionComment);
				break;
			case 2 :
				updateReportVersion((ReportInfo) res, resID, versionID,
						versionComment);
				break;
			case 3 :
				updateResultVersion((ResultInfoImpl) res, resID, versionID,
						versionComment);
				break;
		}
	}

	/**
	 * Get the latest result version of a specified resource.
	 * @param resId the resource id
	 * @return ResourceInfo, or null if there is none
	 */
	private ResourceInfo getLatestResultVersion(int resId) {
		// Looks only in the regular result table, not the dynamic one; the empty info built here
		// is discarded, and null comes back when no record exists.
		ResultInfo res = new ResultInfoImpl();
		ResultVersionRecord record = null;
		record = (ResultVersionRecord) dataService.getResultVersionTableNew()
				.getLatestVerRec(resId);
		if (record != null)
			res = toResultInfo(record);
		else
			return null;
		return res;
	}

	private ResourceInfo getEarliestResultVersion(int resId) {
		ResultInfo res = new ResultInfoImpl();
		ResultVersionRecord record = null;
		// Ids below -1 are dynamic results: the map table yields the string key the dynamic table
		// is indexed by.
		if (resId < -1)
			record = dataService
					.getDynamicResultVersionTable().getEarliestVerRec(
							dataService.getResourceMapTable()
									.getResource(resId));
		else
			record = (ResultVersionRecord) dataService
					.getResultVersionTableNew().getEarliestVerRec(resId);
		if (record != null)
			res = toResultInfo(record);
		else
			return null;
		return res;
	}

	/**
	 * For each expired dynamic result, removes its archive folder, then its parameter file, then
	 * its row; the row is converted to a ResultInfo first because the file deletions read its
	 * fields.
	 */
	public void expireDynamicResultDelete() {
		DynamicResultVersionTable table = dataService
				.getDynamicResultVersionTable();
		Vector delResults = table.getExpiredVersions();
		if (delResults == null || delResults.size() == 0)
			return;
		for (int i = 0; i < delResults.size(); i++) {
			ResultVersionRecord record = (ResultVersionRecord) delResults
					.elementAt(i);
			ResultInfo oldRes = toResultInfo(record);
			folderManager.delVersionArchiveFolder(oldRes.getSpecifiedFolder(),
					oldRes.getResultFile());
			deleteParamFile(oldRes);
			table.deleteRecord(record.getReportName(), record.getVersionID());
		}
	}

	/**
	 * Carries over only version number, name, creator, created time and file; the stored relative
	 * path gets the history directory prepended, the inverse of getFileWithoutHistDir.
	 */
	private ReportInfo toReportInfo(ReportVersionRecord record) {
		ReportInfoImpl info = new ReportInfoImpl();
		info.setVersionNumber(record.getVersionID());
		info.setName(record.getVersionName());
		info.setCreator(record.getCreator());
		info.setCreatedTime(record.getCreatedTime());
		info.setReportFile(getFileWithHistory(record.getReportFile()));
		return info;
	}

	/**
	 * Same mapping as toReportInfo, for catalogs, with the catalog path re-prefixed by the history
	 * directory.
	 */
	private CatalogInfo toCatalogInfo(CatalogVersionRecord record) {
		CatalogInfoImpl info = new CatalogInfoImpl();
		info.setVersionNumber(record.getVersionID());
		info.setName(record.getVersionName());
		info.setCreator(record.getCreator());
		info.setCreatedTime(record.getCreatedTime());
		info.setCatalog(getFileWithHistory(record.getCatalogFile()));
		return info;
	}

	/**
	 * Get all the versions of a specified resource.
	 * @param resID the resource id
	 * @param resType the resource type
	 * @return IntKeyHashtable versions the map of versions
	 */
	public IntKeyHashtable getVersions(int resID, int resType) {
		// An unknown type returns the empty table built here; the known kinds return tables keyed
		// by version number.
		IntKeyHashtable versions = new IntKeyHashtable();
		switch (resType) {
			case 1 :
				versions = getCatalogVersions(resID);
				break;
			case 2 :
				versions = getReportVersions(resID);
				break;
			case 3 :
				versions = getResultVersions(resID);
				break;
		}
		return versions;
	}

	/**
	 * Get a specified version of a specified resource.
	 * @param resID the resource id
	 * @param versionID the version id
	 * @param resType the resource type
	 * @return ResourceInfo
	 */
	public ResourceInfo getVersion(int resID, int versionID, int resType) {
		// Null for an unknown type; for catalogs and reports a missing version yields an empty
		// info object rather than null.
		ResourceInfo version = null;
		switch (resType) {
			case 1 :
				version = getCatalogVersion(resID, versionID);
				break;
			case 2 :
				version = getReportVersion(resID, versionID);
				break;
			case 3 :
				version = getResultVersion(resID, versionID);
				break;
		}
		return version;
	}

	/**
	 * Remove the specified dynamic result version.
	 * @param versionID the version id
	 * @param resType the resource type
	 * @return boolean
	 */
	public boolean removeVersionByID(int versionID, int resType) {
		// Handles only dynamic results, type 3 with an id below -1; any other input returns false
		// without touching storage.
		boolean success = false;
		switch (resType) {
			case 3 :
				if (versionID < -1) {
					DynamicResultVersionTable table = dataService
							.getDynamicResultVersionTable();
					try {
						// The record is looked up by its own id first, since its name, version
						// number, folder and files are all needed for the deletions that follow.
						ResultInfo res = (ResultInfo) getVersionByID(
								versionID, resType);
						folderManager.delVersionArchiveFolder(res
								.getSpecifiedFolder(), res.getResultFile());
						table.deleteRecord(res.getName(), res.getVersionNumber());
						deleteParamFile(res);
						success = true;
					} catch (Exception e) {
						// Failures are logged only when the logger is enabled for this level, and
						// are reported as false.
						if (ServiceLogger.isLoggable(2, 3))
							ServiceLogger.logError(e, 3);
						return false;
					}
					// The break sits inside the if; for an id of -1 or above, control falls out of
					// the switch with success still false.
					break;
				}
		}
		return success;
	}

	public void setSchedulingService(JRSchedulingService schedulingService) {
		this.schedulingService = schedulingService;
	}

	/**
	 * Dynamic ids go through the map table to the dynamic table, which takes the string key and
	 * version; regular ids query the regular table with the version first, then the resource id.
	 */
	private ResourceInfo getResultVersion(int resID, int versionID) {
		ResultVersionRecord record = null;
		ResultInfo info = new ResultInfoImpl();
		if (resID < -1) {
			record = dataService
					.getDynamicResultVersionTable().getRecord(
							dataService.getResourceMapTable()
									.getResource(resID), versionID);
			info.setResID(record.getResourceID());
		} else
			record = (ResultVersionRecord) dataService
					.getResultVersionTableNew().getRecord(versionID, resID);
		return toResultInfo(record);
	}

	/**
	 * Collects every version of one result into a table keyed by version number, choosing the
	 * dynamic or regular table by the same below -1 rule.
	 */
	private IntKeyHashtable getResultVersions(int resID) {
		IntKeyHashtable resultVersionTable = new IntKeyHashtable();
		ResultInfo resultInfo;
		Vector tempResults = null;
		ResultVersionRecord tempResult = null;
		if (resID < -1)
			tempResults = dataService.getDynamicResultVersionTable()
					.getAllRecords(
							dataService.getResourceMapTable()
									.getResource(resID));
		else {
			ResultVersionTableNew table = dataService
					.getResultVersionTableNew();
			try {
				tempResults = table.getAllRecords(resID);
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		for (int i = 0; i < tempResults.size(); i++) {
			tempResult = (ResultVersionRecord) tempResults.elementAt(i);
			resultInfo = toResultInfo(tempResult);
			resultVersionTable.put(resultInfo.getVersionNumber(), resultInfo);
		}
		return resultVersionTable;
	}

	/**
	 * Replaces any earlier manager; it must be called before methods that delete archives or
	 * parameter files.
	 */
	public void setVersionFolderManager(String versionFolder) {
		folderManager = new VersionFolderManager(versionFolder);
	}

	public VersionFolderManager getVersionFolderManager() {
		return folderManager;
	}

	/**
	 * Strips the history directory prefix so paths are stored relative. With historyDir
	 * "/srv/history/", "/srv/history/cat/a.cat" becomes "cat/a.cat"; a path that does not start
	 * with the prefix, matched case-sensitively, is returned unchanged.
	 */
	public String getFileWithoutHistDir(String fileName) {
		String fileWithoutHistDir = fileName;
		int index = historyDir.length();
		if (fileWithoutHistDir.startsWith(historyDir))
			fileWithoutHistDir = fileWithoutHistDir.substring(index);
		return fileWithoutHistDir;
	}

	/**
	 * Trims the oldest versions of a resource until at most snapshotNumber remain, removing each
	 * archive before its row. With 5 versions and snapshotNumber 3 the loop runs twice and deletes
	 * the two earliest. The count is read once and decremented locally, not re-queried. Every path
	 * returns false.
	 */
	public boolean adjustVersions(int resourceID, int resourceType,
			int snapshotNumber) {
		int version_number = 0;
		switch (resourceType) {
			case 1 : {
				CatalogVersionTable table = dataService
						.getCatalogVersionTable();
				version_number = table.getVersionAmount(resourceID);
				while (version_number > snapshotNumber) {
					// The earliest version is fetched again on each pass because the previous pass
					// removed the one before it.
					CatalogInfo info = (CatalogInfo) getEarliestCatalogVersion(resourceID);
					folderManager.delVersionArchive(info.getCatalog());
					table.delEarliestVersion(resourceID);
					--version_number;
				}
			}
				break;
			case 2 : {
				ReportVersionTable table = dataService
						.getReportVersionTable();
				version_number = table.getVersionAmount(resourceID);
				while (version_number > snapshotNumber) {
					ReportInfo info = (ReportInfo) getEarliestReportVersion(resourceID);
					folderManager.delVersionArchive(info.getReportFile());
					table.delEarliestVersion(resourceID);
					--version_number;
				}
			}
				break;
			case 3 : {
				// Dynamic results are counted and deleted by the mapped string key, while
				// getEarliestResultVersion is given the numeric id and does its own mapping.
				if (resourceID < -1) {
					String resId = dataService.getResourceMapTable()
							.getResource(resourceID);
					DynamicResultVersionTable table = dataService
							.getDynamicResultVersionTable();
					version_number = table.getVersionAmount(resId);
					while (version_number > snapshotNumber) {
						ResultInfo info = (ResultInfo) getEarliestResultVersion(resourceID);
						folderManager.delVersionArchiveFolder(info
								.getSpecifiedFolder(), info.getResultFile());
						table.delEarliestVersion(resId);
						--version_number;
					}
					// Returns here so the regular-table loop below never runs for a dynamic id.
					return false;
				}
				ResultVersionTableNew table = dataService
						.getResultVersionTableNew();
				version_number = table.getVersionAmount(resourceID);
				while (version_number > snapshotNumber) {
					ResultInfo info = (ResultInfo) getEarliestResultVersion(resourceID);
					folderManager.delVersionArchiveFolder(info
							.getSpecifiedFolder(), info.getResultFile());
					table.delEarliestVersion(resourceID);
					--version_number;
				}
			}
		}
		return false;
	}

	/**
	 * Deletes every dynamic result row tied to the catalog id, along with its archive; the stored
	 * result file is prefixed with the history directory before the archive is deleted.
	 */
	public void removeResultsByCatalog(int resourceID) {
		DynamicResultVersionTable table = dataService
				.getDynamicResultVersionTable();
		ResultVersionRecord rec = null;
		Vector list = table.getRecordsByCatalog(resourceID);
		if (list == null || list.size() == 0)
			return;
		for (int i = 0; i < list.size(); i++) {
			rec = (ResultVersionRecord) list.elementAt(i);
			String resultFile = getFileWithHistory(rec.getResultFile());
			folderManager.delVersionArchive(resultFile);
			table.deleteRecord(rec.getVersionName(), rec.getVersionID());
		}
	}

	/**
	 * Unlike removeResultsByCatalog, this reads the regular result table; it returns an empty
	 * Vector, never null, when nothing matches.
	 */
	public Vector getResultByCatalog(int catalogId) {
		Vector results = new Vector();
		ResultVersionTableNew table = dataService
				.getResultVersionTableNew();
		ResultVersionRecord rec = null;
		Vector list = table.getRecordsByCatalog(catalogId);
		if (list == null || list.size() == 0)
			return results;
		for (int i = 0; i < list.size(); i++) {
			rec = (ResultVersionRecord) list.elementAt(i);
			results.add(toResultInfo(rec));
		}
		return results;
	}

	/**
	 * Releases the folder manager and scheduling service; afterwards any archive or parameter-file
	 * deletion fails until setVersionFolderManager and setSchedulingService are called again.
	 */
	public void clearMem() {
		folderManager.clearMem();
		folderManager = null;
		schedulingService = null;
	}

	/**
	 * Same as getResultByCatalog, but matched on the report id.
	 */
	public Vector getResultByReport(int reportId) {
		Vector results = new Vector();
		ResultVersionTableNew table = dataService
				.getResultVersionTableNew();
		ResultVersionRecord rec = null;
		Vector list = table.getRecordsByReport(reportId);
		if (list == null || list.size() == 0)
			return results;
		for (int i = 0; i < list.size(); i++) {
			rec = (ResultVersionRecord) list.elementAt(i);
			results.add(toResultInfo(rec));
		}
		return results;
	}

	/**
	 * Copies every stored field into a new ResultInfoImpl, without history-directory prefixing. An
	 * expiration time of 0 becomes a Date at the epoch, so callers cannot test for null to detect
	 * a missing expiry.
	 */
	private ResultInfo toResultInfo(ResultVersionRecord record) {
		ResultInfoImpl info = new ResultInfoImpl();
		info.setVersionNumber(record.getVersionID());
		info.setName(record.getVersionName());
		info.setCreator(record.getCreator());
		info.setCreatedTime(record.getCreatedTime());
		info.setCatalogVerNum(record.getCatalogVerNum());
		info.setCatalogReourceId(record.getCatalogResNum());
		info.setReportVerNum(record.getReportVerNum());
		info.setReportResourceId(record.getReportResNum());
		info.setParamFile(record.getParamFile());
		info.setResultFile(record.getResultFile());
		info.setResultFormats(record.getResultFmts());
		info.setLaunchType(record.getLaunchType());
		info.setTaskId(record.getTaskID());
		info.setExpireationTime(new Date(record.getExpirationTime()));
		info.setExpire(record.getExpire());
		info.setExpireationMethod(record.getExpireationMethod());
		info.setSpecifiedFolder(record.getSpecifiedFolder());
		info.setReportAmount(record.getReportAmount());
		info.setResID(record.getResourceID());
		return info;
	}

	/**
	 * Only type 3 is supported; other types return null.
	 */
	public ResourceInfo getVersionByID(int versionID, int resType) {
		ResourceInfo version = null;
		switch (resType) {
			case 3 :
				version = getResultVersionByID(versionID);
				break;
		}
		return version;
	}

	/**
	 * Inserts a catalog version row stamped with the current time, storing the catalog path
	 * relative to the history directory; it returns -1 on failure, which is logged.
	 */
	private int addCatalogVersion(CatalogInfo res, int resID,
			String versionComment) {
		CatalogVersionTable table = dataService
				.getCatalogVersionTable();
		int version = -1;
		try {
			version = table.addRecord(
					"",
					resID,
					versionComment,
					System.currentTimeMillis(),
					"",
					0,
					getFileWithoutHistDir(res.getCatalog()));
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		return version;
	}

	/**
	 * Reads the stored version, deletes its archive if the catalog path changed, then rewrites the
	 * row with the current time and a relative path.
	 */
	private void updateCatalogVersion(CatalogInfo res, int resID, int versionID,
			String versionComment) {
		CatalogVersionTable table = dataService
				.getCatalogVersionTable();
		CatalogInfo oldRes = (CatalogInfo) getCatalogVersion(resID, versionID);
		// The stored path carries the history prefix from toCatalogInfo, so res must hold the
		// absolute path too for an unchanged file to compare equal and keep its archive.
		if (!oldRes.getCatalog().trim().equalsIgnoreCase(
				res.getCatalog().trim()))
			folderManager.delVersionArchive(oldRes.getCatalog());
		CatalogVersionRecord record = new CatalogVersionRecord(
				versionID,
				res.getName(),
				resID,
				res.getCreator(),
				res.getCreatedTime(),
				versionComment,
				System.currentTimeMillis(),
				getFileWithoutHistDir(res.getCatalog()));
		table.updateRecord(record);
	}

	/**
	 * Same as addCatalogVersion, but also records the report's name.
	 */
	private int addReportVersion(ReportInfo res, int resID, String versionComment) {
		ReportVersionTable table = dataService
				.getReportVersionTable();
		int version = -1;
		try {
			version = table.addRecord(
					res.getName(),
					resID,
					versionComment,
					System.currentTimeMillis(),
					"",
					0,
					getFileWithoutHistDir(res.getReportFile()));
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		return version;
	}

	/**
	 * Same steps as updateCatalogVersion, applied to the report table and report file.
	 */
	private void updateReportVersion(ReportInfo res, int resID, int versionID,
			String versionComment) {
		ReportVersionTable table = dataService
				.getReportVersionTable();
		ReportInfo oldRes = (ReportInfo) getReportVersion(resID, versionID);
		if (!oldRes.getReportFile().trim().equalsIgnoreCase(
				res.getReportFile().trim()))
			folderManager.delVersionArchive(oldRes.getReportFile());
		ReportVersionRecord record = new ReportVersionRecord(
				versionID,
				res.getName(),
				resID,
				res.getCreator(),
				res.getCreatedTime(),
				versionComment,
				System.currentTimeMillis(),
				getFileWithoutHistDir(res.getReportFile()));
		table.updateRecord(record);
	}

	/**
	 * Inserts into the dynamic table, which takes no resource id or creator, using the current
	 * time as the creation time. Unlike the other add helpers, exceptions from the insert are not
	 * caught here.
	 */
	private int addDynamicResultVersion(ResultInfo res, String comment) {
		DynamicResultVersionTable table = dataService
				.getDynamicResultVersionTable();
		long expireTime = 0;
		if (res.getExpireationTime() != null)
			expireTime = res.getExpireationTime().getTime();
		return table.addRecord(
				res.getName(),
				comment,
				System.currentTimeMillis(),
				res.getCatalogVerNum(),
				res.getCatalogResourceId(),
				res.getReportVerNum(),
				res.getReportResourceId(),
				res.getParamFile(),
				res.getResultFile(),
				res.getResultFormats(),
				res.getLaunchType(),
				res.getTaskId(),
				expireTime,
				res.getExpire(),
				res.getExpireationMethod(),
				res.getReportAmount());
	}

	/**
	 * Only ids below -1 are looked up, in the dynamic table by record id; any other id is
	 * converted from a fresh ResultVersionRecord.
	 */
	private ResourceInfo getResultVersionByID(int versionID) {
		ResultVersionRecord record = null;
		ResultInfo info = new ResultInfoImpl();
		if (versionID < -1) {
			record = dataService
					.getDynamicResultVersionTable().getRecordByID(versionID);
			info.setResID(record.getResourceID());
		} else
			record = new ResultVersionRecord();
		return toResultInfo(record);
	}

	/**
	 * Null when the catalog has no versions.
	 */
	private ResourceInfo getLatestCatalogVersion(int resId) {
		CatalogInfo info = new CatalogInfoImpl();
		CatalogVersionRecord record = null;
		record = (CatalogVersionRecord) dataService.getCatalogVersionTable()
				.getLatestVerRec(resId);
		if (record != null)
			info = toCatalogInfo(record);
		else
			return null;
		return info;
	}

	/**
	 * Passes the new folder count to the folder manager.
	 */
	public void chgVerFldNum(int v_number) {
		folderManager.changeVersionFolderAmount(v_number);
	}

	private ResourceInfo getEarliestCatalogVersion(int resId) {
		CatalogInfo info = new CatalogInfoImpl();
		CatalogVersionRecord record = null;
		record = (CatalogVersionRecord) dataService.getCatalogVersionTable()
				.getEarliestVerRec(resId);
		if (record != null)
			info = toCatalogInfo(record);
		else
			return null;
		return info;
	}

	/**
	 * The history directory comes from the history_dir system property, or else Env.homePath plus
	 * "history"; a shared history directory, when ServerEnv reports one, overrides both. A
	 * trailing separator is appended so getFileWithHistory can concatenate directly, e.g.
	 * "/srv/history" becomes "/srv/history/".
	 */
	public VersionControllerImpl(DataService dataService) {
		this.dataService = (JRDataService) dataService;
		historyDir = System.getProperty("history_dir") != null ? System
				.getProperty("history_dir") : Env.homePath + "history";
		historyDir = ServerEnv.isSharedHistDir() ? ServerEnv.getSharedHistDir()
				: historyDir;
		if (!historyDir.endsWith(File.separator))
			historyDir += File.separator;
	}

	private ResourceInfo getLatestReportVersion(int resId) {
		ReportInfo info = new ReportInfoImpl();
		ReportVersionRecord record = null;
		record = (ReportVersionRecord) dataService.getReportVersionTable()
				.getLatestVerRec(resId);
		if (record != null)
			info = toReportInfo(record);
		else
			return null;
		return info;
	}

	private ResourceInfo getEarliestReportVersion(int resId) {
		ReportInfo info = new ReportInfoImpl();
		ReportVersionRecord record = null;
		record = (ReportVersionRecord) dataService.getReportVersionTable()
				.getEarliestVerRec(resId);
		if (record != null)
			info = toReportInfo(record);
		else
			return null;
		return info;
	}

	/**
	 * Inverse of getFileWithoutHistDir: with the example directory above, "cat/a.cat" becomes
	 * "/srv/history/cat/a.cat".
	 */
	public String getFileWithHistory(String fileName) {
		return historyDir + fileName;
	}

	/**
	 * Removes a result's parameter file from the version directory only after the checks below all
	 * let it through.
	 */
	private void deleteParamFile(ResultInfo info) {
		//If parameter file doesn't exist, do nothing.
		if (info.getParamFile() == null
				|| info.getParamFile().trim().length() == 0)
			return;
		//If server is set to retain version parameter files, do nothing.
		if (ServerEnv.isRetainVersionParamFile())
			return;
		//If result is generated by a schedule task, check:
		if (info.getLaunchType() == 8) {
			//If the schedule task has generated other results or the task still exists, do nothing.
			Vector tasks = schedulingService.getScheduler().getAllLaunchables();
			// Scans the tasks from the end; i stays at 0 or above only if a task with the same id,
			// compared ignoring case, was found.
			int i = tasks.size() - 1;
			while (i >= 0) {
				if (((TimeLaunchableObj) tasks.get(i)).getTaskId()
						.equalsIgnoreCase(info.getTaskId()))
					break;
				--i;
			}
			// hasResultWithTaskID reads the regular result table, so removeVersion and
			// removeVersions delete their rows before calling this method; otherwise the result
			// being removed would keep its own parameter file alive.
			if (i >= 0 || hasResultWithTaskID(info.getTaskId()))
				return;

		}
		//Delete parameter file in version archive.
		File file = new File(folderManager.getVersionDir(), info.getParamFile());
		// The return value of File.delete is ignored, so a missing file is not treated as an
		// error.
		file.delete();
	}

	/**
	 * Returns the record id the dynamic table holds for a result name and version number.
	 */
	public int getDynamicResultVersionId(String resName, int versionNumber) {
		int resID = -1;
		return dataService.getDynamicResultVersionTable().getVersionRecordId(
				resName, versionNumber);
	}

	public String getArchivePath(String userId) {
		return folderManager.getArchivePath(userId);
	}

	/**
	 * Removes every version of a resource: archives first, then rows. For results, parameter files
	 * go last, after the rows are gone, because deleteParamFile asks the result table whether the
	 * task still has results. Any exception makes the call return false, possibly after some
	 * archives were already deleted.
	 */
	public boolean removeVersions(int resID, int resType) {
		boolean success = false;
		switch (resType) {
			case 1 : {
				CatalogVersionTable table = dataService
						.getCatalogVersionTable();
				try {
					Vector versions = getVersions(resID, 1)
							.elements();
					for (int i = 0; i < versions.size(); i++) {
						CatalogInfo info = (CatalogInfo) versions.elementAt(i);
						folderManager.delVersionArchive(info.getCatalog());
					}
					table.delRecords(resID);
					success = true;
				} catch (Exception e) {
					if (ServiceLogger.isLoggable(2, 3))
						ServiceLogger.logError(e, 3);
					return false;
				}
			}
				break;
			case 2 : {
				ReportVersionTable table = dataService
						.getReportVersionTable();
				try {
					Vector versions = getVersions(resID, 2)
							.elements();
					for (int i = 0; i < versions.size(); i++) {
						ReportInfo info = (ReportInfo) versions.elementAt(i);
						folderManager.delVersionArchive(info.getReportFile());
					}
					table.delRecords(resID);
					success = true;
				} catch (Exception e) {
					if (ServiceLogger.isLoggable(2, 3))
						ServiceLogger.logError(e, 3);
					return false;
				}
			}
				break;
			case 3 : {
				ResultVersionTableNew table = dataService
						.getResultVersionTableNew();
				try {
					// Versions are gathered before the rows are deleted, since their folders and
					// parameter files are still needed afterwards.
					Vector versions = getVersions(resID, 3)
							.elements();
					for (int i = 0; i < versions.size(); i++) {
						ResultInfo info = (ResultInfo) versions.elementAt(i);
						folderManager.delVersionArchiveFolder(info
								.getSpecifiedFolder(), info.getResultFile());
					}
					if (resID < -1)
						dataService.getDynamicResultVersionTable()
								.deleteRecords(
										dataService.getResourceMapTable()
												.getResource(resID));
					else
						table.delRecords(resID);
					// Runs after the rows are deleted; see the task-id check in deleteParamFile.
					for (int i = 0; i < versions.size(); ++i)
						deleteParamFile((ResultInfo) versions.elementAt(i));
					success = true;
				} catch (Exception e) {
					if (ServiceLogger.isLoggable(2, 3))
						ServiceLogger.logError(e, 3);
					return false;
				}
			}
				break;
		}
		return success;
	}

	/**
	 * Removes one version of a resource in the same archive-then-row order as removeVersions,
	 * returning false when anything throws.
	 */
	public boolean removeVersion(int resourceID, int versionID, int resourceType) {
		boolean success = false;
		switch (resourceType) {
			case 1 : {
				CatalogVersionTable table = dataService
						.getCatalogVersionTable();
				try {
					CatalogInfo info = (CatalogInfo) getVersion(resourceID,
							versionID, 1);
					folderManager.delVersionArchive(info.getCatalog());
					table.delRecord(versionID, resourceID);
					success = true;
				} catch (Exception e) {
					if (ServiceLogger.isLoggable(2, 3))
						ServiceLogger.logError(e, 3);
					return false;
				}
			}
				break;
			case 2 : {
				ReportVersionTable table = dataService
						.getReportVersionTable();
				try {
					ReportInfo info = (ReportInfo) getVersion(resourceID,
							versionID, 2);
					folderManager.delVersionArchive(info.getReportFile());
					table.delRecord(versionID, resourceID);
					success = true;
				} catch (Exception e) {
					if (ServiceLogger.isLoggable(2, 3))
						ServiceLogger.logError(e, 3);
					return false;
				}
			}
				break;
			case 3 : {
				ResultVersionTableNew table = dataService
						.getResultVersionTableNew();
				try {
					ResultInfo info = (ResultInfo) getVersion(resourceID,
							versionID, 3);
					folderManager.delVersionArchiveFolder(info
							.getSpecifiedFolder(), info.getResultFile());
					// Dynamic result rows are deleted by mapped string key and version id; regular
					// rows by version and resource id.
					if (resourceID < -1)
						dataService.getDynamicResultVersionTable().deleteRecord(
								dataService.getResourceMapTable()
										.getResource(resourceID), versionID);
					else
						table.delRecord(versionID, resourceID);
					deleteParamFile(info);
					success = true;
				} catch (Exception e) {
					if (ServiceLogger.isLoggable(2, 3))
						ServiceLogger.logError(e, 3);
					return false;
				}
			}
				break;
		}
		return success;
	}

	/**
	 * Returns an empty CatalogInfoImpl, not null, when the version does not exist.
	 */
	private ResourceInfo getCatalogVersion(int resID, int versionID) {
		CatalogInfo info = new CatalogInfoImpl();
		CatalogVersionRecord record;
		record = (CatalogVersionRecord) dataService.getCatalogVersionTable()
				.getRecord(versionID, resID);
		if (record != null)
			info = toCatalogInfo(record);
		return info;
	}

	/**
	 * Returns an empty ReportInfoImpl, not null, when the version does not exist.
	 */
	private ResourceInfo getReportVersion(int resID, int versionID) {
		ReportInfo info = new ReportInfoImpl();
		ReportVersionRecord record;
		record = (ReportVersionRecord) dataService.getReportVersionTable()
				.getRecord(versionID, resID);
		if (record != null)
			info = toReportInfo(record);
		return info;
	}

	/**
	 * Builds a table keyed by version number holding every catalog version of a resource.
	 */
	private IntKeyHashtable getCatalogVersions(int resID) {
		IntKeyHashtable catalogVersionTable = new IntKeyHashtable();
		CatalogInfo catalogInfo;
		CatalogVersionTable table = dataService
				.getCatalogVersionTable();
		Vector tempCatalogs = null;
		CatalogVersionRecord tempCatalog = null;
		try {
			tempCatalogs = table.getAllRecords(resID);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		for (int i = 0; i < tempCatalogs.size(); i++) {
			tempCatalog = (CatalogVersionRecord) tempCatalogs.elementAt(i);
			catalogInfo = toCatalogInfo(tempCatalog);
			catalogVersionTable.put(catalogInfo.getVersionNumber(), catalogInfo);
		}
		return catalogVersionTable;
	}

	private IntKeyHashtable getReportVersions(int resID) {
		IntKeyHashtable reportVersionTable = new IntKeyHashtable();
		ReportInfo reportInfo;
		Vector tempReports = null;
		ReportVersionRecord tempReport = null;
		ReportVersionTable table = dataService
				.getReportVersionTable();
		try {
			tempReports = table.getAllRecords(resID);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		// Null entries in the fetched Vector are skipped.
		for (int i = 0; i < tempReports.size(); i++) {
			tempReport = (ReportVersionRecord) tempReports.elementAt(i);
			if (tempReport != null) {
				reportInfo = toReportInfo(tempReport);
				reportVersionTable.put(reportInfo.getVersionNumber(),
						reportInfo);
			}
		}
		return reportVersionTable;
	}

	/**
	 * True when the regular result table holds a row with this task id; deleteParamFile relies on
	 * it.
	 */
	public boolean hasResultWithTaskID(String taskId) {
		return dataService.getResultVersionTableNew().hasResultWithTaskID(
				taskId);
	}

	/**
	 * Null for an unknown type or when the resource has no versions.
	 */
	public ResourceInfo getLatestVersion(int resID, int resType) {
		ResourceInfo ri = null;
		switch (resType) {
			case 1 :
				ri = getLatestCatalogVersion(resID);
				break;
			case 2 :
				ri = getLatestReportVersion(resID);
				break;
			case 3 :
				ri = getLatestResultVersion(resID);
				break;
		}
		return ri;
	}
}
