/*
 * Read-only view of one completed report run: its task, catalog, report, parameter and publish
 * settings, user, reason, host and port, launch type, submit, start and end times, result files
 * and page count.
 */
package jet.server.api.monitor;

import java.util.Vector;

public interface FinishedReport{

  public String getTaskClass();
	
	
  public String getTaskClassToString();
	
  public String getRemoteHost();
  
  public int getLaunchType();
  
  public String getLaunchTypeToString();
	
  public String getCatalog();
	
  public String getReport();
	
  public String getParamFile();
	
  public String getPublishType();
	
  public String getUserID();
	
  public String getReason();
	
  public String getTaskID();
	
  public String getRunName();
	
  public String getRunPort();
	
  public long getSubmitTime();
	
  public long getStartRunTime();
	
  public long getEndTime();
	
  /**
   * The Vector is raw, so callers cast each result-file element themselves.
   */
  public Vector getResultFile();
	
  public long getWaitTimeInRun();
	
  public int getTotalPageNumber();
}
