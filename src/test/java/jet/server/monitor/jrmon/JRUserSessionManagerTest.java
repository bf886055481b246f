package jet.server.monitor.jrmon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import jet.server.monitor.api.UserSession;
import jet.server.intf.jrs.RemoteMonitorService;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Login rules of the monitor server: only admin users of the report server, as its admin server
 * answers (JRRemoteMonitorService.isAdminUser takes realm, user, password), get a session.
 */
class JRUserSessionManagerTest {
	private RemoteMonitorService old;

	@BeforeEach
	void adminServer() {
		// adminRemoteMonService is static; the old value is put back after each test.
		old = MonitorEnv.adminRemoteMonService;
		// plays the admin server: realm first, as JRRemoteMonitorService reads its arguments
		MonitorEnv.adminRemoteMonService = (RemoteMonitorService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { RemoteMonitorService.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "isAdminUser":
						// Only realm realmA, user admin, password pw is an admin, with the
						// arguments in that order.
						return "realmA".equals(a[0]) && "admin".equals(a[1]) && "pw".equals(a[2]);
					case "getActiveRealm":
						return "realmA";
					default:
						return null;
					}
				});
	}

	@AfterEach
	void restore() {
		MonitorEnv.adminRemoteMonService = old;
	}

	/**
	 * The session keeps its attributes in sessionAttrs, so passing the same map to the next
	 * request acts like one HTTP session.
	 */
	private static HttpServletRequest request(String authorization, Map<String, Object> sessionAttrs) {
		HttpSession session = (HttpSession) Proxy.newProxyInstance(JRUserSessionManagerTest.class.getClassLoader(),
				new Class[] { HttpSession.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "getAttribute":
						return sessionAttrs.get(a[0]);
					case "setAttribute":
						sessionAttrs.put((String) a[0], a[1]);
						return null;
					case "removeAttribute":
						sessionAttrs.remove(a[0]);
						return null;
					default:
						return null;
					}
				});
		return (HttpServletRequest) Proxy.newProxyInstance(JRUserSessionManagerTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "getHeader":
						// Header names compare without regard to case, as in HTTP.
						return "Authorization".equalsIgnoreCase((String) a[0]) ? authorization : null;
					case "getSession":
						return session;
					case "getMethod":
						return "GET";
					default:
						return null;
					}
				});
	}

	private static String basic(String user, String pw) {
		// Basic credentials are the base64 of user:pw; ISO-8859-1 keeps one byte per character.
		return "Basic " + java.util.Base64.getEncoder().encodeToString((user + ":" + pw).getBytes(StandardCharsets.ISO_8859_1));
	}

	@Test
	void onlyAdminUsersOfTheRealmLogIn() throws Exception {
		JRUserSessionManager m = new JRUserSessionManager();
		UserSession s = m.login("admin", "pw", "realmA");
		assertNotNull(s);
		assertEquals("admin", s.getUserID());
		assertEquals(s, m.getUserSession(s.getID()));
		assertNull(m.login("admin", "bad", "realmA"));
		assertNull(m.login("bob", "pw", "realmA"));
		assertNull(m.login("admin", "pw", "realmB"));
		// A null user is refused with null, like a wrong password.
		assertNull(m.login(null, "pw", "realmA"));
		// Only the one successful login left a session.
		assertEquals(1, m.getAllUserSessions().size());

		m.logout(s);
		assertNull(m.getUserSession(s.getID()));
		assertFalse(s.isValid());

		// without an admin server nobody logs in
		MonitorEnv.adminRemoteMonService = null;
		assertNull(m.login("admin", "pw", "realmA"));
	}

	@Test
	void basicAuthorizationOpensASessionThatTheHttpSessionKeeps() throws Exception {
		JRUserSessionManager m = new JRUserSessionManager();
		Map<String, Object> attrs = new HashMap<>();
		assertFalse(m.checkLogin(request(null, attrs), null, null));
		assertFalse(m.checkLogin(request(basic("admin", "bad"), attrs), null, null));
		// Right credentials, but the call names another user, so it is refused.
		assertFalse(m.checkLogin(request(basic("admin", "pw"), attrs), "someoneElse", null));
		// No refused attempt may leave a session id in the HTTP session.
		assertTrue(attrs.isEmpty());
		// the realm is the admin server's active realm when the request names none
		assertTrue(m.checkLogin(request(basic("admin", "pw"), attrs), null, null));
		// The monitor session id is kept in the HTTP session under TAG_MONSESSION.
		String id = (String) attrs.get(JRUserSessionManager.TAG_MONSESSION);
		assertNotNull(m.getUserSession(id));
		// later requests of the same HTTP session need no header
		assertTrue(m.checkLogin(request(null, attrs), "admin", null));
		m.logout(request(null, attrs));
		assertNull(m.getUserSession(id));
		assertFalse(m.checkLogin(request(null, attrs), null, null));
	}

	@Test
	void aSessionRunsOutAfterItsInactiveInterval() throws Exception {
		JRUserSessionManager m = new JRUserSessionManager();
		// With an interval of 1, the sleep of 1200 ms below runs past it.
		m.setDefaultMaxInactiveInterval(1);
		UserSession s = m.login("admin", "pw", "realmA");
		assertTrue(s.isValid());
		Thread.sleep(1200);
		assertNull(m.getUserSession(s.getID()));
		assertEquals(0, m.getAllUserSessions().size());
	}
}
