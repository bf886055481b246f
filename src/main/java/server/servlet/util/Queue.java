package server.servlet.util;

import java.util.Vector;

/**
 * Bounded FIFO of connections waiting for a handler. Callers synchronize on the queue
 * themselves when they wait for it.
 */
public class Queue {
	private Vector items = new Vector();
	private int max;

	/**
	 * A bound of 0 or less means the queue is unbounded.
	 */
	public Queue(int max) {
		this.max = max;
	}

	public synchronized void add(Object o) throws QueueFullException {
		// Full only with a bound above 0; the element is then not added.
		if (max > 0 && items.size() >= max)
			throw new QueueFullException();
		items.addElement(o);
	}

	/**
	 * Never waits: an empty queue throws.
	 */
	public synchronized Object remove() throws QueueEmptyException {
		if (items.isEmpty())
			throw new QueueEmptyException();
		// Oldest first.
		Object o = items.elementAt(0);
		items.removeElementAt(0);
		return o;
	}

	public synchronized boolean empty() {
		return items.isEmpty();
	}

	public synchronized int size() {
		return items.size();
	}
}
