package jet.server.resource;

import jet.JSvrResource;

/**
 * This execption class is used when a user's alias table is detected invalid in
 * that some aliases point to invalid resources, e.g. "/a".  But this table can
 * exist in real life if any of the resources used in aliases was deleted through
 * some other administrative tools. In such cases resources should prompt the
 * user for further actions.
 */
public class AliasTableError extends Exception {

    /**
     * Constructor for AliasTableError.
     *
     * @param user the name of the user whose alias table is invalid. The AliasInfo
     * object whose aliases were just loaded won't be usable. Clients should make
     * another call to the resource manager to build a new alias structure for the user.
     */
    public AliasTableError (String user) {
        // The user name is stored as the exception message and read back by getUserName.
        super(user);
    }

    /**
     * Returns the localized message for this exception.
     *
     * @return String representation of this exception
     */
    public String getMessage() {
        // Returns the localized message, so getUserName must read the raw message through super.
        return (JSvrResource.getMessage("RSC_ERROR1", (Object)super.getMessage()));
    }

    /**
     * Get the name of the user that triggered this exception.
     *
     * @return the name of the user.
     */
    public String getUserName() {
        return super.getMessage();
    }
}
