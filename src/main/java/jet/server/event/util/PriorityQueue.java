package jet.server.event.util;

/**
 * Priority queues, each queue synchronized on its own. You can passively query for the queued messages.
 *
 * <p>A callback method is featured to allow active dispatch. The callback method is implemented in the
 * ActiveQueue class.
 * <p>This class has a number of queues. Each queue is a FIFO queue of events. Lower indices means higher priority,
 *  and the highest priority is index 0.
 *
 */
public class PriorityQueue {
  /** Initial queue length */
  public static final int INIT_QUEUE_LEN = 32;

  /** Queue array. Must index all priority levels according to the number of queues set at construction time. **/
  private Queue[] queues;

  public PriorityQueue(final int numberOfQueues) {
    // At least one level is needed; for example, 3 gives levels 0 to 2 with 0 served first.
    if (numberOfQueues < 1) {
      throw new IllegalArgumentException(
          new StringBuffer()
              .append("The queues argument (")
              .append(numberOfQueues)
              .append(")")
              .append(" is not a positive integer.")
              .toString());
    }
    queues = new Queue[numberOfQueues];
    for (int q = 0; q < queues.length; ++q) {
      queues[q] = new Queue(INIT_QUEUE_LEN);
    }
  }

  /**
   * Clears all queues and releases them.
   */
  public void distroy() {
    clear();
    // Any later call that touches queues throws NullPointerException.
    queues = null;
  }

  /**
   * Returns the maximum number of priority levels.
   */
  public final int getMaxQueues() {
    return queues.length;
  }

  /**
   * Returns the size of the queue, i.e. the number of messages
   * waiting to be dispatched to the handlers.
   */
  public final int size() {
    int ret = 0;
    // Each level is locked separately, so the total may mix counts from different instants under
    // concurrent use.
    for (int q = 0; q < queues.length; q++) {
      synchronized (queues[q]) {
        ret += queues[q].size();
      }
    }
    return ret;
  }

  /**
   * Enqueue at specified priority level.
   * @param element Element to enqueue
   * @param queueIndex priority level
   */
  public void enqueue(Object element, int queueIndex) {
    // An out-of-range queueIndex throws ArrayIndexOutOfBoundsException from the array access.
    synchronized (queues[queueIndex]) {
      queues[queueIndex].enqueue(element);
    }
  }

  /**
   * Removes and returns the message at the front of the highest priority non-empty queue,
   * or null if all queues are empty.
   *
   */
  public Object dequeue() {
    Object ret = null;

    /* Remove the element of the first non-empty queue */
    for (int q = 0; q < queues.length; ++q) {
      synchronized (queues[q]) {
        // A stored null element looks the same as an empty level, and the scan moves on to lower
        // priorities.
        ret = queues[q].isEmpty() ? null : queues[q].dequeue();
      }
      if (ret != null) {
        break;
      }
    }
    return ret;
  }

  /**
   * Clear all queues, discarding the waiting messages.
   *
   */
  public final void clear() {
    for (int q = 0; q < queues.length; q++) {
      synchronized (queues[q]) {
        queues[q].clear();
      }
    }
  }

  /**
   * Returns true if this queue is empty (no messages waiting for dispatch).
   */
  public final boolean isEmpty() {
    if (size() == 0) {
      return true;
    }
    return false;
  }
}
