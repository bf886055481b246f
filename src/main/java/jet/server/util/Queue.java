package jet.server.util;

import java.util.Vector;

/**
 * Unbounded first-in first-out queue of the tasks that wait for a free engine.
 */
public class Queue {
	private Vector items = new Vector();

	public Queue() {
	}

	public synchronized void put(Object o) {
		items.addElement(o);
	}

	/**
	 * Takes the oldest element; null when the queue is empty.
	 */
	public synchronized Object pull() {
		// Never blocks: callers must poll and handle null.
		if (items.isEmpty())
			return null;
		Object o = items.elementAt(0);
		// Removing the head shifts every other element, so each pull costs time in proportion to
		// the queue size.
		items.removeElementAt(0);
		return o;
	}

	public synchronized int size() {
		return items.size();
	}
}
