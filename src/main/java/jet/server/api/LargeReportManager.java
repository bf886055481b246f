/*
 * Tracks large report runs by result ID: a completion notice returns the run's record, and records
 * can be fetched, listed per user, or removed with or without their files.
 */
package jet.server.api;

import java.util.Vector;

public interface LargeReportManager
{
	public LargeReportRecord notifyCompleted(String resultID);
	public String getErrorMessage(String resultID);
	public void removeLargeReport(String resultID, boolean deleteFiles);
	public LargeReportRecord getLargeReportRecord(String resultID);
	public Vector getLargeReports(String userID);
}
