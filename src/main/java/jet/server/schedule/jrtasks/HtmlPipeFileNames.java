/*
 * Contract for resolving HTML page file names and tracking auto-refresh state.
 */
package jet.server.schedule.jrtasks;

public interface HtmlPipeFileNames {
  boolean isHtmlPipeLine();

  String getFilename(int pageNum);

  void setRefreshed(boolean refreshed);

  boolean canAutoRefresh();
}
