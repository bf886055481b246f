package jet.server.monitor.jrmon;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.cs.CSUtil;
import jet.server.monitor.api.InvalidUserSessionException;
import jet.server.monitor.api.UserSession;
import jet.server.monitor.api.http.HttpUserSessionManager;
import jet.server.monitor.jrmon.log.MonitorLogger;
import jet.util.Base64;

/**
 * The sessions of the users logged in to the monitor server. Only admin users of the report
 * server may log in; the admin server checks their names and passwords. A session is tied to the
 * browser's HTTP session.
 */
public class JRUserSessionManager implements HttpUserSessionManager {

	/** the HTTP session attribute that holds the monitor session's id */
	public static final String TAG_MONSESSION = "jrmon.userssn";

	/**
	 * Sessions are keyed by their id. Hashtable allows no null keys or values.
	 */
	private Hashtable sessions = new Hashtable();

	/** in seconds */
	private int defaultMaxInactiveInterval = 30 * 60;

	/**
	 * The last id handed out, in milliseconds. Ids always rise, even within one millisecond.
	 */
	private long lastId = 0;

	public JRUserSessionManager() {
	}

	/**
	 * A monitor user's session.
	 */
	static class JRUserSession implements UserSession {
		private String id;
		private String userID;
		private String realm;
		private long createdTime;
		private long lastAccessTime;
		private int maxInactiveInterval;
		private boolean valid = true;

		JRUserSession(String id, String userID, String realm, int maxInactiveInterval) {
			this.id = id;
			this.userID = userID;
			this.realm = realm;
			this.maxInactiveInterval = maxInactiveInterval;
			this.createdTime = System.currentTimeMillis();
			this.lastAccessTime = createdTime;
		}

		public String getID() {
			return id;
		}

		public String getUserID() {
			return userID;
		}

		public long getCreatedTime() {
			return createdTime;
		}

		public int getMaxInactiveInterval() {
			return maxInactiveInterval;
		}

		public void setMaxInactiveInterval(int interval) {
			this.maxInactiveInterval = interval;
		}

		/**
		 * A session with a positive max inactive interval (in seconds) runs out when it is not used
		 * for that long.
		 */
		public boolean isValid() {
			// Expiry is checked only when this method is asked. Once a session is invalid it stays
			// invalid. A zero or negative interval never expires. The 1000L keeps the product a
			// long, for example 1800 s gives 1800000 ms.
			if (valid && maxInactiveInterval > 0
					&& System.currentTimeMillis() - lastAccessTime > maxInactiveInterval * 1000L) {
				valid = false;
			}
			return valid;
		}

		public String getRealm() {
			return realm;
		}

		public void invalidate() {
			valid = false;
		}

		public long getLastAccessTime() {
			return lastAccessTime;
		}

		public void refreshLastAccessTime() throws InvalidUserSessionException {
			// An expired session cannot be brought back by using it.
			if (!isValid()) {
				throw new InvalidUserSessionException();
			}
			lastAccessTime = System.currentTimeMillis();
		}
	}

	private synchronized String nextId() {
		long id = System.currentTimeMillis();
		// When the clock has not moved or has gone back, last id plus one is used, so two logins
		// in the same millisecond get different ids.
		if (id <= lastId) {
			id = lastId + 1;
		}
		lastId = id;
		// Base 36 keeps the id short.
		return "jrmon_" + Long.toString(id, 36);
	}

	/**
	 * @return the new session, or null when the user is no admin user of the report server.
	 */
	public UserSession login(String name, String password, String domain) {
		// A null name is rejected before the admin server is asked. A null password is checked as
		// empty.
		if (name == null) {
			return null;
		}
		if (!MonitorEnv.isAdminUser(name, password == null ? "" : password, domain)) {
			return null;
		}
		return newSession(name, domain);
	}

	private UserSession newSession(String name, String realm) {
		// The session takes the default interval that holds now. Later changes to the default
		// leave existing sessions as they are.
		JRUserSession session = new JRUserSession(nextId(), name, realm, defaultMaxInactiveInterval);
		sessions.put(session.getID(), session);
		return session;
	}

	/**
	 * @return the valid sessions.
	 */
	public Vector getAllUserSessions() {
		// Expired sessions are purged first, so only valid ones are returned.
		removeExpiredUserSessions();
		Vector v = new Vector();
		for (Enumeration e = sessions.elements(); e.hasMoreElements();) {
			v.addElement(e.nextElement());
		}
		return v;
	}

	public void setDefaultMaxInactiveInterval(int interval) {
		this.defaultMaxInactiveInterval = interval;
	}

	public int getDefaultMaxInactiveInterval() {
		return defaultMaxInactiveInterval;
	}

	public UserSession getUserSession(String sessionid) {
		if (sessionid == null) {
			return null;
		}
		UserSession session = (UserSession) sessions.get(sessionid);
		// An expired session is removed as soon as it is looked up.
		if (session != null && !session.isValid()) {
			sessions.remove(sessionid);
			session = null;
		}
		return session;
	}

	public void logout(UserSession session) {
		if (session != null) {
			// The session is invalidated as well as removed, so anyone still holding the object
			// sees it as ended.
			session.invalidate();
			sessions.remove(session.getID());
		}
	}

	public void logout(HttpServletRequest request) {
		// getSession(false) never creates an HTTP session just to log out.
		HttpSession httpSession = request.getSession(false);
		if (httpSession != null) {
			String id = (String) httpSession.getAttribute(TAG_MONSESSION);
			if (id != null) {
				logout((UserSession) sessions.get(id));
			}
			// The attribute is removed even when its id is no longer known.
			httpSession.removeAttribute(TAG_MONSESSION);
		}
	}

	public UserSession getUserSession(HttpServletRequest request) {
		HttpSession httpSession = request.getSession(false);
		if (httpSession == null) {
			return null;
		}
		return getUserSession((String) httpSession.getAttribute(TAG_MONSESSION));
	}

	private void removeExpiredUserSessions() {
		for (Enumeration e = sessions.keys(); e.hasMoreElements();) {
			String id = (String) e.nextElement();
			if (!((UserSession) sessions.get(id)).isValid()) {
				sessions.remove(id);
			}
		}
	}

	public void removeExpiredUserSessions(HttpServletRequest request) {
		removeExpiredUserSessions();
		HttpSession httpSession = request.getSession(false);
		if (httpSession != null) {
			String id = (String) httpSession.getAttribute(TAG_MONSESSION);
			// Clears an attribute that points at a monitor session which has been dropped.
			if (id != null && sessions.get(id) == null) {
				httpSession.removeAttribute(TAG_MONSESSION);
			}
		}
	}

	/**
	 * A request is logged in when its HTTP session holds a valid monitor session (of the desired
	 * user, if one is given), or when its Authorization header carries the name and password of an
	 * admin user. The realm is prop's "realm", else the report server's active realm.
	 */
	public boolean checkLogin(HttpServletRequest request, String desiredUserID, Properties prop)
			throws IOException, InvalidUserSessionException {
		UserSession session = getUserSession(request);
		// A session of a different user is ignored, and the request falls through to the
		// Authorization header.
		if (session != null && (desiredUserID == null || desiredUserID.equals(session.getUserID()))) {
			// Throws InvalidUserSessionException if the session ran out since the lookup.
			session.refreshLastAccessTime();
			return true;
		}
		String auth = request.getHeader("Authorization");
		if (auth == null) {
			return false;
		}
		auth = auth.trim();
		String realm = prop != null ? prop.getProperty("realm") : null;
		if (realm == null) {
			realm = MonitorEnv.getActiveRealm();
		}
		// The scheme is matched case-insensitively as a prefix of the trimmed header.
		if (auth.regionMatches(true, 0, MonitorEnv.AUTH_SCHEME_BASIC, 0, MonitorEnv.AUTH_SCHEME_BASIC.length())) {
			// The credentials after the scheme are Base64-decoded as ISO-8859-1 into
			// name:password.
			String userPass = new String(Base64.decode(auth.substring(MonitorEnv.AUTH_SCHEME_BASIC.length()).trim()),
					"ISO-8859-1");
			// Only the first colon splits, so a password may itself contain colons. Without a
			// colon the request is rejected.
			int colon = userPass.indexOf(':');
			if (colon < 0) {
				return false;
			}
			String user = userPass.substring(0, colon);
			// A name other than the desired one is rejected before the admin server is asked.
			if (desiredUserID != null && !desiredUserID.equals(user)) {
				return false;
			}
			// login returns null for a user who is not an admin, which leads to the false below.
			session = login(user, userPass.substring(colon + 1), realm);
		} else if (auth.regionMatches(true, 0, MonitorEnv.AUTH_SCHEME_DIGEST, 0, MonitorEnv.AUTH_SCHEME_DIGEST.length())) {
			Properties params = parseAuthParams(auth.substring(MonitorEnv.AUTH_SCHEME_DIGEST.length()));
			String user = params.getProperty("username");
			if (user == null || (desiredUserID != null && !desiredUserID.equals(user))) {
				return false;
			}
			String password = MonitorEnv.getPassword(user, realm);
			if (password == null) {
				return false;
			}
			// HA1 is made as in loginMD5, from the name, the realm the client sends (else ours)
			// and the stored password.
			String ha1 = CSUtil.getH(user + ":" + params.getProperty("realm", realm) + ":", password);
			String ha2 = CSUtil.getH(request.getMethod() + ":" + params.getProperty("uri", ""), null);
			String expected;
			// With qop the response covers nonce, nc, cnonce and qop before HA2. Without qop it
			// covers only the nonce and HA2.
			if (params.getProperty("qop") != null) {
				expected = CSUtil.getH(ha1 + ":" + params.getProperty("nonce", "") + ":" + params.getProperty("nc", "")
						+ ":" + params.getProperty("cnonce", "") + ":" + params.getProperty("qop") + ":" + ha2, null);
			} else {
				expected = CSUtil.getH(ha1 + ":" + params.getProperty("nonce", "") + ":" + ha2, null);
			}
			// A matching digest is not enough on its own: the user must also be an admin user.
			if (expected != null && expected.equals(params.getProperty("response")) && MonitorEnv.isAdminUser(user, password, realm)) {
				// newSession, not login: the digest has already proven the password, and the
				// stored password went to the admin check.
				session = newSession(user, realm);
			}
		}
		if (session == null) {
			return false;
		}
		// Creates the HTTP session if needed, so later requests find the monitor session without
		// credentials.
		request.getSession(true).setAttribute(TAG_MONSESSION, session.getID());
		return true;
	}

	/**
	 * Splits name=value and name="value" pairs of an Authorization header.
	 */
	private static Properties parseAuthParams(String s) {
		Properties params = new Properties();
		StringTokenizer st = new StringTokenizer(s, ",");
		while (st.hasMoreTokens()) {
			String pair = st.nextToken().trim();
			int eq = pair.indexOf('=');
			// Pairs without '=' or with an empty name are skipped. A later duplicate name
			// overwrites an earlier one.
			if (eq > 0) {
				String value = pair.substring(eq + 1).trim();
				// Quotes are stripped only when they stand at both ends, so a lone '"' stays in
				// the value.
				if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
					value = value.substring(1, value.length() - 1);
				}
				params.setProperty(pair.substring(0, eq).trim(), value);
			}
		}
		return params;
	}

	/**
	 * Login with digest values computed by the client as
	 * MD5(MD5(name ":" realm ":" password) ":" nonce ":" nc ":" cnonce).
	 */
	public UserSession loginMD5(String name, String realm, String nonce, String nc, String cnonce,
			String response) throws InvalidUserSessionException {
		String password = MonitorEnv.getPassword(name, realm);
		// The same message is used for an unknown user and a wrong password.
		if (password == null || response == null) {
			throw new InvalidUserSessionException("Invalid user or password.");
		}
		String ha1 = CSUtil.getH(name + ":" + realm + ":", password);
		// Unlike the digest branch of checkLogin, neither the method nor the URI enters this hash.
		String expected = CSUtil.getH(ha1 + ":" + nonce + ":" + nc + ":" + cnonce, null);
		if (!response.equals(expected) || !MonitorEnv.isAdminUser(name, password, realm)) {
			throw new InvalidUserSessionException("Invalid user or password.");
		}
		return newSession(name, realm);
	}

	/**
	 * Asks the browser for a name and password of the given realm (Basic authentication).
	 */
	public void sendUnauthorizedResponse(HttpServletRequest request, HttpServletResponse response, String name,
			String message) throws IOException {
		// name is the realm offered to the browser. A null realm is sent as realm="".
		String realm = name != null ? name : MonitorEnv.getActiveRealm();
		response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
		response.setHeader("WWW-Authenticate", MonitorEnv.AUTH_SCHEME_BASIC + " realm=\""
				+ (realm == null ? "" : realm) + "\"");
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		out.println("<html><head><title>401 Unauthorized</title></head><body>");
		out.println("<h1>401 Unauthorized</h1>");
		if (message != null) {
			// The message is escaped before it goes into the HTML.
			out.println("<p>" + MonitorEnv.encodeEsc(message) + "</p>");
		}
		out.println("</body></html>");
		out.flush();
		MonitorLogger.log("Unauthorized monitor request: " + request.getRequestURI());
	}
}
