package jet.server.rc;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JSvrResource;
import jet.server.EventListener;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;

/**
 * Base of the processors of the admin servlet. A new processor serves each request: processEvent
 * keeps the action, its parameters, the request and the response, and the subclass builds its
 * page with the helpers here. The servlet path (referer) and whether this is the admin server are
 * shared by all processors.
 */
public abstract class ActionProcessor implements EventListener {
	/**
	 * Static, so one servlet path serves every processor; links, forms and image URLs are built
	 * from it.
	 */
	protected static String referer = "/jradmin";
	/**
	 * Also static: set once for all processors and passed on to the page writer.
	 */
	protected static boolean isMyServer = false;

	/** The actions of the processor, filled by the subclass constructor. */
	protected Vector actions = new Vector();
	protected String action;
	protected Properties parameters;
	protected HttpServletRequest request;
	protected HttpServletResponse response;
	protected String remoteUser;

	public static String getReferer() {
		return referer;
	}

	public static void setReferer(String ref) {
		referer = ref;
	}

	public static void setMyServer(boolean flag) {
		isMyServer = flag;
	}

	public Vector acceptableActions() {
		return actions;
	}

	/**
	 * Must run before the subclass builds its page, since the helpers read these fields. A null
	 * parameter set becomes an empty one so lookups need no null check; the request must not be
	 * null.
	 */
	public void processEvent(String action, Properties parameters, HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		this.action = action;
		this.parameters = parameters == null ? new Properties() : parameters;
		this.request = request;
		this.response = response;
		this.remoteUser = request.getRemoteUser();
	}

	/**
	 * The request parameter of that name in any letter case, or null.
	 */
	protected String getPropertyIgnoreCase(String name) {
		// An exact match is tried first, so the scan only runs when it fails.
		String value = parameters.getProperty(name);
		if (value != null)
			return value;
		// With several keys differing only in letter case, the first one enumerated wins.
		for (Enumeration e = parameters.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.equalsIgnoreCase(name))
				return parameters.getProperty(key);
		}
		// Last, the request's own parameters are asked.
		return request.getParameter(name);
	}

	/**
	 * URL of an image of the admin pages; a name without extension is a ".gif". Null gives the
	 * image folder itself.
	 */
	protected String getImage(String name) {
		String base = referer + "/images/";
		if (name == null)
			return base;
		// E.g. with the default referer, "create" gives "/jradmin/images/create.gif" and
		// "tree.png" is kept as given.
		return base + name + (name.indexOf('.') == -1 ? ".gif" : "");
	}

	/**
	 * The realm being administered: the one selected in the realm list, else the active realm.
	 */
	protected String getCurEditRealm() {
		// The choice is stored in a static shared by all processors, so the first call fixes the
		// active realm as the selection for later requests too.
		if (RcToolkit.curRealmName == null)
			RcToolkit.curRealmName = ServerEnv.getActiveRealm();
		return RcToolkit.curRealmName;
	}

	protected void writeResponse(String html) throws IOException {
		RcToolkit.writeResponse(response, referer, isMyServer, html, JSvrResource.getMessage("SERVERNAME"));
	}

	/**
	 * Every log entry names the realm being edited and the user from the request.
	 */
	protected void logManageSuccessEvent(String desc) {
		ServiceLogger.logManageSuccessEvent(getCurEditRealm(), remoteUser, desc);
	}

	protected void logManageSuccessEvent(String desc, int level) {
		ServiceLogger.logManageSuccessEvent(getCurEditRealm(), remoteUser, desc, level);
	}

	protected void logManageFailEvent(String desc) {
		ServiceLogger.logManageFailEvent(getCurEditRealm(), remoteUser, desc);
	}

	protected void logManageFailEvent(String desc, int level) {
		ServiceLogger.logManageFailEvent(getCurEditRealm(), remoteUser, desc, level);
	}

	/**
	 * A message with an OK button that goes on to the action.
	 */
	protected void printMessage(String message, String nextAction) throws IOException {
		printMessage(null, message, new String[] { " OK ", nextAction });
	}

	/**
	 * A message with buttons given as label and action pairs.
	 */
	protected void printMessage(String message, String[] buttons) throws IOException {
		printMessage(null, message, buttons);
	}

	/**
	 * A message with an OK button; the hidden name and value pairs go along with it.
	 */
	protected void printMessage(String[] hidden, String message, String nextAction) throws IOException {
		printMessage(hidden, message, new String[] { " OK ", nextAction });
	}

	/**
	 * A message page: the hidden name and value pairs are sent on with whichever button (label
	 * and action pairs) is pressed; the button's name "button" + action names the action.
	 */
	protected void printMessage(String[] hidden, String message, String[] buttons) throws IOException {
		StringBuffer html = new StringBuffer();
		html.append("<form name=\"msgForm\" method=\"post\" action=\"").append(referer).append("\">\n");
		// Pairs are read two at a time; a last element without a partner is ignored.
		for (int i = 0; hidden != null && i + 1 < hidden.length; i += 2) {
			html.append("<input type=\"hidden\" name=\"").append(RcToolkit.escape(hidden[i]))
					.append("\" value=\"").append(RcToolkit.escape(hidden[i + 1])).append("\">\n");
		}
		// The message goes in as HTML, so callers escape any user text in it.
		html.append("<p><font face=Arial size=2>").append(message).append("</font></p>\n<p>");
		// E.g. the pair " OK ", "ListUser" gives a submit button named "buttonListUser".
		for (int i = 0; buttons != null && i + 1 < buttons.length; i += 2) {
			html.append("<input type=\"submit\" value=\"").append(RcToolkit.escape(buttons[i]))
					.append("\" name=\"button").append(RcToolkit.escape(buttons[i + 1])).append("\">&nbsp;");
		}
		html.append("</p>\n</form>\n");
		// The page has a form of its own, so writeResponse does not wrap it in another.
		writeResponse(html.toString());
	}
}
