/*
 * Checked exception that only carries the message string it is given.
 */
package jet.server.jrc.security;

public class NoSuchAclEntryException extends Exception {

  public NoSuchAclEntryException(String string) {
    super(string);
  }

}
