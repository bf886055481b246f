/*
 * Checked exception about resource information, carrying only a message.
 */
package jet.server.api.exception;

public class ResourceInfoException extends Exception {
	public ResourceInfoException(String s) {
		super(s);
	}
}
