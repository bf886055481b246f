/*
 * Checked exception for a group that does not exist, carrying a message.
 */
package jet.server.api.exception;

public class NoSuchGroupException extends Exception{
	public NoSuchGroupException(String m){
		super(m);
	}
}
