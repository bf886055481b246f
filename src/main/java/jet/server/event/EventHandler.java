package jet.server.event;

/**
 * Handles the events routed to it.
 */
public interface EventHandler {
	/**
	 * Called for each event routed to this handler.
	 */
	void process(TopicEvent event);
}
