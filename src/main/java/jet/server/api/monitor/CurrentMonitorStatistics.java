package jet.server.api.monitor;

/**
 * These are statistics gathered between the begin time and the end time set on this object.
 * Averages are per minute or per report.
 */
public interface CurrentMonitorStatistics{

  /**
   * @return The average of the number of the reports got done every minute
   */
  public int getAmountOfReportsEveryMinute();
  
  /**
   * @return The average of the number of the report pages got done every minute
   */	
  public int getAmountOfReportPagesEveryMinute();
  
  /**
   * @return The average of the time the report got done
   */
  public int getAverageNeedTimeEveryReport();
  
  /**
   * 
   * @param endTime set the end time of the statistics
   */
  public void setEndTimeToStatistics(long endTime);

  /**
   * 
   * @return the end time of the statistics
   */
  public long getEndTimeToStatistics();
  
  /**
   * 
   * 
   * @return the formatted end time
   */
  public String displayEndTime();
  
  /**
   * 
   * @return The amount of the reports which got run successfully 
   */
  public long getAmountOfSucceedReports(); 
  
  /**
   * 
   * @return The amount of the reports which had been dealt with since the beginning 
   */
  public long getAmountOfReports();

  /**
   * 
   * @return The time which reports waited in server
   */
  public long getAverageWaitTimeInRun();
  
  /**
   * 
   * @param beginTime Set the time in monitor when CurrentMonitorStatistics was constructed
   */
  public void setBeginTimeToStatistics(long beginTime);
  
  /**
   * 
   * @return The time in monitor when CurrentMonitorStatistics was constructed
   */
  public long getBeginTimeToStatistics();
  
  /**
   * 
   * @return the formatted beginning time
   */
  public String displayBeginTime();
	
  /**
   * 
   * @return The average of the time the reports which waited in server
   */
  public int getAverageWaitTimeToRun(); 

  /**
   * 
   * @return The average of the time the reports got done when they were being run in server
   */
  public int getAverageRunTimeEveryReport();
}
