/*
 * Checked exception for something still in use, carrying only a message.
 */
package jet.server.api.exception;

public class InUseException extends Exception{
	public InUseException(String msg){
		super(msg);
	}
}
