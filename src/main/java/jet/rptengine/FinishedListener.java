package jet.rptengine;

/**
 * Told when a report engine has finished its run.
 */
public interface FinishedListener {
	/**
	 * Called when the report engine has finished its run.
	 */
	public void finished();
}
