package jet.client.api;

/**
 * Thrown when the user cancels the login dialog.
 */
public class LoginCanceledException extends RuntimeException {
	/**
	 * Unchecked, so callers need not declare it when it passes through them.
	 */
	public LoginCanceledException(String message) {
		super(message);
	}
}
