/*
 * Checked exception holding only a message; addAcl throws it for taken names.
 */
package jet.server.jrc.security;

    public class AclExistException extends Exception {
      	public AclExistException(String m) {
		    super(m);
        }
    }
