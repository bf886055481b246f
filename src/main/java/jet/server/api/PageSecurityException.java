/*
 * Checked exception carrying only a message, for failures of page-level security.
 */
package jet.server.api;

public class PageSecurityException extends Exception
{
	public PageSecurityException(String s) {
		super(s);
	}
}
