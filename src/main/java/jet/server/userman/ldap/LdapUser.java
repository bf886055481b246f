/*
 * Reads user data from one directory entry's JNDI attributes. Each attribute is located by an ID
 * taken from the static schema fields that the constructor loads from LdapEnvironments. Callers
 * must pass the entry in through setAttributes before calling any getter.
 */
package jet.server.userman.ldap;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import jet.server.log.ServiceLogger;

/**
 * Each instance reads the attributes set through its own setAttributes. The schema names are static,
 * so creating one overwrites the names for all.
 */
public class LdapUser {

  private javax.naming.directory.Attributes attributes;

  public static String userID = "";

  public static String userCN = "";

  public static String userPassword = "";

  public static String userDN = "";

  public static String userFilter = "";

  public static String userEmail = "";

  /**
   * Linear scan with an exact, case-sensitive ID match; returns null when nothing matches or the
   * enumeration fails, which is logged.
   */
  private Attribute findAttribute(String id) {
    try {
      NamingEnumeration elements = attributes.getAll();
      Attribute attribute = null;
      while (elements.hasMore()) {
        attribute = (Attribute) elements.next();
        if (attribute.getID().equals(id))
          return attribute;
      }
    } catch (NamingException e) {
      ServiceLogger.logError(e);
    }
    return null;
  }

  public LdapUser() {
    userID = LdapEnvironments.getProperty("ldaprealm.scheme.user.user_id");
    userCN = LdapEnvironments.getProperty("ldaprealm.scheme.user.common_name");
    userPassword = LdapEnvironments.getProperty("ldaprealm.scheme.user.password");
    // getDN itself first assigns the root to userDN, so the field ends up holding the value getDN
    // returns.
    userDN = getDN();
    userFilter = LdapEnvironments.getProperty("ldaprealm.scheme.user.search_filter");
    // The email attribute ID is fixed rather than read from settings.
    userEmail = "mail";
  }

  public String getPassword() throws NamingException {
    String password = "";
    byte[] passwordByte = null;
    Attribute attr = findAttribute(userPassword);
    if (attr == null)
      return null;
    // The first value must be a byte array, and each byte becomes one char, so bytes 0x61 0x62
    // give "ab". Returns null when the attribute is absent.
    passwordByte = (byte[]) attr.get();
    for (int i = 0; i < passwordByte.length; i++) {
      password = password + (char) passwordByte[i];
    }
    return password;
  }

  public void setAttributes(javax.naming.directory.Attributes attr) {
    attributes = attr;
  }

  /**
   * Strips the root suffix and the one separator before it. Example: with root "dc=ex,dc=com" and
   * name "ou=people,dc=ex,dc=com", the root is found at 10 and is the tail, so the result is
   * substring(0, 9), "ou=people". A name holding the root elsewhere is returned as is.
   */
  public String getDN() {
    String root = userDN = LdapEnvironments.getProperty("ldaprealm.root");
    String name = LdapEnvironments.getProperty("ldaprealm.scheme.user.distinguish_name");
    int index = -1;
    if (name != null && name.trim().length() > 0) {
      index = name.indexOf(root);
      if (index != -1) {
        if (name.substring(index).equalsIgnoreCase(root)) {
          name = name.substring(0, Math.max(index - 1, 0));
        }
      }
    }

    return name;
  }

  public String getName() throws NamingException {
    String name = "";
    NamingEnumeration ne;
    // Only the first value is used, trimmed; no values give "".
    if ((ne = findAttribute(userID).getAll()).hasMore())
      name += ne.next();
    else
      return "";
    return name.trim();
  }

  public String getEmail() throws NamingException {
    String tmp = "";
    NamingEnumeration values;
    Attribute attr = findAttribute(userEmail);
    if (attr == null)
      return "";
    if ((values = attr.getAll()).hasMore()) {
      tmp = tmp + values.next() + ";";
    } else
      return "";
    return tmp;
  }

  public String getFullname() throws NamingException {
    String fullName = "";
    // An empty common-name ID in the settings turns full names off.
    if (userCN.equals(""))
      return "";

    NamingEnumeration values;
    Attribute attr = findAttribute(userCN);
    if ((values = attr.getAll()).hasMore())
      fullName += values.next();
    else
      return "";
    return fullName;
  }

}
