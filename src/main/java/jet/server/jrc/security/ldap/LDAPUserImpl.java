package jet.server.jrc.security.ldap;

import java.util.Hashtable;

import jet.server.jrc.security.ldap.intf.LDAPUser;

/**
 * A user read from the LDAP server: its name and the attributes kept for it ("full_name",
 * "description", "email", "ldapuser_dn").
 */
public class LDAPUserImpl implements LDAPUser {
	private String name;
	private Hashtable properties = new Hashtable();

	public LDAPUserImpl(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getProperty(String key) {
		return (String) properties.get(key);
	}

	/**
	 * A null value removes the key, since a Hashtable refuses nulls; getProperty then gives null.
	 */
	public void setProperty(String key, String value) {
		if (value == null)
			properties.remove(key);
		else
			properties.put(key, value);
	}

	public String toString() {
		return name;
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	/**
	 * Equality and hash go by name only. Two users with a null name are never equal, though both
	 * hash to 0.
	 */
	public boolean equals(Object o) {
		return o instanceof LDAPUserImpl && name != null && name.equals(((LDAPUserImpl) o).name);
	}
}
