package jet.server.jrc.track;

/** Management interface of the tracker that periodically dumps the task and
 * report engine counters.
 */
public interface TrackerMBean {

	/** Starts or stops the dump thread (true or false).
	 * 
	 * @param b
	 */
	public void setDump(boolean b);

	/** Returns whether the tracker is dumping.
	 * 
	 * @return the tracker run status
	 */
	public boolean isDump();

	/** Gets the interval between two dumps in milliseconds.
	 * 
	 * @return the dump interval
	 */
	public long getDumpInterval();

	/** Sets the interval between two dumps in milliseconds.
	 * 
	 * @param time
	 *            dump interval time
	 */
	public void setDumpInterval(long time);

}
