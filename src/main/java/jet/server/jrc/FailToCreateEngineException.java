/*
 * Checked exception with an optional message; it adds no fields or behaviour of its own.
 */
package jet.server.jrc;

public class FailToCreateEngineException extends Exception {

	public FailToCreateEngineException(String message) {
		super(message);
	}

	public FailToCreateEngineException() {
		super();
	}

}
