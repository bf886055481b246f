package jet.server.monitor.api.jmx.mbeans;

/**
 * The interface defines get server runtime mbean API functions.
 */

public interface ServerRuntimeMBean {
	/**
	 * Same counters as MonitorCounter, but declared to throw Exception so any remote failure
	 * propagates to the JMX client.
	 */
	public int getValidUserSessionNums() throws Exception;

	public int getCurrentConnectionNums() throws Exception;

    /**
     * Get finished report pages.
     *
     * @return int the finished report pages.
     */
    public int getFinishedRptPages() throws Exception;

    /**
     * Get waiting report nums.
     *
     * @return int the waiting report nums.
     */
    public int getWaitingRptNums() throws Exception;

    /**
     * Get average report nums submitted by each user.
     *
     * @return int the average report nums submitted by each user.
     */
    public int getAvgRptNumsSubmittedByUser() throws Exception;

    /**
     * Get average wait time for a report.
     *
     * @return int the average wait time for a report.
     */
    public int getAvgWaitTimeByRpt() throws Exception;

    /**
     * Get average process time for a report.
     *
     * @return int the average process time for a report.
     */
    public int getAvgProcessTimeByRpt() throws Exception;

    /**
     * Get running report nums.
     *
     * @return int the running report nums.
     */
    public int getRunningRptNums() throws Exception;

    /**
     * Get finished report nums.
     *
     * @return int the finished report nums.
     */
    public int getFinishedRptNums() throws Exception;

	/**
	 * Identity fields match those of ServerStatus.
	 */
	public String getStatus();
	public String getName();
	public String getType();
	public int getPort();
	public String getHost();
	/**
	 * Stops the server this bean represents.
	 */
	public void stop();
}
