/*
 * Checked exception for a user that does not exist, carrying a message.
 */
package jet.server.api.exception;

public class NoSuchUserException extends Exception{
	public NoSuchUserException(String m){
		super(m);
	}
}
