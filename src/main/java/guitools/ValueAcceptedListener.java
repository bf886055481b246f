/*
 * Callback that receives a value string once it is accepted.
 */
package guitools;

public interface ValueAcceptedListener {
    public void ValueAccepted(String value);
}
