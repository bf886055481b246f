package jet.server.event;

/**
 * Selects the events a subscriber receives.
 */
public interface Filter {
	void delAllSelectors();

	/**
	 * Decides for each event from the selectors, which are kept by topic.
	 */
	boolean accept(TopicEvent evt);

	Selector getSelector(String topic);

	Selector[] getAllSelectors();

	void addSelector(Selector selector);

	void delSelector(String topic);
}
