package jet.server.event.util;

/**
 * Thread safe priority queue. Used the same way as PriorityQueue, except that there is no callback method.
 * The dequeue() method blocks until a message is available for dequeue. The class is thread safe in the
 * way that enqueue and dequeue can be called in different threads at the same time.
 *
 * enqueue and dequeue is overriden only in order to synchronize the Signaler.
 * @see PriorityQueue
 */
public final class PassiveQueue extends PriorityQueue {
  /** This member synchronizes the enqueue and dequeue. **/
  private Signaler signaler = new Signaler();

  /**
   * Create a queue with round robin enqueueing of the messages. Parameters passed to the constructor
   * corresponds to parameters passed to the superclass.
   *
   * @throws         IllegalArgumentException If the param queues is 0 or negative.
   */
  public PassiveQueue(final int queues) {
    // Construction fails for zero or negative queues before the signaler is used.
    super(queues);
  }

  /**
   * Enqueue at specified priority level. This raises the counter of the Signaler as well.
   * @param element Element to enqueue
   * @param queueIndex priority level
   */
  public void enqueue(Object element, int queueIndex) {
    super.enqueue(element, queueIndex);
    // Raised after the element is stored, so a waiting dequeue never finds all queues empty
    // because of this call.
    signaler.raiseCounter();
  }

  /**
   * Blocks until a message has been enqueued, then removes the message from the
   * highest priority non-empty queue.
   *
   */
  public Object dequeue() {

    /* Wait until there is messages to deque */
    signaler.waitEvent(0);

    /* Remove the element of the first non-empty queue */
    return super.dequeue();
  }
}
