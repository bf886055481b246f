package jet.web.dhtml;

/**
 * The DHTML viewer service of the report server: gives the one DHtmlAPI of this server, which the
 * server hands its resource and preference managers and exports over RMI.
 */
public class DHTMLService {
	private static DHtmlAPI dhtmlAPI;

	private DHTMLService() {
	}

	/**
	 * Synchronized so that callers racing on the first call share one instance and never make two.
	 */
	public static synchronized DHtmlAPI getDHtmlAPI() {
		if (dhtmlAPI == null)
			dhtmlAPI = new DHtmlAPIImpl();
		return dhtmlAPI;
	}
}
