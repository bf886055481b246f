package jet.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

/** The server's settings as the servlets read them, on the server started behind the licence check. */
class ServerEnvTest {
	private static HttpServletRequest inContext(String contextPath) {
		return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class[] {HttpServletRequest.class},
				(proxy, method, args) -> method.getName().equals("getContextPath") ? contextPath : null);
	}

	/** Deployed under a web context, the servlet paths the pages link to start with that context. */
	@Test
	void theServletPathsTakeTheWebContext() throws Exception {
		ServerBehindCheck.get();
		Properties props = ServerEnv.getServerProps(), before = (Properties) props.clone();
		try {
			ServerEnv.updateServletPaths(inContext("/jr"));
			assertEquals("/jr/jrserver", ServerEnv.getJRServletPath());
			assertEquals("/jr/help", ServerEnv.getHelpServletPath());
			assertEquals("/jr/jrdhtml", ServerEnv.getDhtmlServletEntryPath());
		} finally {
			ServerEnv.updateServletPaths(inContext(""));
			props.keySet().retainAll(before.keySet());
			props.putAll(before);
		}
	}
}
