/*
 * Checked exception for a role that does not exist, carrying a message.
 */
package jet.server.api.exception;

public class NoSuchRoleException extends Exception{
	public NoSuchRoleException(String m){
		super(m);
	}
}
