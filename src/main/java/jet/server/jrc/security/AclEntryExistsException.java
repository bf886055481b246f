/*
 * Checked exception holding only a message; addAclEntry throws it for duplicate entries.
 */
package jet.server.jrc.security;

public
class AclEntryExistsException extends Exception {
	public AclEntryExistsException(String m) {
		super(m);
    }
}
