/*
 * Checked exception that carries only a caller-supplied message.
 */
package jet.server.jrc.security.ldap;

public class NoSuchRoleMapException extends Exception {

    public NoSuchRoleMapException(String msg) {
        super(msg);
    }
}
