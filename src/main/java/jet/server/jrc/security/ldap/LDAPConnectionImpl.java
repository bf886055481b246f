package jet.server.jrc.security.ldap;

import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import jet.server.jrc.security.ldap.intf.LDAPConnection;
import jet.server.jrc.security.ldap.intf.LDAPUser;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;

/**
 * A connection to the LDAP server of the settings (JNDI). Users are the entries under the user
 * base (userDN) that match the user filter, named by the account attribute (userAN, else userCN);
 * groups are the entries under the group base that match the group filter, named by groupCN, with
 * their members (DNs) in the member attribute (groupMemeberType). Names of entries are relative
 * to the root entry the connection is opened at.
 */
public class LDAPConnectionImpl implements LDAPConnection {
	private LDAPEnvironments env;
	private DirContext ctx;

	public LDAPConnectionImpl(LDAPEnvironments env) {
		this.env = env;
	}

	/**
	 * A setting that is missing or blank gives the default; any other value is trimmed, so " cn "
	 * reads as "cn".
	 */
	private String setting(String key, String def) {
		String v = env.getProperty(key);
		return v == null || v.trim().length() == 0 ? def : v.trim();
	}

	public boolean connect() {
		try {
			// On failure ctx stays null, so the next context() call tries to connect again.
			ctx = new InitialDirContext(env.getLDAPEnv());
			return true;
		} catch (NamingException e) {
			ServiceLogger.logError(e);
			ctx = null;
			return false;
		}
	}

	/**
	 * The old connection is closed before the new settings are taken; a failed close does not stop
	 * the reconnect.
	 */
	public boolean reconnect(LDAPEnvironments env) {
		disconnect();
		this.env = env;
		return connect();
	}

	/**
	 * ctx is cleared even when close fails, so the next use opens a fresh connection instead of
	 * reusing the old one.
	 */
	public boolean disconnect() {
		if (ctx == null)
			return true;
		try {
			ctx.close();
			return true;
		} catch (NamingException e) {
			return false;
		} finally {
			ctx = null;
		}
	}

	/**
	 * May be null before connect, after a failed connect or after disconnect; this getter never
	 * connects.
	 */
	public DirContext getLdapContext() {
		return ctx;
	}

	/**
	 * Connects on first use; a failed connect reaches the caller as a NamingException.
	 */
	private DirContext context() throws NamingException {
		if (ctx == null && !connect())
			throw new NamingException("Cannot connect to the LDAP server");
		return ctx;
	}

	/**
	 * The name of an entry relative to the root entry.
	 */
	private String relative(String dn) {
		String root = setting(LDAPData.ENV_ROOT, "");
		if (dn == null || root.length() == 0)
			return dn;
		// Example: root "dc=ex,dc=com" turns "uid=a,ou=p,dc=ex,dc=com" into "uid=a,ou=p". Case is
		// ignored, and the leading comma makes only whole components match. A DN outside the root
		// comes back unchanged.
		if (dn.toLowerCase().endsWith("," + root.toLowerCase()))
			return dn.substring(0, dn.length() - root.length() - 1);
		if (dn.equalsIgnoreCase(root))
			return "";
		return dn;
	}

	/**
	 * This reverses relative: "uid=a,ou=p" with root "dc=ex,dc=com" gives
	 * "uid=a,ou=p,dc=ex,dc=com", and an empty name gives the root itself.
	 */
	private String absolute(String rel) {
		String root = setting(LDAPData.ENV_ROOT, "");
		if (root.length() == 0)
			return rel;
		return rel.length() == 0 ? root : rel + "," + root;
	}

	private NamingEnumeration search(String base, String filter, int scope, String[] attrs) throws NamingException {
		SearchControls sc = new SearchControls();
		sc.setSearchScope(scope);
		// Null attrs asks for all attributes; an empty array asks for none, which the counting and
		// membership searches use.
		sc.setReturningAttributes(attrs);
		// A null base means the root entry the context was opened at.
		return context().search(base == null ? "" : base, filter, sc);
	}

	/**
	 * The first entry the search finds, or null; the search is closed either way.
	 */
	private SearchResult first(String base, String filter, int scope, String[] attrs) throws NamingException {
		NamingEnumeration e = search(base, filter, scope, attrs);
		try {
			return e.hasMore() ? (SearchResult) e.next() : null;
		} finally {
			e.close();
		}
	}

	/**
	 * Only the first value of a multi-valued attribute is read; a missing or empty attribute gives
	 * null.
	 */
	private static String attr(Attributes attrs, String name) throws NamingException {
		if (name == null)
			return null;
		Attribute a = attrs.get(name);
		if (a == null || a.size() == 0)
			return null;
		Object v = a.get();
		return v == null ? null : v.toString();
	}

	/**
	 * A filter without parentheses is wrapped, so "objectclass=person" and "(objectclass=person)"
	 * both give "(&(objectclass=person)(uid=a))"; more must already carry its own parentheses.
	 */
	private static String and(String filter, String more) {
		String f = filter.startsWith("(") ? filter : "(" + filter + ")";
		return "(&" + f + more + ")";
	}

	private LDAPUser toUser(SearchResult r) throws NamingException {
		Attributes a = r.getAttributes();
		// The account name falls back to the common name; an entry with neither is dropped by
		// returning null.
		String cn = attr(a, setting(LDAPData.ENV_USER_SCHEME_COMMONNAME, "cn"));
		String name = attr(a, setting(LDAPData.ENV_USER_SCHEME_USERID, "uid"));
		if (name == null)
			name = cn;
		if (name == null)
			return null;
		LDAPUserImpl u = new LDAPUserImpl(name);
		u.setProperty("full_name", cn);
		u.setProperty("description", attr(a, "description"));
		u.setProperty("email", attr(a, "mail"));
		// A relative result name is relative to the search base, so the user base is appended
		// before the root. A full name is first cut down to the root so that absolute() can
		// rebuild it.
		String rel = r.isRelative() ? r.getName() : relative(r.getNameInNamespace());
		String base = setting(LDAPData.ENV_USER_SCHEME_DN, "");
		if (r.isRelative() && base.length() > 0)
			rel = rel.length() == 0 ? base : rel + "," + base;
		u.setProperty("ldapuser_dn", absolute(rel));
		return u;
	}

	private String userFilter() {
		return setting(LDAPData.ENV_USER_SCHEME_FILTER, "(objectclass=person)");
	}

	private String groupFilter() {
		return setting(LDAPData.ENV_GROUP_SCHEME_FILTER, "(objectclass=groupOfUniqueNames)");
	}

	/**
	 * Keyed by user name; of two entries with the same name, the one found later wins.
	 */
	public Hashtable getAllLDAPUsers() throws NamingException {
		Hashtable users = new Hashtable();
		NamingEnumeration e = search(setting(LDAPData.ENV_USER_SCHEME_DN, ""), userFilter(), SearchControls.SUBTREE_SCOPE, null);
		while (e.hasMore()) {
			LDAPUser u = toUser((SearchResult) e.next());
			if (u != null)
				users.put(u.getName(), u);
		}
		return users;
	}

	/**
	 * The user of the account name, or null.
	 */
	public LDAPUser getLDAPUser(String userName) throws NamingException {
		// The name is escaped so that *, parentheses and backslash in it match literally and
		// cannot change the filter.
		String f = and(userFilter(), "(" + setting(LDAPData.ENV_USER_SCHEME_USERID, "uid") + "=" + escape(userName) + ")");
		SearchResult r = first(setting(LDAPData.ENV_USER_SCHEME_DN, ""), f, SearchControls.SUBTREE_SCOPE, null);
		return r == null ? null : toUser(r);
	}

	/**
	 * Each special char becomes a backslash and two hex digits, so "a*b" gives "a\2ab"; a null
	 * value gives an empty string.
	 */
	private static String escape(String value) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; value != null && i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\': sb.append("\\5c"); break;
			case '*': sb.append("\\2a"); break;
			case '(': sb.append("\\28"); break;
			case ')': sb.append("\\29"); break;
			case 0: sb.append("\\00"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Whether the DN and password are accepted by the server.
	 */
	private boolean bind(String dn, String password) {
		// An empty password is refused here, because many servers treat a simple bind with a DN
		// and no password as an unauthenticated bind that succeeds.
		if (dn == null || dn.length() == 0 || password == null || password.length() == 0)
			return false;
		// A copy of the environment is changed so the shared connection keeps its own principal;
		// the test connection is closed at once.
		Hashtable e = (Hashtable) env.getLDAPEnv().clone();
		e.put(Context.SECURITY_PRINCIPAL, dn);
		e.put(Context.SECURITY_CREDENTIALS, password);
		try {
			new InitialDirContext(e).close();
			return true;
		} catch (NamingException ex) {
			return false;
		}
	}

	/**
	 * Checks the account name and password: the user's DN is looked up first.
	 */
	public boolean isValidLDAPUser(String userName, String password) {
		try {
			LDAPUser u = getLDAPUser(userName);
			// A user that is not found, or a failed lookup, counts as an invalid login.
			return u != null && bind(u.getProperty("ldapuser_dn"), password);
		} catch (NamingException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * Checks the password against a stored DN; of the first two arguments the one that is a DN
	 * (possibly stored encoded) is used.
	 */
	public boolean isValidLDAPUserByDN(String userDN, String userName, String password) {
		// The user name is tried first; a value counts as a DN only if it contains '=' as it is or
		// after decoding.
		String dn = dnOf(userName);
		if (dn == null)
			dn = dnOf(userDN);
		return bind(dn, password);
	}

	/**
	 * A value without '=' is decoded and accepted only if the result has '='. A decode that throws
	 * gives null, so the bind is refused.
	 */
	private static String dnOf(String s) {
		if (s == null || s.length() == 0)
			return null;
		if (s.indexOf('=') != -1)
			return s;
		try {
			String d = ServerUtil.decode(s);
			return d != null && d.indexOf('=') != -1 ? d : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * How many entries the filter finds under the root entry.
	 */
	public String testFilter(String filter) throws NamingException {
		int count = 0;
		// No attributes are asked for, since only the count is used.
		NamingEnumeration e = search("", filter, SearchControls.SUBTREE_SCOPE, new String[0]);
		while (e.hasMore()) {
			e.next();
			count++;
		}
		return count + " entries match the filter " + filter + ".";
	}

	public boolean isInFilter(String filter, String dn) throws NamingException {
		// Object scope tests just the entry itself against the filter.
		return first(relative(dn), filter, SearchControls.OBJECT_SCOPE, new String[0]) != null;
	}

	private LDAPGroupImpl toGroup(SearchResult r) throws NamingException {
		Attributes a = r.getAttributes();
		String name = attr(a, setting(LDAPData.ENV_GROUP_SCHEME_COMMONNAME, "cn"));
		if (name == null)
			return null;
		LDAPGroupImpl g = new LDAPGroupImpl(name);
		String desc = attr(a, "description");
		if (desc != null)
			g.setProperties("description", desc);
		// Every value of the member attribute is kept as a DN, whether or not it names a user.
		Attribute members = a.get(setting(LDAPData.ENV_GROUP_SCHEME_MEMBERTYPE, "uniquemember"));
		if (members != null) {
			NamingEnumeration m = members.getAll();
			while (m.hasMore())
				g.addUserDN(String.valueOf(m.next()));
		}
		return g;
	}

	public Hashtable getAllLDAPGroups() throws NamingException {
		Hashtable groups = new Hashtable();
		NamingEnumeration e = search(setting(LDAPData.ENV_GROUP_SCHEME_DN, ""), groupFilter(), SearchControls.SUBTREE_SCOPE, null);
		while (e.hasMore()) {
			LDAPGroupImpl g = toGroup((SearchResult) e.next());
			if (g != null)
				groups.put(g.getName(), g);
		}
		return groups;
	}

	/**
	 * [0]: the group of the name; [1]: its members that are users.
	 */
	public Vector[] getLDAPGroup(String groupName) throws NamingException {
		// Both vectors stay empty when no group of that name is found.
		Vector[] result = new Vector[] { new Vector(), new Vector() };
		String f = and(groupFilter(), "(" + setting(LDAPData.ENV_GROUP_SCHEME_COMMONNAME, "cn") + "=" + escape(groupName) + ")");
		SearchResult found = first(setting(LDAPData.ENV_GROUP_SCHEME_DN, ""), f, SearchControls.SUBTREE_SCOPE, null);
		if (found == null)
			return result;
		LDAPGroupImpl g = toGroup(found);
		if (g == null)
			return result;
		result[0].addElement(g);
		Vector dns = g.getUserDNs();
		for (int i = 0; dns != null && i < dns.size(); i++) {
			String dn = (String) dns.elementAt(i);
			try {
				// Each member DN is read with object scope through the user filter, so members
				// that are not users are left out.
				SearchResult r = first(relative(dn), userFilter(), SearchControls.OBJECT_SCOPE, null);
				if (r != null) {
					// The member DN as stored in the group replaces the DN built by toUser.
					LDAPUser user = toUser(r);
					if (user != null) {
						((LDAPUserImpl) user).setProperty("ldapuser_dn", dn);
						result[1].addElement(user);
					}
				}
			} catch (NamingException ex) {
				// a member that is not a user entry
			}
		}
		return result;
	}

	/**
	 * The names of the groups the user (by DN) is a member of.
	 */
	public Vector getLDAPUserParentGroupNames(String userDN) throws NamingException {
		Vector names = new Vector();
		// The user DN is escaped so its own parentheses, asterisks or backslashes match literally.
		String f = and(groupFilter(), "(" + setting(LDAPData.ENV_GROUP_SCHEME_MEMBERTYPE, "uniquemember") + "=" + escape(userDN) + ")");
		NamingEnumeration e = search(setting(LDAPData.ENV_GROUP_SCHEME_DN, ""), f, SearchControls.SUBTREE_SCOPE,
				new String[] { setting(LDAPData.ENV_GROUP_SCHEME_COMMONNAME, "cn") });
		while (e.hasMore()) {
			String name = attr(((SearchResult) e.next()).getAttributes(), setting(LDAPData.ENV_GROUP_SCHEME_COMMONNAME, "cn"));
			if (name != null)
				names.addElement(name);
		}
		return names;
	}
}
