package jet.server.util;

/**
 * Told of the events of the service control manager.
 */
public interface SCMEventListener {
	/**
	 * Runs on the thread that calls fireSCMEvent.
	 */
	void handleSCMEvent(SCMEvent event);
}
