/*
 * Describes one path in a user's report resources as a remote object, answering type, name, parent
 * and disk-location queries for a remote caller. The constructor normalizes the path and decides
 * once whether it lies under the /USERFOLDERPATH prefix. Every query then branches on that flag:
 * user-folder paths are resolved against the local file system, and other paths go through the
 * resource manager's getPathInfo, getResourceNode, getReferInfo and real-path calls. getRealPath
 * is the hub: user-folder isDir and isFile, getFileInfo and toString all go through it. It caches
 * each realm and user's base folder in a static table shared by all instances.
 */
package jet.server.jrc;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;

import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.UnknownPath;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.intf.jrs.RemotePathInfo;
import jet.server.log.ServiceLogger;
import jet.server.resource.RptResourceManager;
import jet.server.resource.RptResourceNode;
import jet.server.userman.UserDataToolkit;

public class JRRemotePathInfo extends UnicastRemoteObject implements RemotePathInfo {
    //realm and user id to the real path of the user's folder
    private static java.util.Hashtable realPathCache = new java.util.Hashtable();

    private String userId = null;

    /**
     * Normalized by the constructor: it always starts with '/' and never ends with '/', except for
     * the root "/".
     */
    private String path = null;

    protected RptResourceManager resManager = null;

    /**
     * Set once from the path prefix; it selects file-system checks over resource-manager lookups
     * in most queries.
     */
    private boolean inUserFolder = false;

    private boolean selfContainReport = false;

    /**
     * Remainder after the /USERFOLDERPATH prefix, without a leading or trailing slash. It is empty
     * for the prefix itself and null when inUserFolder is false.
     */
    private String userFolderRelPath = null;

    public boolean isCatalog() {
        try {
            if (inUserFolder) {
                // User-folder entries are classified by extension alone, with no disk access.
                return path.endsWith(".cat");
            } else {
                // getPathInfo returns a type string followed by one flag character, which isDir
                // reads as '1' for a folder; dropping that last character leaves the bare type to
                // compare.
                String info = resManager.getPathInfo(userId, path);
                info = info.substring(0, info.length() - 1);   //strip the trailing folder flag
                return (info.equals("application/x-jrcatalog"));
            }
        } catch (Exception ex) {
            ServiceLogger.logError(ex);
        }
        return false;
    }

    public String getDescription() {
        String desc = "";
        try {
            StringBuffer errMsg = new StringBuffer();
            RptResourceNode resnode = resManager.getResourceNode(userId, path, errMsg);
            // A non-empty errMsg means the lookup failed even if a node came back, so the
            // description stays empty.
            if (resnode != null && errMsg.length() == 0) {
                desc = resnode.getDescription();
            }
        } catch (Exception ex) {
            ServiceLogger.logError(ex);
        }
        return desc;
    }

    /**
     * Calls nearly every query, so building the string can hit the resource manager and the disk
     * several times. If getRealPath throws, it falls back to the user id and path only.
     */
    public String toString() {
        try {
            StringBuffer sb = new StringBuffer();
            sb.append(super.toString());
            sb.append("[");
            sb.append("getPath=").append(getPath());
            sb.append(" getParentPath=").append(getParentPath());
            sb.append(" getRealPath()=").append(getRealPath());
            sb.append(" isResourceNode()=").append(isResourceNode());
            sb.append(" isDir()=").append(isDir());
            sb.append(" isCatalog()=").append(isCatalog());
            sb.append(" isReport()=").append(isReport());
            sb.append("]");
            return sb.toString();
        } catch (Exception ex) {
            ServiceLogger.logError(ex);
            return super.toString() + "[" + userId + ":" + path + "]";
        }
    }

    public boolean isResourceNode() {
        // User-folder paths are plain files, never resource nodes.
        if (inUserFolder) {
            return false;
        }
        boolean rt = false;
        try {
            StringBuffer errMsg = new StringBuffer();
            RptResourceNode resnode = resManager.getResourceNode(userId, path, errMsg);
            if (resnode != null && errMsg.length() == 0) {
                rt = true;
            }
        } catch (Exception ex) {
            ServiceLogger.logError(ex);
        }
        return rt;
    }

    public boolean isReport() {
        try {
            if (inUserFolder) {
                return (path.endsWith(".cls") || path.endsWith(".clx"));
            } else {
                // The manager's own report check is tried first; otherwise the type string is
                // compared as in isCatalog.
                if (resManager.isReport(userId, path)) {
                    return true;
                }
                String info = resManager.getPathInfo(userId, path);
                info = info.substring(0, info.length() - 1);   //strip the trailing folder flag
                return (info.equals("application/x-jrreport"));
            }
        } catch (Exception ex) {
            ServiceLogger.logError(ex);
        }
        return false;
    }

    public JRRemotePathInfo(String userId, String path, RptResourceManager resManager) throws RemoteException {
        // Defaults to a path that is not a self-contained report.
        this(userId, path, resManager, false);
    }

    public JRRemotePathInfo(String userId, String path, RptResourceManager resManager, boolean selfContainReport) throws RemoteException {
        this.userId = userId;
        this.selfContainReport = selfContainReport;

        //keep path can't endsWith '/'
        if (path == null || path.length() == 0) {
            path = "/";
        }
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        this.path = path;
        if (this.path.length() > 1 && this.path.endsWith("/")) {
            this.path = this.path.substring(0, this.path.length() - 1);
        }

        // Tested on the local variable, which may still carry a trailing slash; that slash is
        // stripped from the relative part below. For example "/USERFOLDERPATH/x/r.cls" gives
        // "x/r.cls".
        this.inUserFolder = path.startsWith("/USERFOLDERPATH");
        if (inUserFolder) {
            userFolderRelPath = path.substring(("/USERFOLDERPATH").length());
            if (userFolderRelPath.startsWith("/")) {
                userFolderRelPath = userFolderRelPath.substring(1);
            }
            if (userFolderRelPath.endsWith("/")) {
                userFolderRelPath = userFolderRelPath.substring(0, userFolderRelPath.length() - 1);
            }
        }

        this.resManager = resManager;

    }

    /**
     * Should be return true under one of the following cases:
     * 1. This remote obejct represent a directory
     * 2. This remote object represent a resource directory
     */
    public boolean isDir() {
        // User-folder paths ask the file system through getRealPath; other paths read the trailing
        // flag of getPathInfo. A one-character answer that is not a folder has no type part, so
        // UnknownPath is thrown, logged, and false is returned.
        try {
            if (inUserFolder) {
                String realPath = getRealPath();
                File f = new File(realPath);
                return f.isDirectory();
            } else {
                String info = resManager.getPathInfo(userId, path);
                int len = info.length();
                boolean isFolder = (info.charAt(len - 1) == '1');
                if (len == 1 && !isFolder) {
                    throw new UnknownPath(path);
                }
                return isFolder;
            }
        } catch (Exception ex) {
            ServiceLogger.logError(ex);
        }
        return false;
    }

    public String getUserID() {
        return userId;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelfContainReport() {
        return this.selfContainReport;
    }

    public String[] getFileInfo() throws RptServerException {
        String fName = getRealPath();
        // Two slots: the size in bytes and the last-modified date formatted by CSUtil.getWinDate.
        // Both stay empty unless the path is a catalog or report whose file exists.
        String[] fInfo = new String[]{"", ""};
        if (fName != null && fName.length() > 0) {
            if ((isCatalog() || isReport())) {
                File ff = new File(fName);
                if (ff.exists()) {
                    fInfo[0] = String.valueOf(ff.length());
                    Date d = new Date(ff.lastModified());
                    fInfo[1] = CSUtil.getWinDate(d);
                }
            }
        }

        return fInfo;
    }

    public String getName() {
        // Returns the segment after the final '/', for example "/a/b.cls" gives "b.cls". The root
        // gives "", or "/" when the object is a self-contained report.
        String s = path;
        String rt;
        if (s.length() <= 1) {
            rt = "";
        } else {
            rt = s.substring(s.lastIndexOf("/") + 1);
        }
        if (selfContainReport && rt == "") {
            return "/";
        }
        return rt;
    }

    public String getUserHome() {
        StringBuffer
                fullPath = new StringBuffer();
        // Builds realmsPath + realm + separator + lowercased user id + separator; the trailing
        // separator lets getRealPath append "folder.properties" and "my" directly.
        fullPath.append(ServerEnv.realmsPath).append(resManager.getRealm());
        fullPath.append(File.separator);
        fullPath.append(userId.toLowerCase());
        fullPath.append(File.separator);
        return fullPath.toString();
    }

    public boolean isShared() {
        boolean rt = false;
        try {
            StringBuffer errMsg = new StringBuffer();
            RptResourceNode resnode = resManager.getResourceNode(userId, path, errMsg);

            // Unlike isResourceNode, errMsg is not checked here; any returned node is asked.
            if (resnode != null) {
                rt = resnode.isMapSharedDisk();
            }
        } catch (Exception ex) {
            ServiceLogger.logError(ex);
        }
        return rt;
    }

    public String getParentPath() {
        String rt;
        // The root has no parent, so null is returned. A slash at index 0 is moved to 1 so that
        // "/a" gives "/", while "/a/b" gives "/a".
        if (path.length() <= 1) {
            //this is root
            rt = null;
        } else {
            String s = path;
            int lastSlashPos = path.lastIndexOf("/");
            if (lastSlashPos == 0) {
                lastSlashPos = 1;
            }
            rt = s.substring(0, lastSlashPos);
        }
        return rt;
    }

    public String getRealPath() throws RptServerException {
        try {
            String defPathName = null;
            if (inUserFolder) {
                // All user-folder paths of one user in one realm share this base folder, so it is
                // computed once and cached.
                String cacheKey = resManager.getRealm() + File.separator + userId;
                defPathName = (String) realPathCache.get(cacheKey);
                if (defPathName == null) {
                    // Bounds the shared cache: past 1000 entries everything is dropped and rebuilt
                    // on demand.
                    if (realPathCache.size() > 1000) {
                        realPathCache.clear();
                    }
                    String usrHome = getUserHome();

                    //make sure folder.properties exists
                    String folderPropertiesPathName = usrHome + "folder.properties";
                    ExProperties properties = new ExProperties();
                    File folderPropertiesFile = new File(folderPropertiesPathName);
                    // A missing folder.properties is written from the defaults; otherwise the
                    // existing file is loaded.
                    if (!folderPropertiesFile.exists()) {
                        UserDataToolkit.saveUserFolderProperties(UserDataToolkit.getDefaultUserFolderProperties(properties, resManager.getRealm(), userId), resManager.getRealm(), userId);
                    } else {
                        properties.load(usrHome + "folder.properties");
                    }
                    // The "my" property names the base folder, falling back to <user home>my.
                    // Trailing '/' and platform separators are trimmed so that later joins add
                    // exactly one separator.
                    defPathName = properties.getProperty("my", usrHome + "my");
                    if (defPathName.endsWith("/")) {
                        defPathName = defPathName.substring(0, defPathName.length() - 1);
                    }
                    if (defPathName.endsWith(File.separator)) {
                        defPathName = defPathName.substring(0, defPathName.length() - 1);
                    }
                    realPathCache.put(cacheKey, defPathName);
                }
                if (userFolderRelPath.length() > 0) {
                    // A relative path containing a ".." segment is rejected with UnknownPath
                    // before anything is joined onto the base folder.
                    if (hasParentSegment(userFolderRelPath)) {
                        throw new UnknownPath(path);
                    }
                    // A .cls report is placed using its parent's real path. If the parent is a
                    // catalog, the report sits beside the catalog file; otherwise it sits inside
                    // the parent folder. Example: "/USERFOLDERPATH/c.cat/r.cls" has parent
                    // "/USERFOLDERPATH/c.cat", which is a catalog, whose own parent resolves to
                    // the base folder, giving base + separator + "r.cls".
                    if (userFolderRelPath.endsWith(".cls")) {
                        JRRemotePathInfo pathInfo = new JRRemotePathInfo(userId, getParentPath(), resManager);

                        if (pathInfo.isCatalog()) {
                            JRRemotePathInfo parentCatInfo = new JRRemotePathInfo(userId, pathInfo.getParentPath(), resManager);
                            File catFile = new File(userFolderRelPath);
                            return parentCatInfo.getRealPath() + File.separator + catFile.getName();
                        } else {
                            File reportRelPathFile = new File(userFolderRelPath);
                            return pathInfo.getRealPath() + File.separator + reportRelPathFile.getName();
                        }
                    }
                    return defPathName + File.separator + userFolderRelPath;
                }
                return defPathName;
            } else if (isReport()) {
                defPathName = resManager.getRptRealPath(userId, getParentPath(), getName());
            } else {
                defPathName = resManager.getRealPath(userId, path);
            }
            // Only resource-manager paths reach this normalization, because user-folder results
            // return above unchanged. A null result from getStdName keeps the original name.
            String windowsStdPathName = CSUtil.getStdName (defPathName);
            return windowsStdPathName != null ? windowsStdPathName : defPathName;
        } catch (Exception e) {
            // Every failure, including UnknownPath, reaches the caller as RptServerException with
            // the cause kept.
            throw new RptServerException(e.getMessage(), e);
        }
    }

    private static boolean hasParentSegment(String relPath) {
        // Splits on both '/' and '\\' so either separator style is checked: "a/../b" and
        // "a\\..\\b" both match, while "a..b" does not.
        java.util.StringTokenizer st = new java.util.StringTokenizer(relPath, "/\\");
        while (st.hasMoreTokens()) {
            if (st.nextToken().equals("..")) {
                return true;
            }
        }
        return false;
    }

    public boolean isFile() {
        try {
            if (inUserFolder) {
                String realPath = getRealPath();
                File f = new File(realPath);
                return f.isFile();
            } else {
                // A getReferInfo answer starting with "2" marks a file; any other answer, or any
                // failure, gives false.
                String s = resManager.getReferInfo(userId, path);
                return s.startsWith("2");
            }
        } catch (Exception e) {
            ServiceLogger.logError(e);
            return false;
        }
    }
}
