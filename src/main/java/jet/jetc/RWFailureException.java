/*
 * Exception whose getMessage and toString both return the stored message as given, with no
 * class-name prefix.
 */
package jet.jetc;

public class RWFailureException extends Exception {


    String message;
    
    public String toString() {
        return message;
    }
    public RWFailureException(String message) {
        super(message);
        this.message = message;
    }
    public String getMessage() {
        return message;
    }
}
