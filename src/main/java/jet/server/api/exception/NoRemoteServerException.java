/*
 * Checked exception for a remote server that cannot be found, carrying a message.
 */
package jet.server.api.exception;

public class NoRemoteServerException extends Exception {
	public NoRemoteServerException(String m) {
		super(m);
	}
}
