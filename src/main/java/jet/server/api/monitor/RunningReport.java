/*
 * Describes a report run through getters plus two setters for its run host and port. Unlike
 * FinishedReport, it uses Date rather than long for the submit and start times.
 */
package jet.server.api.monitor;

import java.util.Date;

public interface RunningReport{

  public String getTaskClass();
	
  public String getTaskClassToString();
	
  public String getCatalog();
	
  public String getReport();
	
  public String getParamFile();
	
  public String getPublishType();
	
  public Date getSubmitedTime();
	
  public Date getStartedTime();
	
  public int getLaunchType();
  
  public String getLaunchTypeToString();
	
  public String getUserID();
	
  public String getTaskID();
	
  public String getRunName();
	
  public String getRunPort();
  
  public void setRunPort(String port);
	
  public void setRunHost(String host);
  
  public long getWaitTimeInRun();
}
