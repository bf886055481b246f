package jet.server.servlets;

import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import jet.server.ServerEnvBuilder;
import jet.server.api.http.HttpUtil;

/**
 * Builds the server environment when the web application starts and shuts the server down when it
 * stops.
 */
public class JRServerContextListener implements ServletContextListener {
	/**
	 * Notification that the web application is ready to process requests.
	 */
	public void contextInitialized(ServletContextEvent sce) {
		ServletContext context = sce.getServletContext();

		Properties servEnv = ServerEnvBuilder.servEnv;
		
		// The servlet context must be in the environment before prepare and build read it.
		servEnv.put("jreport.context", context);

		ServerEnvBuilder.prepare(servEnv);
		
		try {
			// Build failures are only printed, so the web application still starts without a
			// working server.
			ServerEnvBuilder.build(servEnv);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Notification that this web application is about to be shut down.
	 */
	public void contextDestroyed(ServletContextEvent sce) {
		try {
			HttpUtil.shutdownServer();
		}
		catch (Throwable exc) {
			exc.printStackTrace();
		}
	}
}
