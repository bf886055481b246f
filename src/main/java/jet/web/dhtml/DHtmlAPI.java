package jet.web.dhtml;

import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.JRUserDHTMLPreferenceManager;
import jet.server.jrserver.JRUserPreferenceManager;

/**
 * The DHTML service inside the report server: SimpleDHtmlAPI, plus the server's resource and
 * preference managers, which the server hands it when they are made.
 */
public interface DHtmlAPI extends SimpleDHtmlAPI {
	/**
	 * Each manager is null until the server sets it. DHtmlAPIImpl then uses result paths as given,
	 * the system temporary folder and no user preferences.
	 */
	public void setResourceManager(JRResourceManager manager);

	public void setUserPreferenceManager(JRUserPreferenceManager manager);

	public void setUserDHTMLPreferenceManager(JRUserDHTMLPreferenceManager manager);
}
