/*
 * Declares a checked exception whose only state is the message given to its constructor.
 */
package jet.jetc;

public class InvalidPropertyValueException extends Exception {
	public InvalidPropertyValueException(String message) {
		super(message);
	}
}
