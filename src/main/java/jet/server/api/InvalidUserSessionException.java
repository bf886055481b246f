/*
 * Checked exception carrying only a message, raised for a user session that is not valid.
 */
package jet.server.api;

public class InvalidUserSessionException extends Exception
{
	public InvalidUserSessionException(String s) {
		super(s);
	}
}
