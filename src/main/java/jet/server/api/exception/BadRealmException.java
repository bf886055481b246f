/*
 * Checked exception for a realm that is rejected, carrying only a message.
 */
package jet.server.api.exception;

public class BadRealmException extends Exception{
	public BadRealmException(String msg){
		super(msg);
	}
}
