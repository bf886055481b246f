/*
 * Reads users and groups from an LDAP directory through one JNDI context held in static fields, so
 * every instance and static method shares the connection last opened by a constructor or
 * reconnect. The search methods build filters from LdapUser and LdapGroup attribute names, escape
 * caller-supplied IDs, and convert matching entries into UserImpl and GroupImpl objects.
 * isValidLdapUser first looks up the user's entry, then binds with the user's own credentials, and
 * on success opens a fresh shared connection to confirm the user. Until a context exists, lookups
 * return empty results, null or false.
 */
package jet.server.userman.ldap;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import jet.server.api.exception.BadRealmException;
import jet.server.log.ServiceLogger;
import jet.server.userman.GroupImpl;
import jet.server.userman.UserImpl;

public class LdapConnection {

  /**
   * Null means there is no open connection; the constructor sets it to null when context creation
   * fails.
   */
  private static LdapContext context = null;
  /**
   * Environment from the most recent constructor call. isValidLdapUser clones it for user binds,
   * and reconnect(String) edits its provider URL in place.
   */
  private static LdapEnvironments environments = null;

  /**
   * Escapes the characters that have a special meaning in an LDAP search filter.
   */
  private static String escapeFilterValue(String value) {
    // Each special character becomes a backslash followed by its two-digit hex code, so "j(o)*"
    // becomes "j\28o\29\2a"; all other characters pass through unchanged.
    if (value == null)
      return null;
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\':
          buf.append("\\5c");
          break;
        case '*':
          buf.append("\\2a");
          break;
        case '(':
          buf.append("\\28");
          break;
        case ')':
          buf.append("\\29");
          break;
        case '\0':
          buf.append("\\00");
          break;
        default:
          buf.append(c);
      }
    }
    return buf.toString();
  }

  public Vector getUsers() {
    Vector vector = null;
    // With no connection this returns an empty vector. A naming error or an entry whose name
    // cannot be read returns null instead, so callers must handle both.
    if (context == null)
      return new Vector();

    // One LdapUser is reused for every result; setAttributes replaces its attributes before each
    // entry is read.
    LdapUser ldapUser = new LdapUser();
    try {
      vector = new Vector();

      SearchControls searchControls = new SearchControls();

      searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
      String userfilter = "";
      // An empty configured filter falls back to matching any entry that has the common-name
      // attribute, for example "(&(cn=*))" when userCN is "cn".
      if (!LdapUser.userFilter.equalsIgnoreCase("" )) {
        userfilter = LdapUser.userFilter;
      }
      else {
        userfilter = "(&(" + ldapUser.userCN + "=*))";
      }
      NamingEnumeration answer = context.search(ldapUser.userDN,
                                                userfilter,
                                                searchControls);

      while (answer.hasMore()) {
        UserImpl user = new UserImpl();
        SearchResult searchResult = (SearchResult) answer.next();
        ldapUser.setAttributes(searchResult.getAttributes());
        try {
          user.setName(ldapUser.getName());
        }
        catch (java.lang.NullPointerException nex) {
          // Discards every user collected so far and returns null.
          return null;
        }
        user.setFullname(ldapUser.getFullname());
        try {
          if (ldapUser.getPassword() == null) {
            // This static flag is overwritten for each entry, so after the loop it reflects only
            // the last entry returned.
            LdapToolkit.bCanGetPw = false;
          }
          else {
            LdapToolkit.bCanGetPw = true;
          }
          user.setAuthInfo(ldapUser.getPassword());

        }
        catch (java.lang.NullPointerException npex) {
        }
        catch (BadRealmException brex) {
        }

        try {
          user.setEmail(ldapUser.getEmail());
        }
        catch (java.lang.NullPointerException npex) {
        }
        // Every user listed here gets all five audit flags set to true.
        user.auditInfo.setAuditFileAccessSuccess(true);
        user.auditInfo.setAuditFileAccessFail(true);
        user.auditInfo.setAuditManageSuccess(true);
        user.auditInfo.setAuditManageFail(true);
        user.auditInfo.setNoAudit(true);
        vector.addElement(user);
      }
    }
    catch (NamingException namingexception) {
      ServiceLogger.logError(namingexception);
      return null;
    }
    return vector;
  }

  public LdapConnection(){}

  /**
   * Constructor
   *
   * @param ldapEnvironments LdapEnvironments
   */
  public LdapConnection(LdapEnvironments ldapEnvironments) {
    // previous is kept so the replaced context can be closed. When creation fails, context becomes
    // null and the old context is still closed, leaving no connection. environments is updated
    // even on failure.
    LdapContext previous = context;
    try {
      environments = ldapEnvironments;
      context = new InitialLdapContext(ldapEnvironments, null);
    }
    catch (NamingException namingexception) {
      context = null;
    }
    if (previous != null && previous != context) {
      try {
        previous.close();
      }
      catch (NamingException closeException) {
      }
    }

  }

  /**
   * Prints each attribute ID followed by its values; a naming error stops the printing silently.
   */
  public static void printAttrs(Attributes attributes) {
    if (attributes == null) {
      System.out.println("No attributes");
    }
    else {
      try {
        NamingEnumeration ne = attributes.getAll();
        while (ne.hasMore()) {
          Attribute attr = (Attribute) ne.next();
          System.out.println("attribute: " + attr.getID());
          // print each value
          NamingEnumeration e = attr.getAll();
          while (e.hasMore()) {
            System.out.println("value: " + e.next());
          }
        }
      }
      catch (NamingException e) {
      }
    }
  }

  /**
   * Looks up one user by the LdapUser ID attribute, for example "(&(uid=bob))" for ID attribute
   * "uid" and userID "bob". Builds a UserImpl from the first match only, copying name, full name
   * and email but not the password. Returns null when there is no context, on a naming error, or
   * on a NullPointerException, which is logged.
   */
  public UserImpl getUser(String userID) {

    if (context == null)
      return null;

    LdapUser ldapUser = new LdapUser();

    try {
      SearchControls searchControls = new SearchControls();

      searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);

      String userfilter = "";
      String filterPrefix = "";

      userfilter = filterPrefix + "(&(" + ldapUser.userID + "=" +
          escapeFilterValue(userID) + "))";

      NamingEnumeration namingEnumeration = context.search(ldapUser.userDN,
          userfilter, searchControls);

      SearchResult searchResult = (SearchResult) namingEnumeration.next();

      UserImpl userimpl = new UserImpl();
      ldapUser.setAttributes(searchResult.getAttributes());

      userimpl.setName(ldapUser.getName());

      userimpl.setFullname(ldapUser.getFullname());
      userimpl.setEmail(ldapUser.getEmail());

      return userimpl;
    }
    catch (NamingException namingexception) {
    }
    catch(NullPointerException npex){
      ServiceLogger.logError(npex);
    }
    return null;
  }

  /**
   * True when the user search returns at least one entry. No context, or any exception, gives
   * false, and exceptions are logged.
   */
  public static boolean isExistLdapUser(String userID) {
    try {
      SearchControls searchControls = new SearchControls();

      searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
      LdapUser ldapUser = new LdapUser();
      String userfilter = "";
      String filterPrefix = "";

      userfilter = filterPrefix + "(&(" + ldapUser.userID + "=" +
          escapeFilterValue(userID) + "))";

      if(context == null){
        return false;
      }
      NamingEnumeration namingEnumeration = context.search(ldapUser.userDN,
          userfilter, searchControls);

      return namingEnumeration.hasMore();
    } catch (Exception ex) {
      ServiceLogger.logError(ex);
    }

    return false;

  }

  /**
   * Runs a fixed search from the empty base and walks the results without printing them; naming
   * errors are ignored.
   */
  public static void showInfo() {

    System.out.println("Dir Context:");
    try {

      SearchControls searchControls = new SearchControls();

      searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);

      NamingEnumeration namingEnumeration = context.search("",
          "(|(ou=groups)|(ou=TestOU))", searchControls);
      while (namingEnumeration.hasMore()) {
        SearchResult searchResult = (SearchResult) namingEnumeration.next();
      }
      return;
    }
    catch (NamingException namingexception) {
    }

  }

  /**
   * A true result requires a bind with the entry name and password to succeed, and getUser on a
   * new connection to find the user. A search that finds no entry returns false before any bind.
   */
  public static boolean isValidLdapUser(String userID, String password) {
    String distinguishNamemail = "";

    try {
      SearchControls searchControls = new SearchControls();

      searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
      LdapUser ldapUser = new LdapUser();
      String userfilter = "";
      String filterPrefix = "";

      userfilter = filterPrefix + "(&(" + ldapUser.userID + "=" +
          escapeFilterValue(userID) + "))";

      if(context == null){
        return false;
      }
      NamingEnumeration namingEnumeration = context.search(ldapUser.userDN,
          userfilter, searchControls);

      if(!namingEnumeration.hasMore())
        return false;

      SearchResult searchResult = (SearchResult) namingEnumeration.next();
      // Entry name relative to the search base; below it is joined with the user DN property and
      // the root to form the bind principal.
      distinguishNamemail = searchResult.getName();
      LdapUser olduser = new LdapUser();
      olduser.setAttributes(searchResult.getAttributes());
      try {
        String temppassword = olduser.getPassword();
        int ss = 0;
        if (temppassword == null) {
        }

        // For an empty password, an ldaprealm.authentication of "none" falls through to the bind
        // phase, which rejects it. Otherwise the result is true only when the stored password is
        // also empty. A null stored or given password throws here, is caught, and likewise ends in
        // the bind phase.
        if (password.equalsIgnoreCase("")) {
          if (LdapEnvironments.getProperty("ldaprealm.authentication").
              equalsIgnoreCase("none")) {
            // no authentication configured: continue with the bind check below
          }
          else {
            if (temppassword.equals("") && password.equals("")) {
              return true;
            }
            else {
              return false;
            }
          }
        }
      }
      catch (java.lang.NullPointerException npex) {
      }
    }

    catch (NamingException namingexception) {
    }
    catch(NullPointerException npex){
      ServiceLogger.logError(npex);
    }
    // bind with the user's own credentials to verify the password
    try {

      Hashtable env_tmp = new Hashtable();

      String ssl = "";

      // Rejects a null or empty password before any bind.
      if (password == null || password.length() == 0) {
        // a simple bind without a password is an unauthenticated bind
        return false;
      }

      // Cloning leaves the shared environment unchanged while the credentials and URL are
      // overridden for this bind.
      env_tmp = (Hashtable)environments.clone();

      Object authType = env_tmp.get(Context.SECURITY_AUTHENTICATION);
      // Forces simple authentication when the shared environment sets none or nothing.
      if (authType == null || "none".equalsIgnoreCase(authType.toString())) {
        env_tmp.put(Context.SECURITY_AUTHENTICATION, "simple");
      }

      String principal = "";
      // Example: entry name "uid=bob", user DN "ou=people" and root "o=root" give the principal
      // "uid=bob,ou=people,o=root"; empty settings are skipped.
      if(!LdapEnvironments.getProperty("ldaprealm.scheme.user.distinguish_name").equals(""))
        principal = distinguishNamemail + "," +
            LdapEnvironments.getProperty("ldaprealm.scheme.user.distinguish_name");
      else
    	  principal = distinguishNamemail;

      String root = LdapEnvironments.getProperty("ldaprealm.root");
      if (root!=null && root.length()!=0) {
        principal += ("," + root);
      }
      env_tmp.put(Context.SECURITY_PRINCIPAL, principal);
      env_tmp.put(Context.SECURITY_CREDENTIALS, password);
      env_tmp.put("java.naming.ldap.version", "2");
      // The provider URL is rebuilt from the realm's url and port properties joined by a colon;
      // ssl stays empty.
      env_tmp.put(Context.PROVIDER_URL,
                  ssl + LdapEnvironments.getProperty("ldaprealm.url") + ":" +
                  LdapEnvironments.getProperty("ldaprealm.port"));

      // Creating the context performs the bind and throws NamingException on rejected credentials.
      // It is closed at once, since only the bind outcome matters.
      InitialLdapContext ictx = new InitialLdapContext(env_tmp, null);
      ictx.close();
      // Side effect: this constructor replaces the shared static context with one built from a new
      // LdapEnvironments and closes the old one; getUser then confirms the user exists.
      LdapConnection lc = new LdapConnection(new LdapEnvironments());
      UserImpl user = lc.getUser(userID);
      if (user == null)
        return false;
      else
        return true;

    }
    catch (NamingException namingexception1) {
      // Any naming failure during the bind or the lookup is logged at debug level and reported as
      // false.
      ServiceLogger.logDebug("LDAP Checked Error!");
    }
    return false;
  }

  /**
   * Null when getGroups fails; otherwise the names of the groups in its first vector, in search
   * order.
   */
  public Enumeration getGroupNames() {
    Vector vector = new Vector();
    Vector v[] = getGroups();
    if (v == null) {
      return null;
    }
    for (int i = 0; i < v[0].size(); i++)
      vector.add( ( (GroupImpl) v[0].get(i)).getName());
    return vector.elements();
  }

  /**
   * Null when getUsers fails; with no connection the enumeration is empty.
   */
  public Enumeration getUserNames() {
    Vector vector = new Vector();
    Vector v = getUsers();
    if (v == null){
      return null;
    }
    for (int i = 0; i < v.size(); i++)
      vector.addElement( ( (UserImpl) v.get(i)).getName());
    return vector.elements();
  }

  public static LdapContext getLdapContext(){
    return context;
  }

  /**
   * @return Vector[], [0] the groups as roles, [1] for each group its member users and roles
   */
  public Vector[] getGroups() {
    // For each index i, vector[1] holds a Vector[2] for group i of vector[0], with member users at
    // [0] and member roles at [1]. Returns an empty pair with no connection, and null on a search
    // error or an unreadable group name.
    Vector vector[] = null;
    vector = new Vector[2];

    vector[0] = new Vector();
    vector[1] = new Vector();
    if(context == null)
      return vector;

    try {
      SearchControls searchControls = new SearchControls();
      LdapGroup ldapGroup = new LdapGroup();
      searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
      String groupfilter = "";
      String filterPrefix = "";

      // Compares the configured group filter with "", so an empty filter falls back to any entry
      // that has the group common-name attribute.
      if (!LdapGroup.groupFilter.equalsIgnoreCase(filterPrefix))
        groupfilter = LdapGroup.groupFilter;
      else
        groupfilter = filterPrefix + "(&(" + ldapGroup.groupCN + "=*))";

      NamingEnumeration answer = context.search(ldapGroup.groupDN, groupfilter,
          searchControls);
      while (answer.hasMore()) {
        Vector vTemp[] = new Vector[2];
        vTemp[0] = new Vector();
        vTemp[1] = new Vector();

        try {
          GroupImpl role = new GroupImpl();
          SearchResult searchResult = (SearchResult) answer.next();
          ldapGroup.setAttributes(searchResult.getAttributes());
          try {
            role.setName(ldapGroup.getName());
          }
          catch (java.lang.NullPointerException nex) { // LDAP Schema setup error
            return null;
          }
          role.setDescription(ldapGroup.getDescription());
          if (ldapGroup.hasMembers()) {
            Vector vGraphUser[] = ldapGroup.getMembers();
            // group users
            Enumeration e = vGraphUser[0].elements();
            while (e.hasMoreElements()) {
              String userNameTemp = "";
              userNameTemp = (String) e.nextElement();
              // Each member costs one extra search, and a member that is not found adds null to
              // the user list.
              UserImpl user = getUser(userNameTemp);
              vTemp[0].add(user);
            }
            // group roles
            Enumeration ee = vGraphUser[1].elements();
            while (ee.hasMoreElements()) {
              // Member roles become GroupImpl objects that carry only the name.
              GroupImpl oRole = new GroupImpl( (String) ee.nextElement());
              vTemp[1].add(oRole);
            }

          } //end if
          vector[0].add(role);
          vector[1].add(vTemp);

        }
        catch (Exception ex) {
          // An error here skips this group. Both adds happen last, so vector[0] and vector[1] stay
          // index-aligned.
          ServiceLogger.logError(ex);
        }
      } //end while

    }
    catch (NamingException namingexception) {
      ServiceLogger.logError(namingexception);
      return null;
    }
    return vector;
  }

  /**
   * Edits the stored environments' provider URL, so later isValidLdapUser clones use it too, then
   * opens a new shared context. On failure the previous context stays and false is returned.
   */
  public static boolean reconnect(String url){
    try{
      environments.replaceEnvironments("java.naming.provider.url", url);
      context = new InitialLdapContext(environments, null);
    }catch(NamingException ex){
      return false;
    }
    return true;
  }

  /**
   * Opens the shared context from env without storing env, so isValidLdapUser keeps cloning the
   * environment from the last constructor; failures are logged.
   */
  public static boolean reconnect(LdapEnvironments env){
    try{
      context = new InitialLdapContext(env, null);
    }catch(NamingException ex){
      ServiceLogger.logError(ex);
      return false;
    }
    return true;
  }

}
