package jet.server.schedule;

/**
 * Told when a launched task ends.
 */
public interface TerminationListener {
	/**
	 * Unlike started, this may throw, so the caller must handle what it raises.
	 */
	void terminated(Object obj) throws Exception;
}
