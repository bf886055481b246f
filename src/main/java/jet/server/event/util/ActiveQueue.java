package jet.server.event.util;

/**
 * Active Queue: dispatches dequeued messages to a callback from its own thread.
 *
 * @see PriorityQueue
 */

public final class ActiveQueue extends PriorityQueue {
  /**
   * The callback runs on the porter thread, so slow work here delays every later message in the
   * queue.
   */
  public interface CallBack {
    /**
     * Called from the porter thread for each message dequeued from the queue
     * registered during object construction time.
     */
    public void method(Object message);
  }

  private CallBack callBack;
  /**
   * This refines the LoopedRunnable, handling dequeues and dispatching messages to the handlers.
   *
   */
  private class Porter extends LoopedRunnable {
    public void handleWakeEvent() {
      dispatchDequeued();
    }
  }
  private Porter porter = null;
  private Thread porterThread = null;

  /**
   * Create a queue with round robin enqueueing of the messages. Parameters passed to the constructor 
   * corresponds to parameters passed to the superclass.
   *
   * @param callback   The object that will receive all dequeued messages. The messages are passed to the 
   * class object as a parameter on the basic type Object as specified by CallBack. If null, dequeued
   * messages are discarded.
   * @throws         IllegalArgumentException If the param queues is 0 or negative.
   * @see CallBack
   */
  public ActiveQueue(final CallBack callback, final int queues) {
    super(queues);
    callBack = callback;
    porter = new Porter();
  }

  /**
   * Stops the dispatching of messages and clears the queue. While deactivated,
   * enqueued messages are ignored.
   */
  public void deactivate() {
    // terminate() waits at most one second for the porter to exit before the queue is cleared.
    porter.terminate();
    porterThread = null;
    super.clear();
  }

  /**
   * Deactivates this queue and releases the porter and the queues.
   */
  public void distroy() {
    deactivate();
    porter = null;
    super.distroy();
  }

  /**
   * Starts the porter thread and waits until it is running.
   */
  public void activate() {
    if (isActive()) {
      return; //Nothing to do
    }
    porterThread = new Thread(porter, "Porter");
    porterThread.setPriority(Thread.MAX_PRIORITY - 3);
    porterThread.setDaemon(true);
    porterThread.start();
    // Spins without sleeping until the new thread reports alive; enqueue drops messages until
    // isActive() is true.
    while (!isActive()) {
      //Do nothing
    }
  }

  void dispatchDequeued() {
    // Each wake event dequeues one message, and one wake is raised per accepted enqueue, so counts
    // stay matched.
    Object message = super.dequeue();
    if (callBack != null) {
      try {
        callBack.method(message);
      } catch (RuntimeException e) {
        // A failing callback must not end the porter thread; continue with later messages.
      }
    }
  }

  /**
   * Returns the state of this queue.
   * @return true if the queue is active or false if deactivated
   */
  public boolean isActive() {
    if (porterThread == null) {
      return false;
    } else {
      return porterThread.isAlive();
    }
  }

  /**
   * Enqueue at specified priority level. Ignored while the queue is not active.
   * @param element Element to enqueue
   * @param queueIndex priority level
   */
  public void enqueue(Object element, int queueIndex) {
    if (!isActive()) {
      return;
    }
    super.enqueue(element, queueIndex);
    // Wake only after the element is stored, so the porter never wakes to find nothing for this
    // enqueue.
    porter.wake();
  }
}
