package server.servlet.util;

/**
 * Thrown when an element is taken from an empty Queue.
 */
public class QueueEmptyException extends Exception {
	/**
	 * Queue.remove throws this instead of blocking, so callers do their own waiting.
	 */
	public QueueEmptyException() {
		super("queue is empty");
	}
}
