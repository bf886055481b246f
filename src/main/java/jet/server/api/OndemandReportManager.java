/*
 * Tracks on-demand report runs by result ID: a completion notice returns the run's record, and
 * records can be fetched, listed per user, or removed, optionally deleting their files.
 */
package jet.server.api;

import java.util.Vector;

public interface OndemandReportManager
{
	public void removeOndemandReport(String resultID, boolean deleteFiles);
	public OndemandReportRecord getOndemandReportRecord(String resultID);
	public Vector getOndemandReports(String userID);
  public OndemandReportRecord notifyOndemandCompleted(String resultID);
}
