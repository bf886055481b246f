package jet.server.event.util;

/**
 * Template class for an Asynchronous operation.
 * <p> Subclasses refine this class, overriding handle{Wake|Exit|Timeout}Event methods.
 *
 */

public class LoopedRunnable implements Runnable {
  /** Handle Wake Events. */
  protected void handleWakeEvent() {
    // Defaults to nothing
  }

  /** Handle Exit Events. */
  protected void handleExitEvent() {
    // Defaults to nothing
  }

  /** Handle Timeout Events. */
  protected void handleTimeout() {
    // Defaults to nothing
  }

  private Signaler wakeSignaler = new Signaler();
  private Signaler exitSignaler = new Signaler();
  private long timeout = 0;

  /**
   * Creates an object, setting the timeout to 0.
   */
  public LoopedRunnable() {
    this(0);
  }

  /**
   * Create an object with a given timeout value. If this is set to 0, then the
   * run() method will continue to loop as long as no exit events occurs. If set
   * to a strictly positive value, the run() method will wait for a wake event
   * for maximum the given number of miliseconds.
   *
   *
   * @param timeout   The longest the run() method wait for wake events.
   * @see #run
   */
  public LoopedRunnable(long timeout) {
    this.timeout = timeout;
  }

  /**
   * Wake this object.
   */
  public final void wake() {
    wakeSignaler.raiseCounter();
  }

  /**
   * Main implementation of this class. Waits for events and handles each one: wake
   * events and timeouts perform one cycle of the loop, the exit event terminates the loop.
   *
   */
  public final void run() {
    boolean running = true;
    while (running) {
      // With timeout 0 the wait may block forever, so only a wake or exit event ends it.
      switch (wakeSignaler.waitEvent(timeout)) {
        case Signaler.INSTANT_EVENT:
          // Clearing the flag before the handler runs means the loop always ends after this pass.
          running = false;    // Exit event, terminates this thread...
          handleExitEvent();  // ..if this didn't do it already
          break;
        case Signaler.COUNTER_EVENT:
          handleWakeEvent();
          break;
        case Signaler.TIMEOUT_EVENT:
          handleTimeout();
          break;
      }
      Thread.yield(); //Give other threads a chance
    }
    // Signals terminate() that the loop has finished; raised after the last handler call returns.
    exitSignaler.raiseInstant();
  }

  /**
   * Wake the thread to terminate and wait up to one second for it to exit.
   */
  public final void terminate() {
    wakeSignaler.raiseInstant();
    // A thread that does not exit within 1000 ms is left running and terminate() returns anyway.
    exitSignaler.waitEvent(1000);
  }
}
