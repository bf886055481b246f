/*
 * Checked exception that only carries the message string it is given.
 */
package jet.server.jrc.security;

public class RoleExistsException extends Exception {
  public RoleExistsException(String s) {
    super(s);
  }
}
