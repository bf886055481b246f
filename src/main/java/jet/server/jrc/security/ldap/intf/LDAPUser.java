package jet.server.jrc.security.ldap.intf;

import java.security.Principal;

/**
 * A user read from the LDAP server: its name and its attributes by key ("full_name",
 * "description", "email", "ldapuser_dn").
 */
public interface LDAPUser extends Principal {

	public String getName();

	/**
	 * In LDAPUserImpl, a key that was never set gives null.
	 */
	public String getProperty(String key);
}
