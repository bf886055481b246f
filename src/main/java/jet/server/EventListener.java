package jet.server;

import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A processor of the admin servlet: it names the actions it answers to and handles each request
 * for one of them.
 */
public interface EventListener {
	/**
	 * The names of the actions this listener handles.
	 */
	Vector acceptableActions();

	/**
	 * Handles a request for one of the names returned by acceptableActions and writes its answer
	 * to response.
	 */
	void processEvent(String action, Properties parameters, HttpServletRequest request,
			HttpServletResponse response) throws IOException;
}
