package jet.server.api.monitor;

import java.util.Vector;

/**
 * Bounded store of finished reports. It is limited both by a count and by the time a report is
 * kept.
 */
public interface FinishedReportTable{

  /**
   * Trims the stored finished reports once they exceed the configured maximum count.
   */
  public void removeFinishedReportIfOverFlow();
	
	/**
	 * @param maxSaveNumber set the max of the finished report number
	 */
  public void setMaxSaveNumber(int maxSaveNumber);
  
  /**
   * @return the max of the finished report limit number
   */
  public int getMaxSaveNumber();
	
  /**
   * @return all finished report together by userID
   */
  public Vector getFinishedReportsByUserID(String userID);
	
	/**
	 * @param maxKeepTime to set the max time to keep a report 
	 */
  public void setMaxKeepTime(long maxKeepTime);
	
	/**
	 * @return all finished reports for report server
	 */
  public Vector getFinishedReports();
  
  /**
   * 
   * @return max time to keep a report
   */
  public long getMaxKeepTime();

}
