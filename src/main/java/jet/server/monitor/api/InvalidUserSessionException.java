package jet.server.monitor.api;

/**
 * Indicate the desired {@link UserSession} is invalid now.
 */
public class InvalidUserSessionException extends Exception {
    /**
     * Uses a fixed default message for the common case.
     */
    public InvalidUserSessionException() {
        super("Invalid user session.");
    }

    public InvalidUserSessionException(String s) {
        super(s);
    }
}
