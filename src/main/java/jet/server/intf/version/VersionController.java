package jet.server.intf.version;

import java.util.Vector;

import jet.server.intf.resource.ResourceInfo;
import jet.server.jrc.JRSchedulingService;
import jet.server.jrc.version.VersionFolderManager;
import jet.util.IntKeyHashtable;

/**
 * This interface provides some generic methods manipulating version table.
 */
public interface VersionController {

    public void setSchedulingService(JRSchedulingService cs);

    public void chgVerFldNum(int num);

    public String getArchivePath(String userId);

    /**
     * set the version folder manager
     */
    public void setVersionFolderManager(String fmPara);

    /**
     * return version manager
     */
    public VersionFolderManager getVersionFolderManager();

    /**
     * add the current version of a resource to version record
     */
    public int addVersion(ResourceInfo resInfo, int resType, String comment);

    /**
     * update the version record of a resource
     */
    public void updateVersion(ResourceInfo resInfo, int resType, int resID, String comment);

    /**
     * remove version by given folder type and resource id
     */
    public boolean removeVersions(int resType, int resID);

    /**
     * remove one version which is specified by folderType, resourceID
     * and versionType
     */
    public boolean removeVersion(int resType, int resID, int verNo);

    /**
     * remove the version of the given type identified by the version record id.
     */
    public boolean removeVersionByID(int type, int verNo);

    /**
     * get versions of a resource
     */
    public IntKeyHashtable getVersions(int resType, int resID);

    /**
     * get version of a resource from specific folder by folder type,
     * resource id and version no.
     */
    public ResourceInfo getVersion(int resType, int resID, int verID);
    /**
     * Takes only the resource type and id; unlike getVersion, no version number is passed.
     */
    public ResourceInfo getLatestVersion(int resType,int resID);
    /**
     * Looks up by version record id rather than by resource id and version number, as
     * removeVersionByID does.
     */
    public ResourceInfo getVersionByID(int type, int verNo);

    /**
     * adjust the version amount of given resource.
     */
    public boolean adjustVersions(int resType, int resID, int maxVersion);

    /**
     * method for manipulating dynamicResultInfo version
     * get all dynamicResultInfo expired
     */
    public void expireDynamicResultDelete();

    /**
     * method for manipulating ResultInfo version
     * check dynamicResultInfo with given taskID exist
     */
    public boolean hasResultWithTaskID(String taskID);

    /**
     * Catalog- and report-scoped result operations: cid is a catalog id, and rid in
     * getResultByReport is a report id.
     */
    public void removeResultsByCatalog(int cid);
    public Vector getResultByCatalog(int cid);
    public Vector getResultByReport(int rid);

}
