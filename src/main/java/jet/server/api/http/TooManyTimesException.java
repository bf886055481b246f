/*
 * Checked exception carrying a message, thrown by the login checks of HttpUserSessionManager.
 */
package jet.server.api.http;

public class TooManyTimesException extends Exception {
	public TooManyTimesException(String msg) {
		super(msg);
	}
}
