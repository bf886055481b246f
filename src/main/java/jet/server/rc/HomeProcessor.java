package jet.server.rc;

import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.ServerEnv;

/**
 * The home page of the admin pages: which server this is and the realm being administered.
 */
public class HomeProcessor extends ActionProcessor {
	/**
	 * The frame set also loads this page into "main", so renaming it changes that link.
	 */
	public static String IDS_REQUEST_HOME = "RequestHome";

	public HomeProcessor() {
		actions.addElement(IDS_REQUEST_HOME);
	}

	public void processEvent(String action, Properties parameters, HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		super.processEvent(action, parameters, request, response);
		// Action names match in any letter case.
		if (action.equalsIgnoreCase(IDS_REQUEST_HOME))
			home();
	}

	private void home() throws IOException {
		String html = "";
		html += "<table width=100% border=0><tr><td><strong><font face=Arial>&nbsp;&nbsp;Home</font></strong></td></tr></table>";
		html += "<hr>";
		html += "<p><font face=Arial size=2>Server: " + RcToolkit.escape(ServerEnv.getLocalHostName()) + "</font></p>";
		html += "<p><font face=Arial size=2>Active realm: " + RcToolkit.escape(ServerEnv.getActiveRealm()) + "</font></p>";
		html += "<p><font face=Arial size=2>Selected realm: " + RcToolkit.escape(getCurEditRealm()) + "</font></p>";
		// Date's text form, in the server's default time zone.
		html += "<p><font face=Arial size=2>Time: " + new Date() + "</font></p>";
		writeResponse(html);
	}
}
