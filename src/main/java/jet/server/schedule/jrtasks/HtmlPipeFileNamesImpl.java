/*
 * Resolves HTML output pages to file names through a page-number map. When the output lives on
 * another server, it first copies the files into a local directory. getFilename relies on the
 * paths given to setTempPaths, so that call has to come before any remote lookup. The refreshed
 * flag only feeds canAutoRefresh.
 */
package jet.server.schedule.jrtasks;

import java.util.HashMap;

import jet.server.api.RemoteFileService;
import jet.server.jrc.JRRemoteFileService;
import jet.server.log.ServiceLogger;

public class HtmlPipeFileNamesImpl implements HtmlPipeFileNames {
  private boolean useLocal = true;
  private String host;
  private String port;
  private HashMap fileMap = null;
  private boolean keepLocal = true;
  private String remoteDir = null;
  private String localDir = null;
  private boolean refreshed = false;

  public boolean isHtmlPipeLine() {
    return true;
  }

  public HtmlPipeFileNamesImpl(boolean useLocal, String host, String port, HashMap fileMap) {
    this.useLocal = useLocal;
    this.host = host;
    this.port = port;
    this.fileMap = fileMap;
  }

  public String getFilename(int pageNum) {
    // -1 asks for the last page: with five map entries it becomes key 4, which matches the last
    // page only when pages are numbered from 0 without gaps.
    if (pageNum == -1) pageNum = fileMap.size() - 1;
    String filename = (String) fileMap.get(new Integer(pageNum));
    // Copying happens only when the files are remote and not kept locally; otherwise the name is
    // returned as is.
    if (!useLocal && !keepLocal) {
      String localZipFile = localDir + filename;
      String remoteZipFile = remoteDir + filename;
      try {
        RemoteFileService rfs = new JRRemoteFileService(host, Integer.parseInt(port));
        rfs.copyFromRemote(remoteZipFile, localZipFile);
        // Companion files are found by the name without its extension, so 'page.html' lists
        // 'page*'. Names without a dot, names containing css or tmp, and the main file itself are
        // skipped.
        String pre = filename.substring(0, filename.lastIndexOf("."));
        String[] remoteFiles = rfs.list(remoteDir, pre + "*");
        if (remoteFiles.length > 1) {
          for (int i = 0; i < remoteFiles.length; i++) {
            if ((remoteFiles[i].lastIndexOf(".") > 0) && (remoteFiles[i].lastIndexOf("css") < 0) &&
                    (remoteFiles[i].lastIndexOf("tmp") < 0) && !remoteFiles[i].equalsIgnoreCase(filename)) {
              String localCopyFileName = localDir + remoteFiles[i];
              String remoteCopyFileName = remoteDir + remoteFiles[i];
              rfs.copyFromRemote(remoteCopyFileName, localCopyFileName);
            }
          }
        }
      } catch (Exception ex) {
        ServiceLogger.logError(ex, ServiceLogger.LEVEL_CONSIDERABLE);
      }
    }
    return filename;
  }

  public void setRefreshed(boolean refreshed) {
    this.refreshed = refreshed;
  }

  public void setTempPaths(boolean keepLocal_, String remoteDir_, String localDir_) {
    this.keepLocal = keepLocal_;
    this.remoteDir = remoteDir_;
    this.localDir = localDir_;
  }

  public boolean canAutoRefresh() {
    return !refreshed;
  }
}
