/*
 * Checked exception raised by resource administration, carrying only a message.
 */
package jet.server.api.exception;

public class ResourceAdminServiceException extends Exception {
	public ResourceAdminServiceException(String s) {
		super(s);
	}
}
