/*
 * Checked exception for an access control list that does not exist.
 */
package jet.server.api.exception;

public class NoSuchAclException extends Exception{
	public NoSuchAclException(String m){
		super(m);
	}
}
