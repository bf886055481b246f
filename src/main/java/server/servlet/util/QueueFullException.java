package server.servlet.util;

/**
 * Thrown when an element is added to a Queue that holds its maximum.
 */
public class QueueFullException extends Exception {
	/**
	 * Queue.add throws this at its bound; the element is not added.
	 */
	public QueueFullException() {
		super("queue is full");
	}
}
