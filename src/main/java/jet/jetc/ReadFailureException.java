/*
 * Read-side failure that passes its message unchanged to RWFailureException.
 */
package jet.jetc;

public class ReadFailureException extends RWFailureException {

	public ReadFailureException(String message) {
        super(message);
    }
}
