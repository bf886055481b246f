/*
 * Process-wide registry of Subscriber objects keyed by topic string, reached through the single
 * instance that getEventSubscriber creates lazily. The static fields stay null until that first
 * call, so getEventService returns null before it.
 */
package jet.server.monitor.event;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.server.event.Subscriber;
import jet.server.event.subscriber.SubscribeService;

public class EventSubscriber {

	private static Hashtable subscribers;

	private static EventSubscriber eventService;

	private static SubscribeService subscribeService;

	public void addSubscriber(String eventTopic, Subscriber subscriber) {
		// Hashtable.put replaces any subscriber already stored under the same topic and rejects a
		// null topic or subscriber.
		subscribers.put(eventTopic, subscriber);
	}

	public Hashtable getAllSubscribers() {
		return subscribers;
	}

	private EventSubscriber() {
		subscribers = new Hashtable();
		subscribeService = SubscribeService.newInstance();
	}

	/**
	 * Destroys every subscriber whose key starts with the given prefix, e.g. prefix "Task" matches
	 * "TaskManager"; the entries stay in the table.
	 */
	public void deleteSubscribers(String key) {
		Object subscriber = null;
		Object value = null;
		Enumeration keys = subscribers.keys();
		do {
			if (!keys.hasMoreElements())
				break;
			String skey = (String) keys.nextElement();
			if (skey.startsWith(key))
				((Subscriber) subscribers.get(skey)).destroy();
		} while (true);
	}

	public static EventSubscriber getEventSubscriber() {
		if (eventService == null)
			eventService = new EventSubscriber();
		return eventService;
	}

	public Subscriber getSubscriber(String key) {
		return (Subscriber) subscribers.get(key);
	}

	public void deleteAllSubscribers() {
		Object value = null;
		for (Enumeration values = subscribers.elements(); values.hasMoreElements(); ((Subscriber) values.nextElement())
				.destroy())
			;
	}

	public static SubscribeService getEventService() {
		return subscribeService;
	}

	static {
		subscribers = null;
		eventService = null;
		subscribeService = null;
	}
}
