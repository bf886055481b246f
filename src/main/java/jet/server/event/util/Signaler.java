package jet.server.event.util;

/**
 * Event signaling and waiting.
 *
 */

public final class Signaler {
  /** Return value of waitEvent(). */
  public static final int SERIOUS_ERROR = -1;
  /** Return value of waitEvent(), event type of raiseEvent(). */
  public static final int INSTANT_EVENT = 0;

  /** Return value of waitEvent(), event type of raiseEvent(). */
  public static final int COUNTER_EVENT = 1;

  /** Return value of waitEvent(). */
  public static final int TIMEOUT_EVENT = 2;

  /** Bit mask of the raised event types. */
  private int eventFlags = 0;

  /** Number of counter events. */
  private int counter = 0;

  /**
   * Waits for an instant or counter event to be raised. Instant events
   * take precedence over counter events, and only one of each is
   * returned at a time (the event flag is not turned off for counter
   * events until the counter reaches 0).
   *
   * @param   timeout Maximum number of milliseconds to wait for an event. If this parameter has
   * value 0, then the call may wait forever.
   * @return        One of the SERIOUS_ERROR, INSTANT_EVENT,
   *          COUNTER_EVENT, or TIMEOUT_EVENT constants.
   * @see #raiseInstant
   * @see #raiseCounter
   * @see #INSTANT_EVENT
   * @see #COUNTER_EVENT
   * @see #TIMEOUT_EVENT
   * @see #SERIOUS_ERROR
   */
  public synchronized int waitEvent(long timeout) {
    if (eventFlags == 0) {
      long startTime = System.currentTimeMillis();
      try {
        // The monitor is released while waiting and a notify or timeout resumes it; a spurious
        // wakeup with no flag set ends as SERIOUS_ERROR.
        wait(timeout);
      } catch (InterruptedException e) {
        return SERIOUS_ERROR;
      }
      // Elapsed time reaching the timeout is reported as a timeout even if an event arrived at
      // that moment.
      if (timeout > 0 && timeout <= (System.currentTimeMillis() - startTime)) {
        return TIMEOUT_EVENT;
      }
    }

    // Instant events are checked first, so an exit request is never starved by pending counter
    // events.
    if ((eventFlags & eventMask(INSTANT_EVENT)) != 0) {
      eventFlags &= ~eventMask(INSTANT_EVENT);
      return INSTANT_EVENT;
    } else if ((eventFlags & eventMask(COUNTER_EVENT)) != 0) {
      // One counter event is consumed per call; the flag stays set until every raiseCounter has
      // been matched.
      --counter;
      if (counter == 0) {
        eventFlags &= ~eventMask(COUNTER_EVENT);
      }
      return COUNTER_EVENT;
    }

    return SERIOUS_ERROR;
  }

  /**
   * Raise an event of type instant. If waitEvent() is pending, it will return without waiting for timeout.
   * If waitEvent() is called after the signaler has received this event, no blocking occurs.
   * @see #waitEvent
   */
  public synchronized void raiseInstant() {
    raiseEvent(INSTANT_EVENT);
  }


  /** Turn on events of the given type. */
  private void raiseEvent(int event) {
    eventFlags |= eventMask(event);
    // A single notify is enough only while one thread waits on this signaler.
    notify();
  }

  /** Returns the event mask for the given event type. */
  private static int eventMask(int event) {
    // Masking with 0x1F keeps the shift within the 32 bits of an int.
    return 1 << (event & 0x1F);
  }

  /**
   * Raise a counter event. This increments the counter that waitEvent()
   * decrements for each counter event it returns.
   */
  public synchronized void raiseCounter() {
    ++counter;
    raiseEvent(COUNTER_EVENT);
  }
}
