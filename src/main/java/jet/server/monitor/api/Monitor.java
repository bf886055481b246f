package jet.server.monitor.api;

/**
 * Report-Server Monitor Interface.
 */
public interface Monitor {
    /**
     * Starts collecting data for this monitor.
     */
    public void start();

    /**
     * Expected to behave like stop followed by start.
     */
    public void restart();

    public void stop();

    /**
     * Whether the monitor is started.
     *
     * @return true, if the monitor is started.
     */
    public boolean isStarted();

    /**
     * Set up monitor object
     */
    public void update();

    /**
     * Set monitor refresh interval.
     *
     * @param s The monitor refresh interval.
     */
    public void setInterval(int s);

    /**
     * Get monitor refresh interval.
     *
     * @return The monitor refresh interval.
     */
    public int getInterval();

    /**
     * Set monitor duration time.
     *
     * @param mins The monitor duration time.
     */
    public void setDuration(int mins);

    /**
     * Get monitor duration time.
     *
     * @return int the monitor duration time.
     */
    public int getDuration();
}
