/*
 * Checked exception with only a message constructor; both UserSessionManager login methods declare
 * it.
 */
package jet.server.api;

public class TooManyUsersException extends Exception {

    public TooManyUsersException(String msg) {
        super(msg);
    }

}
