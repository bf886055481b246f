package jet.server.monitor.jmx.exception;

/**
 * An MBean was asked for with arguments it cannot be made from.
 */
public class InvalidArgumentsException extends Exception {
	/**
	 * Checked, so callers that ask for an MBean must handle it.
	 */
	public InvalidArgumentsException(String message) {
		super(message);
	}
}
