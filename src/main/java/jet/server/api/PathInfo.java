/*
 * Serializable description of one node in the resource tree: what kind of node it is, who owns it
 * and whether it is shared, its paths, and its archive and version settings. Only getRealPath and
 * getFileInfo declare RptServerException.
 */
package jet.server.api;

import java.io.Serializable;

public interface PathInfo extends Serializable
{

      /**
       * Archive and dynamic-resource flags sit beside the version count getters further down,
       * which give the node's version limit and latest number.
       */
      abstract boolean isEnableArchivePolicy();

      abstract boolean isInUserDir();

      abstract boolean isFile();

      abstract String getName();

      abstract boolean isDir();

      abstract boolean isEnableDynamicResource();

      abstract boolean isSelfContainReport();

      abstract String getUserID();

      abstract String getDescription();

      abstract boolean isReport();

      abstract boolean isOwner(String s);

      abstract boolean isShared();

      abstract String getRealPath()
          throws RptServerException;

      abstract String getParentPath();

      abstract int getMaxVersionAmount();

      abstract int getLatestVersionNumber();

      abstract boolean isArchiveNewVersion();

      abstract String getPath();

      abstract boolean isResult();

      abstract boolean isCatalog();

      abstract String[] getFileInfo()
          throws RptServerException;

      abstract boolean isResourceNode();

      abstract boolean isDynamic();
}
