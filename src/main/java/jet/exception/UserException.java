package jet.exception;

/**
 * Checked exception whose only state is the message passed in.
 */
public class UserException extends Exception{

	public UserException(String s){
		super(s);
	}
}
