/*
 * Checked exception for a realm that does not exist, carrying a message.
 */
package jet.server.api.exception;

public class NoSuchRealmException extends Exception{
	public NoSuchRealmException(String m){
		super(m);
	}
}
