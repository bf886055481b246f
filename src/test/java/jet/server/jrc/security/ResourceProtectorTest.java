package jet.server.jrc.security;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.server.intf.security.SecurityService;
import jet.server.util.ServerUtil;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A Digest login to the admin pages: challenged first, then answered with the digest of a password. */
class ResourceProtectorTest {
	private final Map<String, Object> sessionValues = new HashMap<>();
	private final long lastAccessed = System.currentTimeMillis();
	private String challenge;

	@BeforeEach
	void realm() {
		// an admin user "admin" with password "pw", stored encoded as the security service keeps it
		UserDataToolkit.htSecurityService.put("realmRP", Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { SecurityService.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "isAdminUser":
						return "admin".equals(a[0]);
					case "getPassword":
						return ServerUtil.encode("pw");
					default:
						return null;
					}
				}));
	}

	@AfterEach
	void restore() {
		UserDataToolkit.htSecurityService.remove("realmRP");
	}

	private HttpServletRequest request(String authorization) {
		HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpSession.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "getValue":
						return sessionValues.get(a[0]);
					case "putValue":
						sessionValues.put((String) a[0], a[1]);
						return null;
					case "getLastAccessedTime":
						return lastAccessed;
					default:
						return null;
					}
				});
		return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "getSession":
						return session;
					case "getHeader":
						return "Authorization".equals(a[0]) ? authorization : null;
					case "getHeaderNames":
						return Collections.emptyEnumeration();
					case "getRemoteAddr":
						return "127.0.0.1";
					case "getRequestURI":
						return "/jradmin";
					case "getMethod":
						return "GET";
					default:
						return null;
					}
				});
	}

	private HttpServletResponse response() {
		ServletOutputStream out = new ServletOutputStream() {
			public void write(int b) {
			}
		};
		return (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletResponse.class }, (p, m, a) -> {
					if (m.getName().equals("setHeader") && "WWW-Authenticate".equals(a[0]))
						challenge = (String) a[1];
					return m.getName().equals("getOutputStream") ? out : null;
				});
	}

	private String value(String name) {
		Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(challenge);
		assertTrue(m.find(), challenge);
		return m.group(1);
	}

	/** Challenged, then answered as a browser answers with the password given. */
	private boolean login(String password) {
		ResourceProtector protector = new ResourceProtector("realmRP");
		protector.authScheme = "Digest";
		assertFalse(protector.login(request(null), response(), new StringBuffer()));
		String nonce = value("nonce");
		String ha1 = ResourceProtector.getMD5("admin:realmRP:" + password);
		String ha2 = ResourceProtector.getMD5("GET:/jradmin");
		String answer = "Digest username=\"admin\", realm=\"realmRP\", nonce=\"" + nonce + "\", uri=\"/jradmin\", response=\""
				+ ResourceProtector.getMD5(ha1 + ":" + nonce + ":" + ha2) + "\", opaque=\"" + value("opaque") + "\"";
		return protector.login(request(answer), response(), new StringBuffer());
	}

	@Test
	void aDigestOfTheUsersPasswordLogsIn() {
		assertTrue(login("pw"));
	}

	@Test
	void aDigestOfAnotherPasswordIsRefused() {
		assertFalse(login("other"));
	}
}
