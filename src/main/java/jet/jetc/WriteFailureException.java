/*
 * Signals a failed save, carrying only a message text.
 */
package jet.jetc;

public class WriteFailureException extends RWFailureException {
    public WriteFailureException(String msg) {
        super(msg);
    }
}
