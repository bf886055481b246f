/*
 * Declares a local interface over resource versions addressed by int resource ID and resource
 * type: adding, updating, fetching, listing and removing versions, plus results by catalog or
 * report, archive paths and the version folder manager. No method declares a checked exception.
 */
package jet.server.intf.jrs;

import java.util.Properties;
import java.util.Vector;

import jet.server.intf.resource.ResourceInfo;
import jet.server.jrc.JRSchedulingService;
import jet.server.jrc.version.VersionFolderManager;
import jet.util.IntKeyHashtable;

public abstract interface VersionService
{
  /**
   * Argument order of the ints differs across methods: getVersion takes resID, versionID, resType
   * while adjustVersion takes resourceID, resourceType, snapshotNumber, and swapped ints compile
   * unnoticed.
   */
  public abstract void updateVersion(ResourceInfo resource, int resID, int versionID, String comment);

  public abstract ResourceInfo getLatestVersion(int resID, int resType);

  /**
   * Presumably trims stored versions of one resource down to snapshotNumber.
   */
  public abstract void adjustVersion(int resourceID, int resourceType, int snapshotNumber);

  /**
   * Looks up by versionID, not by resID plus versionID as getVersion does.
   */
  public abstract ResourceInfo getVersionByID(int versionID, int resType);

  public abstract void expireDynamicResultDelete();

  public abstract void chgVerFldNum(int folderCount);

  public abstract IntKeyHashtable getVersions(int resID, int resType);

  public abstract ResourceInfo getVersion(int resID, int versionID, int resType);

  public abstract boolean removeVersionByID(int versionID, int resType);

  /**
   * Takes the concrete JRSchedulingService class, not the SchedulingService interface of this
   * package.
   */
  public abstract void setSchedulingService(JRSchedulingService schedulingService);

  public abstract Properties publishResultToVersion(String catalogPath, String reportPath, String resultFile, String dir, String paramDir, Properties param, String contextPath);

  public abstract String getArchivePath(String userId);

  public abstract VersionFolderManager getVersionFolderManager();

  /**
   * Removal by resource reports a boolean, while removeResultsByCatalog returns nothing.
   */
  public abstract boolean removeVersions(int resID, int resType);

  public abstract boolean removeVersion(int resourceID, int versionID, int resourceType);

  public abstract void removeResultsByCatalog(int catalogID);

  public abstract Vector getResultByCatalog(int catalogID);

  public abstract Vector getResultByReport(int reportID);

  /**
   * Returns an int for the added version; updateVersion instead takes an explicit versionID.
   */
  public abstract int addVersion(ResourceInfo resource, int resID, String comment);
}
