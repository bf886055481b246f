package jet.server.api.exception;

import jet.server.api.RptServerException;

/**
 * A task was cancelled before it finished.
 */
public class TaskCancellationException extends RptServerException {
	/**
	 * The message is passed on to RptServerException.
	 */
	public TaskCancellationException(String message) {
		super(message);
	}
}
