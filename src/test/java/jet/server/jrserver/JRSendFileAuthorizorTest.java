package jet.server.jrserver;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import jet.server.api.ResourceManager;
import jet.server.api.ServerEnv;
import jet.server.api.http.HttpRptServer;

import org.junit.jupiter.api.Test;

/**
 * Which files the send-file servlet may hand out: those in the server's temp and history folders.
 */
class JRSendFileAuthorizorTest {
	/**
	 * An instance of the interface whose calls all go to h.
	 */
	private static Object proxy(Class<?> type, java.lang.reflect.InvocationHandler h) {
		return Proxy.newProxyInstance(JRSendFileAuthorizorTest.class.getClassLoader(), new Class[] { type }, h);
	}

	@Test
	void refusesAFolderBesideTheTempFolderWhoseNameStartsLikeIt() {
		ResourceManager rm = (ResourceManager) proxy(ResourceManager.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getTempDir":
				return "/home/jr/temp";
			case "getHistDir":
				return "/home/jr/history";
			case "getRealmDir":
				return "/home/jr/realm";
			default:
				return null;
			}
		});
		ServerEnv env = (ServerEnv) proxy(ServerEnv.class, (p, m, a) -> "getHomePath".equals(m.getName()) ? "/home/jr/" : null);
		HttpRptServer server = (HttpRptServer) proxy(HttpRptServer.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getResourceManager":
				return rm;
			case "getServerEnv":
				return env;
			default:
				return null;
			}
		});
		JRSendFileAuthorizor auth = new JRSendFileAuthorizor();
		assertTrue(auth.isAuthorized("admin", "/home/jr/temp/r1/page1.html", server));
		// /home/jr/temp2 begins with the same characters as /home/jr/temp but is not inside it, so
		// it must be refused.
		assertFalse(auth.isAuthorized("admin", "/home/jr/temp2/secret.html", server));
	}
}
