/*
 * Checked exception that carries only a message string.
 */
package jet.server.jrc.security;

public class RoleMapExistException extends Exception {
  public RoleMapExistException(String message) {
    super(message);
  }
}
