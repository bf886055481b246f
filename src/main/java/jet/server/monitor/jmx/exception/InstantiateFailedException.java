package jet.server.monitor.jmx.exception;

/**
 * An MBean could not be made because the server objects it manages could not be reached.
 */
public class InstantiateFailedException extends RuntimeException {
	/**
	 * Unchecked, so callers need neither declare it nor catch it.
	 */
	public InstantiateFailedException(String message) {
		super(message);
	}
}
