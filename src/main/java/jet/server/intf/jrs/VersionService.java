package jet.server.intf.jrs;

import java.util.Properties;
import java.util.Vector;

import jet.server.intf.resource.ResourceInfo;
import jet.server.jrc.JRSchedulingService;
import jet.server.jrc.version.VersionFolderManager;
import jet.util.IntKeyHashtable;

/**
 * Keeps report result versions keyed by catalog and report ids; some lookups use a separate
 * versionID instead of versionNumber.
 */
public abstract interface VersionService
{
  public abstract void updateVersion(ResourceInfo resource, int reportID, int versionNumber, String comment);

  public abstract ResourceInfo getLatestVersion(int catalogID, int reportID);

  /**
   * Presumably trims stored versions of one report down to maxVersions.
   */
  public abstract void adjustVersion(int catalogID, int reportID, int maxVersions);

  /**
   * Looks up by versionID, not by reportID plus versionNumber as getVersion does.
   */
  public abstract ResourceInfo getVersionByID(int catalogID, int versionID);

  public abstract void expireDynamicResultDelete();

  public abstract void chgVerFldNum(int folderCount);

  public abstract IntKeyHashtable getVersions(int catalogID, int reportID);

  public abstract ResourceInfo getVersion(int catalogID, int reportID, int versionNumber);

  public abstract boolean removeVersionByID(int catalogID, int versionID);

  public abstract void setSchedulingService(JRSchedulingService schedulingService);

  public abstract Properties publishResultToVersion(String userName, String catalog, String report, String resultFile, String comment, Properties properties, String versionPath);

  public abstract String getArchivePath(String path);

  public abstract VersionFolderManager getVersionFolderManager();

  public abstract boolean removeVersions(int catalogID, int reportID);

  public abstract boolean removeVersion(int catalogID, int reportID, int versionNumber);

  public abstract void removeResultsByCatalog(int catalogID);

  public abstract Vector getResultByCatalog(int catalogID);

  public abstract Vector getResultByReport(int reportID);

  /**
   * Returns an int for the added version; updateVersion instead takes an explicit versionNumber.
   */
  public abstract int addVersion(ResourceInfo resource, int reportID, String comment);
}
