package jet.server.jrc.security;

/**
 * A user of that name is already in the realm; the message tells which.
 */
public class UserExistException extends Exception {
	/**
	 * Only a message is kept; no cause is chained.
	 */
	public UserExistException(String message) {
		super(message);
	}
}
