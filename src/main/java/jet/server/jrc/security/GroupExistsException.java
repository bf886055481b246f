package jet.server.jrc.security;

/**
 * Exception in case an group with that name already exists.
 */
public class GroupExistsException extends Exception {
    /**
     * The message is built by the caller from a resource key that includes the group name.
     */
    public GroupExistsException(String message) {
        super(message);
    }
}
