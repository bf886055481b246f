/*
 * Checked exception that only carries a message, passed unchanged to Exception.
 */
package jet.server.api;

public class TooManyReportsException extends Exception {
	public TooManyReportsException(String message) {
		super(message);
	}
}
